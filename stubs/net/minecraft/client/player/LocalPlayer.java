// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.phys.Vec3;

/** The player the local client plays; where it stands and looks comes from its server player. */
public class LocalPlayer extends net.minecraft.world.entity.player.Player {
    public final ServerPlayer serverPlayer;

    public LocalPlayer(ClientLevel level, ServerPlayer serverPlayer) {
        super(level, serverPlayer.getGameProfile());
        this.serverPlayer = serverPlayer;
    }

    @Override
    public Vec3 position() { return serverPlayer.position(); }

    @Override
    public float getYRot() { return serverPlayer.getYRot(); }

    @Override
    public float getXRot() { return serverPlayer.getXRot(); }

    @Override
    public Inventory getInventory() { return serverPlayer.getInventory(); }

    @Override
    public boolean isCreative() { return serverPlayer.isCreative(); }

    @Override
    public boolean isSpectator() { return serverPlayer.isSpectator(); }
}
