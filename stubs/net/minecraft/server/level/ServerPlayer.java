// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

public class ServerPlayer extends Player {
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode();
    /** Every payload the server sent to this player, as the client decoded it. */
    public final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerPlayer(ServerLevel level, GameProfile profile) {
        super(level, profile);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public void sendSystemMessage(Component message) {
        messages.add(message.getString());
    }

    public boolean setGameMode(GameType gameType) {
        if (gameMode.getGameModeForPlayer() == gameType) return false;
        gameMode.setGameModeForPlayer(gameType);
        return true;
    }

    @Override
    public boolean isCreative() { return gameMode.getGameModeForPlayer() == GameType.CREATIVE; }

    @Override
    public boolean isSpectator() { return gameMode.getGameModeForPlayer() == GameType.SPECTATOR; }

    public void teleportTo(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        setLevel(level);
        teleportTo(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
    }

    /** Right-click with the item in that hand, as the server's game mode does it. */
    public InteractionResult useItem(InteractionHand hand) {
        ItemStack stack = getItemInHand(hand);
        if (stack.isEmpty() || getCooldowns().isOnCooldown(stack.getItem())) return InteractionResult.PASS;
        return stack.use(level(), this, hand).getResult();
    }
}
