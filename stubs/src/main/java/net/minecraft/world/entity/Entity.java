// Stand-in for Minecraft's Entity: position, motion on a flat ground (y=64), rotation, id and tick bookkeeping.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Entities move on a flat plane at GROUND_Y with no blocks or collision, so ground contact depends
 * on y alone; Minecraft's entities collide with the blocks of the world.
 */
public abstract class Entity {
    public static final double GROUND_Y = 64.0;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final EntityType<?> type;
    private final CompoundTag persistentData = new CompoundTag();
    protected final RandomSource random = RandomSource.m_216327_();
    private Level level;
    private boolean inLevel;
    private int id = NEXT_ID.getAndIncrement();
    private double x, y = GROUND_Y, z;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    private boolean onGround = true;
    private boolean removed;
    private boolean silent;
    private Entity vehicle;
    private String team;
    /** tickCount */
    public int f_19797_;
    /** invulnerableTime */
    public int f_19802_;
    /** hurtMarked */
    public boolean f_19864_;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    /** One tick: count, invulnerability countdown, AI (subclasses), then movement. */
    public void tick() {
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        // Every entity runs its AI and then moves from this tick; Minecraft's Entity.tick does
        // neither, and only living entities run AI and travel from their tick.
        serverAiStep();
        travel();
    }

    protected void serverAiStep() {}

    /** Applies the motion; gravity in the air, friction on the ground; nothing goes below the ground. */
    protected void travel() {
        Vec3 v = deltaMovement;
        x += v.f_82479_;
        z += v.f_82481_;
        y += v.f_82480_;
        double vy = v.f_82480_;
        if (y <= GROUND_Y) {
            y = GROUND_Y;
            vy = 0.0;
            onGround = true;
        } else {
            onGround = false;
            vy = (vy - 0.08) * 0.98;
        }
        // Friction is fixed for ground and air instead of coming from the block below as in
        // Minecraft.
        double friction = onGround ? 0.546 : 0.91;
        deltaMovement = new Vec3(v.f_82479_ * friction, vy, v.f_82481_ * friction);
    }

    /** Called by the level when the entity is added. */
    public void setLevel(Level level) { this.level = level; }

    public void setInLevel(boolean inLevel) { this.inLevel = inLevel; }

    public boolean isInLevel() { return inLevel && !removed; }

    /** level */
    public Level m_9236_() { return level; }

    /** getType */
    public EntityType<?> m_6095_() { return type; }

    /** getId */
    public int m_19879_() { return id; }

    /** getRandom */
    public RandomSource m_217043_() { return random; }

    /** Forge: getPersistentData */
    public CompoundTag getPersistentData() { return persistentData; }

    /** getX / getY / getZ / position */
    public double m_20185_() { return x; }

    public double m_20186_() { return y; }

    public double m_20189_() { return z; }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        // A y below the ground is raised to GROUND_Y, which Minecraft's setPos does not do.
        this.y = Math.max(GROUND_Y, y);
        this.z = z;
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /** getDeltaMovement / setDeltaMovement */
    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20334_(double x, double y, double z) { deltaMovement = new Vec3(x, y, z); }

    /** getYRot / setYRot / getXRot */
    public float m_146908_() { return yRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }

    public float m_146909_() { return xRot; }

    /** getLookAngle: the unit vector of the entity's facing (yaw 0 looks along +z) */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    /** onGround / setOnGround */
    public boolean m_20096_() { return onGround; }

    public void m_6853_(boolean onGround) { this.onGround = onGround; }

    /** getBbWidth / getBbHeight */
    public float m_20205_() { return type.m_20678_(); }

    public float m_20206_() { return type.m_20679_(); }

    /** getBoundingBox */
    public AABB m_20191_() {
        double w = m_20205_() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + m_20206_(), z + w);
    }

    /** distanceTo / distanceToSqr */
    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    public double m_20238_(Vec3 p) { return m_20275_(p.f_82479_, p.f_82480_, p.f_82481_); }

    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** isSilent / setSilent */
    public boolean m_20067_() { return silent; }

    public void m_20225_(boolean silent) { this.silent = silent; }

    /** getVehicle */
    public Entity m_20202_() { return vehicle; }

    /** setItemSlot: only living entities hold items */
    public void m_8061_(EquipmentSlot slot, net.minecraft.world.item.ItemStack stack) {}

    /** isRemoved / discard */
    public boolean m_213877_() { return removed; }

    public void m_146870_() { removed = true; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** isSpectator */
    public boolean m_5833_() { return false; }

    /** isAlliedTo: same team (the host sets teams) */
    public boolean m_7307_(Entity other) { return other != null && team != null && team.equals(other.team); }

    public void setTeam(String team) { this.team = team; }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        return (key == null ? getClass().getSimpleName() : key.toString()) + "#" + id;
    }
}
