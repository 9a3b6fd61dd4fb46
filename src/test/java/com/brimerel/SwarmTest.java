/*
 * Tests drone recruitment and the swarm's server-side behaviour: saving and reloading a recruited
 * drone, the member data codec and the refusals when recruiting. They also cover target detection
 * through its visible, searching and lost stages, and recall. A drone is recruited when the owner
 * uses the held device on it, after which SwarmManager.find by the owner's UUID gives the
 * OwnerSwarm that holds it. wallIn builds a shell that hides a player from the drones, and lastHud
 * reads the status a player last received, 0 when none came.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.net.HudStatusPayload;
import com.brimerel.net.OwnerAlertPayload;
import com.brimerel.net.RecallPayload;
import com.brimerel.registry.ModAttachments;
import com.brimerel.swarm.OwnerSwarm;
import com.brimerel.swarm.SwarmManager;
import com.brimerel.swarm.SwarmMemberData;
import com.brimerel.swarm.SwarmTargetState;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.GameType;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

class SwarmTest {

    /** Seals the column of a player standing at (x + 0.5, 64, z + 0.5) in a 3x3x3 shell. */
    static void wallIn(ServerLevel level, int x, int z) {
        // Fills every block of the 3x3x3 shell except the player's own column at dy 0 and 1,
        // leaving two blocks of air enclosed on the sides and above.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = 0; dy <= 2; dy++)
                for (int dz = -1; dz <= 1; dz++)
                    if (dx != 0 || dz != 0 || dy == 2) level.setSolid(new BlockPos(x + dx, 64 + dy, z + dz), true);
    }

    static DroneEntity recruited(TestWorld w, ServerPlayer owner, double x, double z) {
        DroneEntity d = w.drone(x, 70, z);
        owner.interactOn(d, InteractionHand.MAIN_HAND);
        return d;
    }

    static byte lastHud(ServerPlayer p) {
        HudStatusPayload h = TestWorld.last(p, HudStatusPayload.class);
        // A player who never received a HUD payload counts as status 0.
        return h == null ? 0 : h.status();
    }

    @Test
    void attachmentSurvivesSaveAndLoadAndRejoinsTheSwarm() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer owner = w.operator("Owner", null, 0, 0);
            DroneEntity d = recruited(w, owner, 3, 3);
            // save yields the map form that load reads back below.
            Map<String, Object> saved = d.save();
            // Discarding must take the drone out of the owner's swarm; the check also passes if
            // the swarm is gone entirely.
            d.discard();
            OwnerSwarm swarm = SwarmManager.find(owner.getUUID());
            assertFalse(swarm != null && swarm.drones().containsKey(d.getUUID()), "unloaded drone left");

            // A new entity loaded from the saved map keeps the owner in its attachment and, once
            // added to the level, rejoins the swarm under the old UUID.
            DroneEntity back = new DroneEntity(w.level);
            back.load(saved);
            w.level.addFreshEntity(back);
            assertEquals(Optional.of(owner.getUUID()), back.getData(ModAttachments.SWARM_MEMBER.get()).owner());
            assertSame(back, SwarmManager.find(owner.getUUID()).drones().get(d.getUUID()));
        }
    }

    @Test
    void swarmMemberCodecRoundTripsAndRequiresPatrolCenter() {
        SwarmMemberData data = new SwarmMemberData(Optional.of(UUID.randomUUID()), new BlockPos(-7, 70, 12));
        // Encodes to a generic map whose keys include owner and patrol_center.
        Object encoded = SwarmMemberData.CODEC.encodeStart(data);
        assertEquals(data, SwarmMemberData.CODEC.parse(encoded));

        @SuppressWarnings("unchecked")
        Map<String, Object> noOwner = new HashMap<>((Map<String, Object>) encoded);
        // owner is optional: without it the data parses with an empty owner and the same centre.
        noOwner.remove("owner");
        assertEquals(new SwarmMemberData(Optional.empty(), data.patrolCenter()), SwarmMemberData.CODEC.parse(noOwner));

        @SuppressWarnings("unchecked")
        Map<String, Object> noCenter = new HashMap<>((Map<String, Object>) encoded);
        // patrol_center is required: parsing without it throws IllegalArgumentException.
        noCenter.remove("patrol_center");
        assertThrows(IllegalArgumentException.class, () -> SwarmMemberData.CODEC.parse(noCenter));
    }

    @Test
    void recruitRefusesForeignLinkedAndFullSwarm() {
        // The cap is a shared config value, so it is saved here and put back in finally even if an
        // assertion fails.
        int max = SwarmConfig.MAX_SWARM_SIZE.get();
        try (TestWorld w = new TestWorld()) {
            ServerPlayer owner = w.operator("Owner", null, 0, 0);
            ServerPlayer other = w.player("Other", null, 5, 5);
            // Other gets the owner's held device so that it can recruit too.
            other.setItemInHand(InteractionHand.MAIN_HAND, owner.getItemInHand(InteractionHand.MAIN_HAND));
            DroneEntity foreign = recruited(w, other, 2, 2);
            // A drone already recruited by another player stays theirs; the owner only gets a
            // message.
            owner.interactOn(foreign, InteractionHand.MAIN_HAND);
            assertEquals("This drone belongs to another player's swarm", owner.messages.get(owner.messages.size() - 1));
            assertTrue(foreign.getData(ModAttachments.SWARM_MEMBER.get()).recruitedBy(other.getUUID()));

            DroneEntity linked = w.drone(1, 70, 1);
            // A drone linked to a remote control is refused and stays unrecruited.
            linked.getEntityData().set(DroneEntity.LINKED, true);
            owner.interactOn(linked, InteractionHand.MAIN_HAND);
            assertEquals("This drone is linked to a remote control and can't be recruited",
                    owner.messages.get(owner.messages.size() - 1));
            assertFalse(linked.getData(ModAttachments.SWARM_MEMBER.get()).recruited());

            // With the cap at 1 the first drone joins and the second is refused, the cap appearing
            // in the message.
            SwarmConfig.MAX_SWARM_SIZE.set(1);
            recruited(w, owner, 3, 3);
            DroneEntity extra = recruited(w, owner, 4, 4);
            assertEquals("Swarm is full (max 1 drones)", owner.messages.get(owner.messages.size() - 1));
            assertFalse(extra.getData(ModAttachments.SWARM_MEMBER.get()).recruited());
            assertEquals(1, SwarmManager.find(owner.getUUID()).size());
        } finally {
            SwarmConfig.MAX_SWARM_SIZE.set(max);
        }
    }

    @Test
    void tickLocksVisibleTargetThenSearchesThenLosesIt() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer owner = w.operator("Owner", null, 0, 0);
            ServerPlayer target = w.player("Target", null, 20.5, 0.5);
            recruited(w, owner, 0, 0);
            OwnerSwarm swarm = SwarmManager.find(owner.getUUID());
            // Within 10 ticks the target 20 blocks away, in the drone's view, is locked: its HUD
            // shows visible and the owner gets a contact alert.
            w.tick(10);
            assertEquals(HudStatusPayload.STATUS_VISIBLE, lastHud(target));
            assertEquals(OwnerAlertPayload.CONTACT, TestWorld.last(owner, OwnerAlertPayload.class).state());

            // Walled in after the last sighting at tick 10, the swarm stays VISIBLE through tick
            // 30 and turns SEARCHING at tick 31, telling both players.
            wallIn(w.level, 20, 0);
            w.tick(20);
            assertEquals(SwarmTargetState.VISIBLE, swarm.state());
            w.tick(1);
            assertEquals(SwarmTargetState.SEARCHING, swarm.state());
            assertEquals(HudStatusPayload.STATUS_SEARCHING, lastHud(target));
            assertEquals(OwnerAlertPayload.SEARCHING, TestWorld.last(owner, OwnerAlertPayload.class).state());

            w.tick(779); // tick 810: 800 ticks after the last sighting at tick 10
            assertEquals(HudStatusPayload.STATUS_SEARCHING, lastHud(target));
            // At tick 811, past 800 ticks without a sighting, the target is lost, the swarm goes
            // IDLE and the owner's alert turns OFF.
            w.tick(1);
            assertEquals(HudStatusPayload.STATUS_LOST, lastHud(target));
            assertEquals(SwarmTargetState.IDLE, swarm.state());
            assertEquals(OwnerAlertPayload.OFF, TestWorld.last(owner, OwnerAlertPayload.class).state());
        }
    }

    @Test
    void detectionSkipsIneligiblePlayersAndPicksTheNearest() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer owner = w.operator("Owner", "red", 0, 0);
            // Each is left out for a different reason: same team, creative, spectator, 90 blocks
            // away, or walled in.
            List<ServerPlayer> skipped = List.of(w.player("Mate", "red", 10, 0), w.player("Creative", null, -10, 0),
                    w.player("Spectator", null, 0, 10), w.player("Far", null, 90, 0), w.player("Walled", null, 0.5, -11.5));
            skipped.get(1).setGameMode(GameType.CREATIVE);
            skipped.get(2).setGameMode(GameType.SPECTATOR);
            wallIn(w.level, 0, -12);
            recruited(w, owner, 0, 0);
            w.tick(10);
            OwnerSwarm swarm = SwarmManager.find(owner.getUUID());
            assertEquals(SwarmTargetState.IDLE, swarm.state());
            // None is targeted, so none has received any HUD status.
            for (ServerPlayer p : skipped) assertEquals(0, lastHud(p), p.getGameProfile().getName());

            // Of two eligible players added later, the one at 20 blocks is chosen over the one at
            // 40, which gets no HUD status.
            ServerPlayer farther = w.player("Farther", null, 40, 0);
            ServerPlayer nearest = w.player("Nearest", null, 20, 0);
            w.tick(10);
            assertSame(nearest, swarm.target(w.server));
            assertEquals(0, lastHud(farther));
        }
    }

    @Test
    void recallDropsTheTargetAndLandsDronesOnTheRing() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer owner = w.operator("Owner", null, 0.5, 0.5);
            ServerPlayer target = w.player("Target", null, 20.5, 0.5);
            List<DroneEntity> drones = List.of(recruited(w, owner, 3, 3), recruited(w, owner, -3, 3));
            // The drones fly out to orbit the target, so recall brings them home from afar.
            w.tick(200);
            OwnerSwarm swarm = SwarmManager.find(owner.getUUID());
            assertSame(target, swarm.target(w.server));

            // The recall flag is set as the packet is handled, before any tick runs.
            PacketDistributor.sendToServer(RecallPayload.INSTANCE);
            assertTrue(swarm.recall());
            // One tick on, the target is told the drones have lost it.
            w.tick(1);
            assertEquals(HudStatusPayload.STATUS_LOST, lastHud(target));
            w.tick(400);
            assertEquals(SwarmTargetState.IDLE, swarm.state());
            // Each drone lands on its own ring around the owner, the first at 2.5 blocks and the
            // second at 4.0, within 0.8.
            double[] rings = {2.5, 4.0};
            for (int i = 0; i < 2; i++) {
                DroneEntity d = drones.get(i);
                double r = Math.hypot(d.getX() - owner.getX(), d.getZ() - owner.getZ());
                assertEquals(rings[i], r, 0.8, "drone " + i + " ring");
                assertTrue(d.onGround(), "drone " + i + " landed, at " + d.position());
            }
        }
    }
}
