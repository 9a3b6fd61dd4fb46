/*
 * Renders every client-known flag as world geometry in the after-particles stage: a dashed band
 * that follows the terrain at the flag's radius, two crossed fading quads rising from the flag,
 * and a camera-facing letter above it. Flags come from ClientFlagState and are tinted by its
 * relationColor. Ring and column quads go into one debugQuads buffer under a pose shifted by the
 * negative camera position, and are flushed before the letter pass, which reuses the same buffer
 * source and ends with a full endBatch.
 */
package com.brimerel.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.brimerel.BrimeRelOps;
import com.brimerel.net.FlagsPayload;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Draws flag territory onto the game world.
 *
 * <p>Each flag gets a dashed, height-following <i>ring</i> at its radius, plus a
 * vertical <i>column</i> at the flag itself. A floating relation-coloured letter
 * marks the flag at range. The quads are batched into one {@code debugQuads} draw
 * under the world camera offset.
 */
@EventBusSubscriber(modid = BrimeRelOps.MODID, value = Dist.CLIENT)
public final class FlagWorldRenderer {

    /**
     * The circle is split into 48 equal arcs and only the even ones are drawn, giving 24 dashes;
     * each drawn arc is cut into SUBDIV segments so the band can bend with the ground.
     */
    private static final int DASHES = 48;
    private static final int SUBDIV = 4;
    /**
     * BAND_W is the band's full radial width, half inside the radius and half outside; CENTER_W is
     * the half-width of each column quad, so a column is 0.36 wide.
     */
    private static final double BAND_W = 0.45;
    private static final double CENTER_W = 0.18;
    /**
     * The column rises CENTER_H from a base 0.10 above columnBaseY, so a label at LABEL_LIFT sits
     * 0.9 above the column top.
     */
    private static final double CENTER_H = 14.0;
    private static final double LABEL_LIFT = 15.0;
    /**
     * Compared squared against squared distances, so no square root is taken for the skip test.
     */
    private static final double RENDER_DISTANCE = 320.0;

    private FlagWorldRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per stage, so drawing only at this one stage keeps the geometry
        // from being drawn twice.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        if (level == null || mc.player == null || ClientFlagState.flags().isEmpty()) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();

        // One batched world-space pass for all the quads (rings + columns).
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        pose.pushPose();
        // After this translation, vertices can be given in absolute world coordinates and still
        // land camera-relative.
        pose.translate(-cam.x, -cam.y, -cam.z);
        Matrix4f mat = pose.last().pose();
        VertexConsumer vc = buffers.getBuffer(RenderType.debugQuads());

        for (FlagsPayload.FlagInfo flag : ClientFlagState.flags()) {
            // Only horizontal distance counts here. A flag 300 east and 200 below the camera still
            // gets its ring and column.
            double ddx = cam.x - flag.x();
            double ddz = cam.z - flag.z();
            if (ddx * ddx + ddz * ddz > RENDER_DISTANCE * RENDER_DISTANCE) {
                continue;
            }
            int color = ClientFlagState.relationColor(flag.relation());
            drawRing(level, vc, mat, flag, color);
            drawCenterColumn(level, vc, mat, flag, color);
        }
        // Flushes the quads while the camera-offset pose is still pushed, before the label pass
        // adds text to the same buffer source.
        buffers.endBatch(RenderType.debugQuads());
        pose.popPose();

