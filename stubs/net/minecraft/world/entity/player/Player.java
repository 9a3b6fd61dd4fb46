// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    /** Chat and action-bar lines the player was shown, as their English text. */
    public final List<String> messages = new ArrayList<>();

    protected Player(Level level, GameProfile gameProfile) {
        super(level, 0.6f, 1.8f);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    /**
     * Fixed in this stub, unlike Minecraft, where crouching, swimming and sleeping poses lower the
     * eye.
     */
    @Override
    public float getEyeHeight() { return 1.62f; }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory getInventory() { return inventory; }

    public ItemCooldowns getCooldowns() { return cooldowns; }

    @Override
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getInventory().getSelected() : getInventory().offhand.get(0);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) inventory.items.set(inventory.selected, stack);
        else inventory.offhand.set(0, stack);
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message.getString());
    }

    public abstract boolean isCreative();

    @Override
    public abstract boolean isSpectator();

    /** Right-click on an entity: NeoForge's interact event first, as in the game. */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(
                new PlayerInteractEvent.EntityInteract(this, hand, target));
        // When the event is not cancelled, this stub stops at PASS, whereas Minecraft goes on to
        // the target's own interaction and the held item's.
        return event.isCanceled() ? event.getCancellationResult() : InteractionResult.PASS;
    }
}
