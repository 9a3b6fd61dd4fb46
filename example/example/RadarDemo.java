// Example: plays the host's part (loader, server, client) through the stand-in in stubs/; not part of the mod.
package example;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.BrimeRelOps;
import com.brimerel.net.HudStatusPayload;
import com.brimerel.net.OwnerAlertPayload;
import com.brimerel.registry.ModItems;

import java.io.File;
import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.fml.ModLoader;
import org.lwjgl.glfw.GLFW;

public class RadarDemo {
    public static void main(String[] args) throws Exception {
        // Loads the mod first, so ModItems.TRACKING_DEVICE and the mod's event subscribers exist
        // when the player, drones and ticks below use them.
        ModLoader.load(BrimeRelOps.class);
        MinecraftServer server = new MinecraftServer();
        ServerLevel level = server.overworld();
        Minecraft mc = Minecraft.getInstance();

        // A stone wall behind the operator, 8 long and 3 high: it does not block the view.
        for (int x = -12; x < -4; x++)
            for (int y = 0; y < 3; y++) level.setSolid(new BlockPos(x, level.surface + y, 10), true);

        ServerPlayer operator = server.addPlayer("Operator", 0, level.surface, 0);
        operator.setTeam(new PlayerTeam("blue"));
        operator.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TRACKING_DEVICE.get()));
        mc.joinAs(operator);

        // On another team than the operator, so FlagManager.sideOf puts the two on different
        // sides; the intruder starts 30 blocks east.
        ServerPlayer intruder = server.addPlayer("Intruder", 30, level.surface, 0);
        intruder.setTeam(new PlayerTeam("red"));

        for (int i = 0; i < 2; i++) {
            DroneEntity drone = new DroneEntity(level);
            // i = 0 places the drone at x = 3, i = 1 at x = -3; both hover 6 blocks above the
            // surface and 2 blocks south of the operator.
            drone.setPos(i == 0 ? 3 : -3, level.surface + 6, 2);
            level.addFreshEntity(drone);
            // The click reaches ServerEvents.onEntityInteract because the operator holds the
            // tracking device in the main hand.
            operator.interactOn(drone, InteractionHand.MAIN_HAND); // recruits the drone
        }
        operator.useItem(InteractionHand.MAIN_HAND); // opens the radar on the client

        for (int t = 0; t < 200; t++) { // 10 seconds of game time
            // The server runs first each tick, so the client tick comes after that tick's server
            // work.
            server.tickServer();
            mc.tick();
        }

        for (ServerPlayer p : new ServerPlayer[] {operator, intruder}) {
            System.out.println("== " + p.getGameProfile().getName());
            p.messages.forEach(m -> System.out.println("  message: " + m));
            // distinct() compares payloads with equals, so an unchanged payload sent on many ticks
            // prints once.
            p.received.stream()
                    .filter(r -> r instanceof HudStatusPayload || r instanceof OwnerAlertPayload)
                    .distinct() // each different payload once
                    .forEach(r -> System.out.println("  payload: " + r));
        }
        System.out.println("Client screen: " + mc.screen.getClass().getSimpleName());
        for (int i = 0; i < 3; i++) mc.screen.keyPressed(GLFW.GLFW_KEY_EQUAL, 0, 0); // zoom in
        // The frame is taken after the zoom presses, so the image shows the zoomed radar; the file
        // is written to the working directory.
        ImageIO.write(mc.renderFrame(), "png", new File("radar.png"));
        System.out.println("Wrote radar.png");
    }
}
