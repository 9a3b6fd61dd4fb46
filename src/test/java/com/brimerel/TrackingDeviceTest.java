/*
 * Checks the tracking device: its creative-tab placement and tooltip after a bare mod load, then
 * server-side use inside a TestWorld that each test closes. A plain use sends a radar height map,
 * opens the radar screen and starts a cooldown; a sneaking use reports the swarm in chat with no
 * cooldown; using it on a drone toggles that drone in or out of the player's swarm.
 */
package com.brimerel;

import static org.junit.jupiter.api.Assertions.*;

import com.atsuishio.superbwarfare.entity.vehicle.DroneEntity;
import com.brimerel.client.RadarScreen;
import com.brimerel.net.RadarMapPayload;
import com.brimerel.registry.ModItems;
import com.brimerel.swarm.SwarmManager;
import com.brimerel.util.RadarMapBuilder;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.neoforged.fml.ModLoader;
import org.junit.jupiter.api.Test;

class TrackingDeviceTest {

    /**
     * Throws IndexOutOfBoundsException when the player has no messages yet, so call it only after
     * an action that sends one.
     */
    static String lastMessage(ServerPlayer p) {
        return p.messages.get(p.messages.size() - 1);
    }

    @Test
    void creativeTabOnlySuperbWarfareItemGetsTheDevice() {
        ModLoader.load(BrimeRelOps.class);
        Item device = ModItems.TRACKING_DEVICE.get();
        // Walks every tab listed in CREATIVE_TABS: the superbwarfare:item tab must hold the device
        // exactly once and every other tab none; the tab name labels a failing case.
        ModLoader.CREATIVE_TABS.forEach((tab, items) -> assertEquals(
                tab.equals(ResourceLocation.fromNamespaceAndPath("superbwarfare", "item")) ? 1 : 0,
                items.stream().filter(i -> i.asItem() == device).count(), tab.toString()));
    }

    @Test
    void tooltipShowsThreeTranslatedLines() {
        ModLoader.load(BrimeRelOps.class);
        List<Component> lines = new ItemStack(ModItems.TRACKING_DEVICE.get())
                .getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL);
        // The first line is the item name, then three description lines; the tooltip is built with
        // no player and an empty context.
        assertEquals(List.of("Tracking Device", "Use: open the tactical radar",
                        "Sneak + use: show swarm status in chat", "Your swarm's drones patrol and track intruders"),
                lines.stream().map(Component::getString).toList());
    }

    @Test
    void useSendsHeightMapOpensRadarAndCoolsDown20Ticks() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = w.operator("Op", null, 0.5, 0.5);
            w.level.setColumnHeight(0, 0, 70);
            w.level.setChunkLoaded(2, 0, false);
            p.useItem(InteractionHand.MAIN_HAND);
            RadarMapPayload map = TestWorld.last(p, RadarMapPayload.class);
            assertEquals(160, map.radius());
            // Cell (dx, dz) covers x = -160 + floor(dx * 1.25), likewise z.
            assertEquals(70, height(map, 128, 128));
            assertEquals(64, height(map, 10, 10));
            assertEquals(RadarMapBuilder.NO_DATA, height(map, 154, 128)); // x 32, z 0: chunk (2, 0)
            assertInstanceOf(RadarScreen.class, w.mc.screen);

            // Nineteen ticks leave the cooldown running, so the use below sends no second map; one
            // more tick ends the 20-tick cooldown.
            w.tick(19);
            p.useItem(InteractionHand.MAIN_HAND);
            assertEquals(1, TestWorld.received(p, RadarMapPayload.class).size());
            w.tick(1);
            p.useItem(InteractionHand.MAIN_HAND);
            assertEquals(2, TestWorld.received(p, RadarMapPayload.class).size());
        }
    }

    static short height(RadarMapPayload map, int dx, int dz) {
        // Two bytes per cell, with cells row-major and dz as the row, so cell (dx, dz) starts at
        // byte 2 * (dz * size + dx).
        int i = (dz * map.size() + dx) * 2;
        // High byte first; the low byte is masked so its sign bit does not spread, and the short
        // cast keeps negative heights, e.g. bytes 0x00 0x46 read as 70.
        return (short) ((map.heights()[i] << 8) | (map.heights()[i + 1] & 0xFF));
    }

    @Test
    void shiftUsePrintsSummaryWithoutCooldown() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = w.operator("Op", null, 0, 0);
            // Recruits one drone first so the summary reports 1/16.
            p.interactOn(w.drone(2, 70, 2), InteractionHand.MAIN_HAND);
            p.setShiftKeyDown(true);
            p.useItem(InteractionHand.MAIN_HAND);
            assertEquals("Swarm: 1/16 drones, state: IDLE", lastMessage(p));
            assertFalse(p.getCooldowns().isOnCooldown(ModItems.TRACKING_DEVICE.get()));
            // A second sneaking use right away still answers, showing there is no cooldown, and
            // neither use sends a radar map.
            p.useItem(InteractionHand.MAIN_HAND);
            assertEquals(2, p.messages.stream().filter(m -> m.startsWith("Swarm: ")).count());
            assertTrue(TestWorld.received(p, RadarMapPayload.class).isEmpty());
        }
    }

    @Test
    void useOnDroneRecruitsThenReleases() {
        try (TestWorld w = new TestWorld()) {
            ServerPlayer p = w.operator("Op", null, 0, 0);
            DroneEntity first = w.drone(2, 70, 2), second = w.drone(-2, 70, 2);
            assertEquals(InteractionResult.SUCCESS, w.mc.player.interactOn(first, InteractionHand.MAIN_HAND));
            assertNull(SwarmManager.find(p.getUUID()), "the client takes the click and recruits nothing");
            assertEquals(InteractionResult.SUCCESS, p.interactOn(first, InteractionHand.MAIN_HAND));
            assertEquals("Drone recruited (1/16)", lastMessage(p));
            p.interactOn(second, InteractionHand.MAIN_HAND);
            assertEquals("Drone recruited (2/16)", lastMessage(p));
            // Using the device on a drone already in the swarm releases it, leaving only the
            // second drone in the swarm's drone map.
            p.interactOn(first, InteractionHand.MAIN_HAND);
            assertEquals("Drone released from your swarm", lastMessage(p));
            assertEquals(List.of(second.getUUID()), List.copyOf(SwarmManager.find(p.getUUID()).drones().keySet()));
        }
    }
}
