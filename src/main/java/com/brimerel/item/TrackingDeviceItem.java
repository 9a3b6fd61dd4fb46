/*
 * On a right-click, this item either posts a chat summary of the holder's swarm (while sneaking)
 * or sends the holder a radar map built by RadarMapBuilder. The client side returns success at
 * once and all work happens on the server. Only the map path sets a 20-tick cooldown on the item.
 * The tooltip always adds the same three translated lines.
 */
package com.brimerel.item;

import com.brimerel.SwarmConfig;
import com.brimerel.swarm.OwnerSwarm;
import com.brimerel.swarm.SwarmManager;
import com.brimerel.util.RadarMapBuilder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.network.PacketDistributor;

public class TrackingDeviceItem extends Item {

    public TrackingDeviceItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        // The client half returns success so the use is shown locally, and the server goes on only
        // when the player is a ServerPlayer.
        if (level.isClientSide || !(player instanceof ServerPlayer sp)) {
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }

        if (player.isShiftKeyDown()) {
            // Shift: statusrad för svärmen i chatten.
            sendSwarmSummary(sp);
            // The sneak summary returns without a cooldown, so it can be repeated on every click.
            return InteractionResultHolder.sidedSuccess(stack, false);
        }

        // Normal klick: servern bygger radarkartan och skickar den till klienten.
        PacketDistributor.sendToPlayer(sp, RadarMapBuilder.build(sp));
        // The 20-tick cooldown is set only after a map has been sent.
        sp.getCooldowns().addCooldown(this, 20);
        return InteractionResultHolder.sidedSuccess(stack, false);
    }

    private void sendSwarmSummary(ServerPlayer player) {
        // With no swarm found, the summary reports a count of 0 and the state "IDLE".
        OwnerSwarm swarm = SwarmManager.find(player.getUUID());
        int count = swarm == null ? 0 : swarm.size();
        String state = swarm == null ? "IDLE" : swarm.state().name();
        // The translation gets its arguments in this order: current count, configured maximum
        // swarm size, state name.
        player.sendSystemMessage(Component.translatable("message.brimerel.summary",
                count, SwarmConfig.MAX_SWARM_SIZE.get(), state));
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.translatable("tooltip.brimerel.tracking_device.1"));
        tooltip.add(Component.translatable("tooltip.brimerel.tracking_device.2"));
        tooltip.add(Component.translatable("tooltip.brimerel.tracking_device.3"));
    }
}
