// Stand-in for net.minecraft.world.entity.Entity: id, position, rotation, velocity, a box from its size,
// eye height and removal. Implements the project's mixin accessor, as Mixin does at load.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import uk.co.pelnonia.ftech_equipment.mixin.EntityAccessor;

public class Entity implements EntityAccessor {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final UUID uuid = UUID.randomUUID();
    private final Level level;
    private final float width;
    private final float height;
    private final float eyeHeight;
    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot;
    private float xRot;
    private boolean removed;
    private boolean shiftKeyDown;
    public int f_19797_;

    public Entity(Level level) {
        this(level, 0.6f, 1.8f, 1.8f * 0.85f);
    }

    protected Entity(Level level, float width, float height, float eyeHeight) {
        this.level = level;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    /** One game tick; the level calls it from Level.tick(). */
    public void tick() {
        // Only the tick counter moves here; the game's tick also runs base ticking such as fluid
        // and fire checks.
        f_19797_++;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public void setPos(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
    }

    public void setRot(float yRot, float xRot) {
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    @Override
    public Vec3 getPositionDirect() {
        return position;
    }

    @Override
    public void setPositionDirect(Vec3 position) {
        this.position = position;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274446_(position);
    }

    public double m_20185_() {
        return position.f_82479_;
    }

    public double m_20186_() {
        return position.f_82480_;
    }

    public double m_20189_() {
        return position.f_82481_;
    }

    public double m_20188_() {
        return position.f_82480_ + eyeHeight;
    }

    public Vec3 m_146892_() {
        return new Vec3(position.f_82479_, m_20188_(), position.f_82481_);
    }

    /** The eye position; the stand-in keeps no previous position to interpolate from. */
    public Vec3 m_20299_(float partialTick) {
        return m_146892_();
    }

    public float m_146908_() {
        return yRot;
    }

    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot);
        double pitch = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yaw) * Math.cos(pitch), -Math.sin(pitch), Math.cos(yaw) * Math.cos(pitch));
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public AABB m_20191_() {
        return new AABB(position.f_82479_ - width / 2, position.f_82480_, position.f_82481_ - width / 2,
                position.f_82479_ + width / 2, position.f_82480_ + height, position.f_82481_ + width / 2);
    }

    public float m_20205_() {
        return width;
    }

    public float m_20206_() {
        return height;
    }

    public boolean m_6084_() {
        return !removed;
    }

    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }

    /**
     * Always false here; the game's entity returns a flag set through setInvulnerable.
     */
    public boolean m_20147_() {
        return false;
    }

    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** Crouching is holding shift here; the stand-in has no poses. */
    public boolean m_6047_() {
        return shiftKeyDown;
    }

    public boolean m_20069_() {
        // Only a water block at the feet position counts here; the game tracks contact with water
        // fluid over the whole box each tick, so waterlogged blocks count too.
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    public boolean m_20077_() {
        // Likewise, only a lava block at the feet position counts as lava here.
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_);
    }
}
