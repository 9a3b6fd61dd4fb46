// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.world.entity;

import com.mojang.serialization.Codec;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.scores.PlayerTeam;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.attachment.IAttachmentHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public abstract class Entity implements IAttachmentHolder {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Level level;
    private final float width;
    private final float height;
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean removed;
    private boolean shiftKeyDown;
    @Nullable private PlayerTeam team;
    public boolean hasImpulse;
    protected final SynchedEntityData entityData = new SynchedEntityData();
    private final Map<AttachmentType<?>, Object> attachments = new LinkedHashMap<>();

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public int getId() { return id; }

    public UUID getUUID() { return uuid; }

    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public Level level() { return level; }

    /** What a change of dimension or a client copy does. */
    public void setLevel(Level level) { this.level = level; }

    @Nullable
    public MinecraftServer getServer() { return level.getServer(); }

    public Vec3 position() { return position; }

    public double getX() { return position().x; }

    public double getY() { return position().y; }

    public double getZ() { return position().z; }

    public int getBlockX() { return (int) Math.floor(getX()); }

    public int getBlockZ() { return (int) Math.floor(getZ()); }

    public BlockPos blockPosition() { return BlockPos.containing(getX(), getY(), getZ()); }

    public float getEyeHeight() { return height * 0.85f; }

    public Vec3 getEyePosition() { return position().add(0, getEyeHeight(), 0); }

    public AABB getBoundingBox() {
        Vec3 p = position();
        return new AABB(p.x - width / 2, p.y, p.z - width / 2, p.x + width / 2, p.y + height, p.z + width / 2);
    }

    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }

    public void teleportTo(double x, double y, double z) { setPos(x, y, z); }

    public Vec3 getDeltaMovement() { return deltaMovement; }

    public void setDeltaMovement(Vec3 motion) { deltaMovement = motion; }

    public void setDeltaMovement(double x, double y, double z) { setDeltaMovement(new Vec3(x, y, z)); }

    /** Moves by the given offset and stops on the terrain surface. */
    public void move(MoverType type, Vec3 offset) {
        // Unlike Minecraft, this stub has no collision with block sides: only the heightmap of the
        // destination column is read, and the entity is lifted onto it if it ends at or below that
        // height.
        Vec3 to = position.add(offset);
        double ground = level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(to.x), (int) Math.floor(to.z));
        onGround = to.y <= ground;
        if (onGround) {
            to = new Vec3(to.x, ground, to.z);
            if (deltaMovement.y < 0) deltaMovement = new Vec3(deltaMovement.x, 0, deltaMovement.z);
        }
        position = to;
    }

    /** One server tick of movement. */
    public void tick() {
        // In Minecraft the base entity's tick does not apply delta movement, and each subclass
        // moves itself; this stub moves every entity that ticks by its delta movement.
        move(MoverType.SELF, deltaMovement);
    }

    public boolean onGround() { return onGround; }

    public float getYRot() { return yRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public float getXRot() { return xRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    /**
     * The partial tick is ignored here, while Minecraft interpolates between the previous and
     * current yaw when it is below 1.
     */
    public float getViewYRot(float partialTick) { return getYRot(); }

    public boolean isRemoved() { return removed; }

    public boolean isAlive() { return !removed; }

    public boolean isSpectator() { return false; }

    public boolean isShiftKeyDown() { return shiftKeyDown; }

    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    public double distanceToSqr(Entity other) { return position().distanceToSqr(other.position()); }

    @Nullable
    public PlayerTeam getTeam() { return team; }

    /** What joining a scoreboard team does. */
    public void setTeam(@Nullable PlayerTeam team) { this.team = team; }

    public SynchedEntityData getEntityData() { return entityData; }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        level.playSound(null, this, sound, SoundSource.NEUTRAL, volume, pitch);
    }

    /** Removes the entity from its level for good. */
    public void discard() {
        removed = true;
        level.removeEntity(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getData(AttachmentType<T> type) {
        return (T) attachments.computeIfAbsent(type, t -> type.createDefault());
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T setData(AttachmentType<T> type, T data) {
        return (T) attachments.put(type, data);
    }

    /** Saves the uuid, position and every serializable attachment, as the entity's save data. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> save() {
        // This stub saves only the uuid, position and attachments, into a plain map, while
        // Minecraft writes a CompoundTag that also holds motion, rotation and many other fields.
        Map<String, Object> saved = new HashMap<>();
        saved.put("uuid", uuid.toString());
        saved.put("pos", List.of(getX(), getY(), getZ()));
        Map<String, Object> data = new HashMap<>();
        attachments.forEach((type, value) -> {
            Codec<Object> codec = (Codec<Object>) type.codec();
            if (codec != null) data.put(DeferredRegister.keyOf(type).toString(), codec.encodeStart(value));
        });
        saved.put("attachments", data);
        return saved;
    }

    /** Reads back what {@link #save()} wrote. */
    @SuppressWarnings("unchecked")
    public void load(Map<String, Object> saved) {
        uuid = UUID.fromString((String) saved.get("uuid"));
        List<Double> pos = (List<Double>) saved.get("pos");
        setPos(pos.get(0), pos.get(1), pos.get(2));
        ((Map<String, Object>) saved.get("attachments")).forEach((key, value) -> {
            String[] id = key.split(":", 2);
            AttachmentType<Object> type = (AttachmentType<Object>) DeferredRegister.byKey(
                    ResourceLocation.fromNamespaceAndPath(id[0], id[1]));
            if (type != null && type.codec() != null) attachments.put(type, type.codec().parse(value));
        });
    }
}
