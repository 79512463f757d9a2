// Stand-in for net.minecraft.world.level.Level: block states by position (air elsewhere), entities by id, game time,
// a ray clip over full-cube blocks, and the break progress and sounds that were sent, recorded.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class Level {
    public record BreakProgress(BlockPos pos, int stage) {}
    public record PlayedSound(Player player, Vec3 pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** What a server level and the client's view of it share. */
    private static class World {
        final Map<BlockPos, BlockState> blocks = new HashMap<>();
        final Map<Integer, Entity> entities = new LinkedHashMap<>();
        final Map<Integer, BreakProgress> breakProgress = new HashMap<>();
        final List<PlayedSound> sounds = new ArrayList<>();
        long gameTime;
    }

    public final boolean f_46443_;
    private final World world;

    /** A new, empty server-side world. */
    protected Level() {
        this.f_46443_ = false;
        this.world = new World();
    }

    /** A client-side view of the same world as sharedWith. */
    protected Level(Level sharedWith) {
        this.f_46443_ = true;
        this.world = sharedWith.world;
    }

    public boolean m_5776_() {
        return f_46443_;
    }

    public long m_46467_() {
        return world.gameTime;
    }

    /** Advances game time by one tick and ticks every entity. */
    public void tick() {
        world.gameTime++;
        for (Entity entity : new ArrayList<>(world.entities.values())) {
            entity.tick();
        }
    }

    public BlockState m_8055_(BlockPos pos) {
        return world.blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    /**
     * Always returns true and sends no block updates, whereas Minecraft sends block updates and
     * returns false when the state is unchanged.
     */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        BlockPos key = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        if (state.m_60795_()) {
            world.blocks.remove(key);
        } else {
            world.blocks.put(key, state);
        }
        return true;
    }

    /**
     * Always null in this stub, unlike Minecraft, which returns the block entity stored at the
     * position.
     */
    public BlockEntity m_7702_(BlockPos pos) {
        return null;
    }

    /** Sky light is 15 unless a non-air block is above; no block gives off light. */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.BLOCK) {
            return 0;
        }
        for (BlockPos other : world.blocks.keySet()) {
            if (other.m_123341_() == pos.m_123341_() && other.m_123343_() == pos.m_123343_() && other.m_123342_() > pos.m_123342_()) {
                return 0;
            }
        }
        return 15;
    }

    public boolean m_7967_(Entity entity) {
        world.entities.put(entity.m_19879_(), entity);
        return true;
    }

    /** Called by Entity.m_146870_. */
    public void removeEntity(Entity entity) {
        world.entities.remove(entity.m_19879_());
    }

    public Entity m_6815_(int id) {
        return world.entities.get(id);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> found = new ArrayList<>();
        for (Entity entity : world.entities.values()) {
            if (type.isInstance(entity) && entity.m_20191_().intersects(box) && predicate.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    public void m_6801_(int breakerId, BlockPos pos, int stage) {
        if (stage < 0 || stage >= 10) {
            world.breakProgress.remove(breakerId);
        } else {
            world.breakProgress.put(breakerId, new BreakProgress(pos, stage));
        }
    }

    /** Level events (a broken block's particles and sound) are the client's to show; nothing here shows them. */
    public void m_46796_(int type, BlockPos pos, int data) {
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        world.sounds.add(new PlayedSound(player, pos.m_252807_(), sound, source, volume, pitch));
    }

    public void m_6263_(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        world.sounds.add(new PlayedSound(player, new Vec3(x, y, z), sound, source, volume, pitch));
    }

    /** Current crack overlays by breaker id. */
    public Map<Integer, BreakProgress> getBreakProgress() {
        return world.breakProgress;
    }

    public List<PlayedSound> getSounds() {
        return world.sounds;
    }

    /** Walks the ray block by block and returns the first block with a collision shape, with the face it entered. */
    public BlockHitResult m_45547_(ClipContext context) {
        // Each solid block counts as a full cube and every other block lets the ray through,
        // whereas Minecraft's clip tests each block's actual collision shape.
        Vec3 from = context.from;
        Vec3 delta = context.to.m_82546_(from);
        int x = Mth.m_14107_(from.f_82479_);
        int y = Mth.m_14107_(from.f_82480_);
        int z = Mth.m_14107_(from.f_82481_);
        int stepX = (int) Math.signum(delta.f_82479_);
        int stepY = (int) Math.signum(delta.f_82480_);
        int stepZ = (int) Math.signum(delta.f_82481_);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.f_82479_);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.f_82480_);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(delta.f_82481_);
        double tMaxX = tDeltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tMaxY = tDeltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tMaxZ = tDeltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        double t = 0.0;
        Direction face = Direction.UP;
        while (t <= 1.0) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = m_8055_(pos);
            if (!state.m_60812_(this, pos).m_83281_()) {
                return new BlockHitResult(from.m_82549_(delta.m_82490_(t)), face, pos, false);
            }
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                t = tMaxX;
                tMaxX += tDeltaX;
                x += stepX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tMaxY <= tMaxZ) {
                t = tMaxY;
                tMaxY += tDeltaY;
                y += stepY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = tMaxZ;
                tMaxZ += tDeltaZ;
                z += stepZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        Vec3 end = context.to;
        return new BlockHitResult(end, face, BlockPos.m_274446_(end), true);
    }
}
