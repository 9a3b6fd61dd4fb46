// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.awt.image.BufferedImage;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The local client: one player in one level, a screen, the HUD layers, and a 480x270 GUI. */
public class Minecraft {
    public static final int GUI_WIDTH = 480;
    public static final int GUI_HEIGHT = 270;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Options options = new Options();
    public final Font font = new Font();
    public final GameRenderer gameRenderer = new GameRenderer();
    /** The HUD layers, in drawing order. */
    public final LayeredDraw gui = new LayeredDraw();
    @Nullable public LocalPlayer player;
    @Nullable public ClientLevel level;
    @Nullable public Screen screen;
    /** Whether the last rendered frame drew the first-person hand. */
    public boolean handRendered;
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    @Nullable private Entity cameraEntity;

    public static Minecraft getInstance() { return INSTANCE; }

    public TextureManager getTextureManager() { return textureManager; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    @Nullable
    public Entity getCameraEntity() { return cameraEntity; }

    public void setCameraEntity(Entity entity) { cameraEntity = entity; }

    /** Joins the world as the given server player. */
    public void joinAs(ServerPlayer serverPlayer) {
        level = new ClientLevel(serverPlayer.serverLevel());
        player = new LocalPlayer(level, serverPlayer);
        cameraEntity = player;
    }

    /** Leaves the world: the logging-out event, then no screen, player or level. */
    public void disconnect() {
        if (player != null) NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        setScreen(null);
        player = null;
        level = null;
        cameraEntity = null;
    }

    public void setScreen(@Nullable Screen newScreen) {
        Screen old = screen;
        screen = newScreen;
        if (old != null) old.removed();
        if (newScreen != null) newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
    }

    /** A key press: the open screen takes it, else it clicks the key mappings bound to it. */
    public void pressKey(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
            return;
        }
        for (KeyMapping key : options.keyMappings) {
            if (key.matches(keyCode, 0)) key.click();
        }
    }

    /** One client tick: the screen ticks, then the end-of-tick event. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Renders a frame: the world stage events, the hand, then the HUD layers and the open screen. */
    public BufferedImage renderFrame() {
        if (level != null) {
            NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES,
                    gameRenderer.getMainCamera(), new PoseStack(), DeltaTracker.ONE));
            handRendered = !options.hideGui && options.getCameraType() == CameraType.FIRST_PERSON
                    && !NeoForge.EVENT_BUS.post(new RenderHandEvent()).isCanceled();
        }
        GuiGraphics graphics = new GuiGraphics(GUI_WIDTH, GUI_HEIGHT);
        graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT, 0xFF6C8FB8);
        gui.render(graphics, DeltaTracker.ONE);
        if (screen != null) screen.render(graphics, 0, 0, 1f);
        return graphics.image();
    }
}