        // Floating relation-coloured letters — camera-facing, drawn see-through
        // after the wall geometry.
        Font font = mc.font;
        float partial = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        for (FlagsPayload.FlagInfo flag : ClientFlagState.flags()) {
            double lx = flag.x() + 0.5;
            double ly = columnBaseY(level, flag) + LABEL_LIFT;
            double lz = flag.z() + 0.5;
            // Full 3D distance is used here, so a flag far above or below can show its ring but no
            // letter.
            double distSq = cam.distanceToSqr(lx, ly, lz);
            if (distSq > RENDER_DISTANCE * RENDER_DISTANCE) {
                continue;
            }
            int color = ClientFlagState.relationColor(flag.relation());
            // Scale grows with distance so the letter keeps a similar size on screen, e.g. 0.4 at
            // 100 blocks; under 15 blocks the 0.06 floor holds. The pulse below uses
            // gameTime*0.25, so one swell lasts about 25 ticks.
            float scale = (float) Math.max(0.06, Math.sqrt(distSq) * 0.004);
            // The glyph swells a hair on a slow pulse.
            scale *= 1.0F + 0.08F * Mth.sin((level.getGameTime() + partial) * 0.25F);

            pose.pushPose();
            pose.translate(lx - cam.x, ly - cam.y, lz - cam.z);
            // The camera rotation turns the glyph to face the viewer, and the negative Y scale
            // flips it, since font coordinates grow downward.
            pose.mulPose(camera.rotation());
            pose.scale(scale, -scale, scale);
            String glyph = flag.letter();
            // Shifting by half the text width centres the letter on the anchor; 0x66000000 paints
            // a translucent black backing behind it.
            font.drawInBatch(glyph,
                    -font.width(glyph) / 2.0F, 0.0F, color,
                    false, pose.last().pose(), buffers, Font.DisplayMode.SEE_THROUGH,
                    0x66000000, 0xF000F0);
            pose.popPose();
        }
        // Flushes every buffered render type, including the see-through text.
        buffers.endBatch();
    }

    // ── Ring: the dashed territory border, following the terrain ──────────────────

    private static void drawRing(ClientLevel level, VertexConsumer vc, Matrix4f mat,
                                 FlagsPayload.FlagInfo flag, int rgb) {
        // Only the RGB bytes are taken from the relation colour; alpha is fixed at 235.
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        int a = 235;

        double cx = flag.x() + 0.5;
        double cz = flag.z() + 0.5;
        double rad = flag.radius();
        // For a radius of 10, the band runs from 9.775 to 10.225.
        double inner = rad - BAND_W / 2.0;
        double outer = rad + BAND_W / 2.0;
        // Each arc spans 2π/48, or 7.5 degrees.
        double step = 2.0 * Math.PI / DASHES;

        for (int dash = 0; dash < DASHES; dash++) {
            if ((dash & 1) != 0) {
                continue; // alternate dash/gap
            }
            for (int seg = 0; seg < SUBDIV; seg++) {
                // For dash 2, segment 1, the angles are 2.25 and 2.5 steps, i.e. 16.875 to 18.75
                // degrees.
                double a0 = (dash + seg / (double) SUBDIV) * step;
                double a1 = (dash + (seg + 1) / (double) SUBDIV) * step;
                double c0 = Math.cos(a0);
                double s0 = Math.sin(a0);
                double c1 = Math.cos(a1);
                double s1 = Math.sin(a1);

                // Raise slightly above the terrain surface.
                double lift = 0.12;
                // Height is sampled only on the centre radius and reused for the inner and outer
                // edges, so each segment is level across its width; unloaded chunks fall back to
                // the flag's Y.
                double y0 = surfaceY(level, cx + c0 * rad, cz + s0 * rad, flag.y()) + lift;
                double y1 = surfaceY(level, cx + c1 * rad, cz + s1 * rad, flag.y()) + lift;

                // The corners are passed in the order inner0, outer0, outer1, inner1, which walks
                // around the segment's edge.
                double i0x = cx + c0 * inner, i0z = cz + s0 * inner;
                double o0x = cx + c0 * outer, o0z = cz + s0 * outer;
                double i1x = cx + c1 * inner, i1z = cz + s1 * inner;
                double o1x = cx + c1 * outer, o1z = cz + s1 * outer;

                // One flat band segment between the inner and outer radius.
                quad(vc, mat, i0x, y0, i0z, o0x, y0, o0z, o1x, y1, o1z, i1x, y1, i1z, r, g, b, a);
            }
        }
    }

    /**
     * Draws the vertical column centred on the flag's block.
     */
    private static void drawCenterColumn(ClientLevel level, VertexConsumer vc, Matrix4f mat,
                                          FlagsPayload.FlagInfo flag, int rgb) {
        int r = rgb >> 16 & 0xFF;
        int g = rgb >> 8 & 0xFF;
        int b = rgb & 0xFF;
        double cx = flag.x() + 0.5;
        double cz = flag.z() + 0.5;
        // The base is lifted 0.10 above columnBaseY.
        double baseY = columnBaseY(level, flag) + 0.10;
        double top = baseY + CENTER_H;

        // Two crossed vertical quads (along X and along Z) so the column has
        // width from any view angle.
        double h = CENTER_W;
        // Corners are given bottom pair first, then top, because gradQuad fades by position in
        // that order.
        gradQuad(vc, mat, cx - h, baseY, cz, cx + h, baseY, cz, cx + h, top, cz, cx - h, top, cz, r, g, b);
        gradQuad(vc, mat, cx, baseY, cz - h, cx, baseY, cz + h, cx, top, cz + h, cx, top, cz - h, r, g, b);
    }

    /**
     * Emits four corners with one shared colour; debugQuads takes every four vertices as one quad,
     * in the order given.
     */
    private static void quad(VertexConsumer vc, Matrix4f mat,
                             double x0, double y0, double z0,
                             double x1, double y1, double z1,
                             double x2, double y2, double z2,
                             double x3, double y3, double z3,
                             int r, int g, int b, int a) {
        vc.addVertex(mat, (float) x0, (float) y0, (float) z0).setColor(r, g, b, a);
        vc.addVertex(mat, (float) x1, (float) y1, (float) z1).setColor(r, g, b, a);
        vc.addVertex(mat, (float) x2, (float) y2, (float) z2).setColor(r, g, b, a);
        vc.addVertex(mat, (float) x3, (float) y3, (float) z3).setColor(r, g, b, a);
    }

    /** Vertical gradient quad: the (bottom0,bottom1) edge is opaque, the top fades out. */
    private static void gradQuad(VertexConsumer vc, Matrix4f mat,
                                 double x0, double y0, double z0,
                                 double x1, double y1, double z1,
                                 double x2, double y2, double z2,
                                 double x3, double y3, double z3,
                                 int r, int g, int b) {
        // The first two corners get alpha 210 and the last two get 8, and the alpha blends across
        // the face, so the column fades upward.
        vc.addVertex(mat, (float) x0, (float) y0, (float) z0).setColor(r, g, b, 210);
        vc.addVertex(mat, (float) x1, (float) y1, (float) z1).setColor(r, g, b, 210);
        vc.addVertex(mat, (float) x2, (float) y2, (float) z2).setColor(r, g, b, 8);
        vc.addVertex(mat, (float) x3, (float) y3, (float) z3).setColor(r, g, b, 8);
    }

    /** Y of the terrain surface at (x,z), or {@code fallback} for unloaded chunks. */
    private static double surfaceY(ClientLevel level, double wx, double wz, int fallback) {
        // Flooring sends -0.5 to -1, where an int cast would give 0 and sample the wrong column.
        int ix = Mth.floor(wx);
        int iz = Mth.floor(wz);
        // An arithmetic shift by 4 gives the chunk index and floors negatives too: -1 >> 4 is -1.
        if (!level.hasChunk(ix >> 4, iz >> 4)) {
            return fallback;
        }
        // For MOTION_BLOCKING this is the Y just above the highest block that blocks movement or
        // holds fluid.
        return level.getHeight(Heightmap.Types.MOTION_BLOCKING, ix, iz);
    }

    /** The column base: the higher of the flag's Y and the loaded surface. */
    private static double columnBaseY(ClientLevel level, FlagsPayload.FlagInfo flag) {
        // With a flag at Y 64, a surface of 70 gives a base of 70 and a surface of 60 gives 64.
        return Math.max(flag.y(), surfaceY(level, flag.x() + 0.5, flag.z() + 0.5, flag.y()));
    }
}
