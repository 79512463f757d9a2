package uk.co.pelnonia.ftech_equipment.backpack.locomotion;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.action.LocomotionAction;

/**
 * Stateless helper that picks one grab point per arm by casting several rays and scoring each hit.
 */
public class GrabSurfaceDetector {
    // Constants for search behavior
    private static final double UPWARD_BIAS = 0.3;              // Forward-up diagonal angle
    private static final double VELOCITY_WEIGHT_MOVING = 0.7;   // Weight when player has momentum
    private static final double LOOK_WEIGHT_MOVING = 0.3;       // Weight for look direction when moving
    /**
     * The ray start moves ahead by velocity times this value. At 0.2 blocks per tick, the start
     * shifts 3 blocks.
     */
    private static final double VELOCITY_LOOKAHEAD_TICKS = 15.0; // Ticks to project forward
    private static final double SURFACE_INSET = 0.15;           // Inset from block face (finger depth)

    private static final double LATERAL_OFFSET_BASE = 0.3;        // Minimal side movement
    /**
     * Compared against the squared length, so vectors shorter than 0.01 use the fallback.
     */
    private static final double VECTOR_NORMALIZATION_THRESHOLD = 0.0001;

    /**
     * Predictive grab surface finder - finds the best surface to grab based on:
     * - Player velocity and momentum
     * - Look direction
     * - Lateral adjustment for balance
     * - Distance from other grabbing arms
     */
    @Nullable
    public static GrabTarget findGrabSurface(LivingEntity entity, BackpackArm arm, double range, ItemStack backpack) {
        Vec3 eyePos = entity.m_146892_();
        Vec3 lookDir = entity.m_20154_();
        Vec3 velocity = entity.m_20184_();

        GrabTarget bestTarget = null;
        // Starting at negative infinity lets any hit win, even one with a negative score. The
        // result is null only when no ray gives a grabbable hit.
        double bestScore = Double.NEGATIVE_INFINITY;

        Vec3[] searchDirs = generateSearchDirections(entity, lookDir, velocity, arm);
        for (Vec3 searchDir : searchDirs) {
            GrabTarget target = tryRaycast(entity, arm, eyePos, searchDir, range, velocity);

            if (target != null) {
                double score = scoreGrabTarget(entity, target, velocity, arm, backpack);
                // A strict comparison means ties keep the earlier search direction.
                if (score > bestScore) {
                    bestScore = score;
                    bestTarget = target;
                }
            }
        }

        return bestTarget;
    }

    /**
     * Generates multiple search directions based on current movement and look direction.
     *
     * 1. If moving: Uses 70% velocity + 30% look direction (momentum-aware)
     * 2. If stationary: Uses look direction only
     * 3. Directions fan out forward, upward, sideways and downward around that horizontal direction.
     */
    private static Vec3[] generateSearchDirections(LivingEntity entity, Vec3 lookDir, Vec3 velocity, BackpackArm arm) {
        // Always exactly seven directions. Their order decides which one wins a tie.
        Vec3[] directions = new Vec3[7];

        // Get horizontal direction (movement or look flattened)
        Vec3 horizDir;
        // The same 0.01 test gates movement alignment in scoreGrabTarget.
        if (velocity.m_165925_() > 0.01) {
            // Moving: blend velocity and look
            Vec3 velHoriz = new Vec3(velocity.f_82479_, 0, velocity.f_82481_);
            Vec3 velNorm = safeNormalize(velHoriz, new Vec3(0, 0, 1));

            Vec3 lookHoriz = new Vec3(lookDir.f_82479_, 0, lookDir.f_82481_);
            // A look straight up or down flattens to near zero, so the velocity direction is used
            // instead.
            Vec3 lookNorm = safeNormalize(lookHoriz, velNorm);

            // If look and velocity point opposite ways, the sum still has length 0.4 along the
            // velocity, so it never cancels to zero.
            horizDir = safeNormalize(
                velNorm.m_82490_(VELOCITY_WEIGHT_MOVING)
                .m_82549_(lookNorm.m_82490_(LOOK_WEIGHT_MOVING)),
                velNorm
            );
        } else {
            // Stationary: use look direction
            Vec3 lookHoriz = new Vec3(lookDir.f_82479_, 0, lookDir.f_82481_);
            horizDir = safeNormalize(lookHoriz, new Vec3(0, 0, 1));
        }

        // Lateral adjustment for balance
        Vec3 lateral = getLateralVector(entity);
        // Left arms use the negative amount, so the lateral rays mirror between sides.
        double lateralAmount = arm.isLeftSide() ? -LATERAL_OFFSET_BASE : LATERAL_OFFSET_BASE;

        // With horizDir (0,0,1) this gives roughly (0, 0.287, 0.958), about 17° upward.
        directions[0] = safeNormalize(new Vec3(horizDir.f_82479_, UPWARD_BIAS, horizDir.f_82481_), new Vec3(0, 0, 1));  // Horizontally forward + up
        directions[1] = safeNormalize(horizDir.m_82549_(lateral.m_82490_(lateralAmount)), horizDir);                              // Horizontal + lateral
        // Forward 0.6 and up 0.5 give about 40° above horizontal. Direction 5 gives about 67°.
        directions[2] = safeNormalize(new Vec3(horizDir.f_82479_ * 0.6, 0.5, horizDir.f_82481_ * 0.6), new Vec3(0, 1, 0));     // Slightly forward + steep up

        directions[3] = safeNormalize(new Vec3(horizDir.f_82479_, -0.2, horizDir.f_82481_), horizDir);             // Horizontally forward + down
        directions[4] = safeNormalize(horizDir.m_82549_(lateral.m_82490_(lateralAmount * 1.5)).m_82549_(new Vec3(0, 0.1, 0)), horizDir);              // Wider lateral + slightly up
        directions[5] = safeNormalize(new Vec3(horizDir.f_82479_ * 0.3, 0.7, horizDir.f_82481_ * 0.3), new Vec3(0, 1, 0));   // Slightly forward + steeper up

        // Downward extreme (falling/jumping off edge)
        directions[6] = safeNormalize(new Vec3(horizDir.f_82479_ * 0.5, -0.4, horizDir.f_82481_ * 0.5), new Vec3(0, -1, 0)); // Mostly down + slight forward

        return directions;
    }

    /**
     * Safely normalize a vector, with fallback if result is invalid.
     */
    private static Vec3 safeNormalize(Vec3 vec, Vec3 fallback) {
        double lenSq = vec.m_82556_();
        if (lenSq < VECTOR_NORMALIZATION_THRESHOLD) {
            return fallback;
        }
        return vec.m_82541_();
    }

    /**
     * Try a single raycast and return a GrabTarget if successful.
     * Casts from player's eyes with lateral offset and forward adjustment.
     */
    @Nullable
    private static GrabTarget tryRaycast(LivingEntity entity, BackpackArm arm, Vec3 eyePos,
                                          Vec3 searchDir, double range, Vec3 velocity) {
        // Start from player's eyes with lateral offset
        Vec3 lateralOffset = getLateralOffset(entity, arm);
        // At high speed the start can land inside or beyond a wall, so the ray may skip the
        // nearest surface.
        Vec3 velocityOffset = velocity.m_82490_(VELOCITY_LOOKAHEAD_TICKS);
        Vec3 searchStart = eyePos.m_82549_(lateralOffset).m_82549_(velocityOffset);

        // Perform raycast
        BlockHitResult hit = entity.m_9236_().m_45547_(new ClipContext(
                searchStart,
                searchStart.m_82549_(searchDir.m_82490_(range)),
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE,
                entity
        ));

        if (hit.m_6662_() == HitResult.Type.MISS) {
            return null;
        }

        BlockPos blockPos = hit.m_82425_();
        Level level = entity.m_9236_();
        BlockState state = level.m_8055_(blockPos);

        // Rays stop on collider shapes, and the block is checked again so that only states with a
        // non-empty shape are kept.
        if (!isSolidGrabbable(state, level, blockPos)) {
            return null;
        }

        // Calculate grab position
        Vec3 grabPos = calculateGrabPosition(level, blockPos, state, hit, arm);

        // Determine grab type
        GrabType grabType = determineGrabType(grabPos, blockPos);

        return new GrabTarget(grabPos, blockPos, hit.m_82434_(), grabType);
    }

    /**
     * Score a grab target based on prediction-pointing behavior.
     * Higher scores = better targets.
     *
     * Scoring factors:
     * 1. Height level (prefer same/higher level as player)
     * 2. Distance from player
     * 3. Alignment with player's movement vector
     * 4. Distance from other arms
     */
    private static double scoreGrabTarget(LivingEntity entity, GrabTarget target, Vec3 velocity,
                                          BackpackArm currentArm, ItemStack backpack) {
        // The base value only sets an offset. Only comparisons between scores matter.
        double score = 10.0; // Base score

        Vec3 playerPos = entity.m_146892_();
        Vec3 grabPos = target.position();

        // 1. Height level scoring - prefer same level or higher
        double heightDiff = grabPos.f_82480_ - playerPos.f_82480_;
        if (heightDiff > 0) {
            // Height gives at most +1.5 for targets 3 or more blocks above eye level and at least
            // -0.6 below it.
            score += Math.min(heightDiff, 3.0) * 0.5;
        } else {
            score += Math.max(heightDiff, -3.0) * 0.2;
        }

        // 2. Distance scoring - prefer reasonable distances
        double distance = playerPos.m_82554_(grabPos);
        // The penalty applies only outside the 2..6 range. Distance 1 gives -0.3 and distance 8
        // gives -0.4.
        if (distance < 2.0) {
            score -= (2.0 - distance) * 0.3;
        } else if (distance > 6.0) {
            score -= (distance - 6.0) * 0.2;
        }

        // 3. Movement alignment - prefer targets that align with movement vector
        if (velocity.m_165925_() > 0.01) {
            Vec3 toTarget = grabPos.m_82546_(playerPos);
            if (toTarget.m_82556_() > 0.01) {
                Vec3 toTargetNorm = toTarget.m_82541_();
                // Uses the full 3D velocity, vertical part included. Alignment ranges from -1 to
                // 1, so this adds between -2 and +2.
                Vec3 velNorm = velocity.m_82541_();
                double alignment = toTargetNorm.m_82526_(velNorm);
                score += alignment * 2.0;
            }
        }

        // 4. Spacing from other arms - penalty keeps grab points spread out
        double minSpacing = 3.5;
        // Only other arms running the locomotion action with a non-zero direction and a known
        // extended position are counted.
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm != currentArm) {
                BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, backpack);
                if (LocomotionAction.ID.equals(otherArmData.actionType()) && otherArmData.direction() != 0) {
                    Vec3 otherGrabPos = otherArmData.extendedPos();
                    if (otherGrabPos != null) {
                        double armDistance = grabPos.m_82554_(otherGrabPos);
                        if (armDistance < minSpacing) {
                            // Quadratic penalty when too close
                            double closeness = minSpacing - armDistance;
                            // At an arm distance of 1.5, closeness is 2 and the penalty is 32.
                            // That outweighs every other factor combined.
                            score -= closeness * closeness * 8.0;
                        }
                    }
                }
            }
        }

        return score;
    }

    private static Vec3 getLateralVector(LivingEntity entity) {
        float yaw = entity.m_146908_();
        // Yields the same vector as getLateralOffset. Yaw 0 gives (-1, 0, 0).
        return new Vec3(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw)));
    }

    public static boolean isSolidGrabbable(BlockState state, Level level, BlockPos pos) {
        if (state.m_60795_()) {
            return false;
        }

        VoxelShape shape = state.m_60812_(level, pos);
        return !shape.m_83281_();
    }

    private static Vec3 getLateralOffset(LivingEntity entity, BackpackArm arm) {
        float yaw = entity.m_146908_();
        Vec3 rightVec = new Vec3(-Math.cos(Math.toRadians(yaw)), 0, -Math.sin(Math.toRadians(yaw)));
        double offsetAmount = LATERAL_OFFSET_BASE;

        if (arm.isLeftSide()) {
            return rightVec.m_82490_(-offsetAmount);  // Left side: negative offset
        } else {
            return rightVec.m_82490_(offsetAmount);   // Right side: positive offset
        }
    }

    /**
     * Calculate grab position on a surface, inset by SURFACE_INSET.
     * The raycast hit point is snapped to a near edge of the block's collision bounds.
     */
    private static Vec3 calculateGrabPosition(Level level, BlockPos pos, BlockState state, BlockHitResult hit, BackpackArm arm) {
        VoxelShape shape = state.m_60812_(level, pos);
        // Unreachable through tryRaycast, because isSolidGrabbable rejects empty shapes. If
        // reached, the raw hit point is used without any inset.
        if (shape.m_83281_()) {
            return hit.m_82450_();
        }

        // Multi-box shapes are snapped against their single enclosing box in world coordinates.
        AABB bounds = shape.m_83215_().m_82338_(pos);
        Direction face = hit.m_82434_();

        // Start with the raycast hit point
        Vec3 hitPos = hit.m_82450_();

        Vec3 edgePos = snapToEdge(hitPos, bounds, face, arm.isLeftSide());

        // Inset from block surface
        Vec3 faceNormal = Vec3.m_82528_(face.m_122436_());
        // Moves the point 0.15 against the face normal, into the block. A hit on a top face at y
        // 65 becomes y 64.85.
        return edgePos.m_82546_(faceNormal.m_82490_(SURFACE_INSET));
    }

    /**
     * Snap position to near block edge.
     * - The coordinate along the face normal is kept from the raycast hit point
     * - One in-face axis snaps to the side given by the arm (left/right)
     * - The other in-face axis snaps to whichever half the hit point lies in
     */
    private static Vec3 snapToEdge(Vec3 hitPos, AABB bounds, Direction face, boolean preferLeft) {
        double edgeX = hitPos.f_82479_;
        double edgeY = hitPos.f_82480_;
        double edgeZ = hitPos.f_82481_;

        // Back off slightly from exact physical edges
        final double EDGE_INSET = 0.05;

        switch (face.m_122434_()) {
            case X:  // Left/Right face - adjust Y and Z only, preserve X
                // Snap Y to the bottom or top depending on which half was hit
                edgeY = hitPos.f_82480_ < (bounds.f_82289_ + bounds.f_82292_) / 2.0
                    ? bounds.f_82289_ + EDGE_INSET
                    : bounds.f_82292_ - EDGE_INSET;
                
                // Prefer min Z for left, max Z for right
                edgeZ = preferLeft ? bounds.f_82290_ + EDGE_INSET : bounds.f_82293_ - EDGE_INSET;
                break;

            case Y:  // Top/Bottom face - adjust X and Z only, preserve Y
                // Prefer min X for left, max X for right
                edgeX = preferLeft ? bounds.f_82288_ + EDGE_INSET : bounds.f_82291_ - EDGE_INSET;
                
                // Snap Z to whichever half was hit
                edgeZ = hitPos.f_82481_ < (bounds.f_82290_ + bounds.f_82293_) / 2.0
                    ? bounds.f_82290_ + EDGE_INSET
                    : bounds.f_82293_ - EDGE_INSET;
                break;

            case Z:  // Front/Back face - adjust X and Y only, preserve Z
                // Prefer min X for left, max X for right
                edgeX = preferLeft ? bounds.f_82288_ + EDGE_INSET : bounds.f_82291_ - EDGE_INSET;
                
                // Snap Y to the bottom or top depending on which half was hit
                edgeY = hitPos.f_82480_ < (bounds.f_82289_ + bounds.f_82292_) / 2.0
                    ? bounds.f_82289_ + EDGE_INSET
                    : bounds.f_82292_ - EDGE_INSET;
                break;
        }

        return new Vec3(edgeX, edgeY, edgeZ);
    }

    /**
     * Determine grab type based on grab position relative to the block's cell.
     * - Near the boundary on two or more axes = CORNER grab
     * - Otherwise = SIDE grab
     */
    private static GrabType determineGrabType(Vec3 grabPos, BlockPos blockPos) {
        int edgeCount = 0;
        // Measured against the unit block cell, not the shape bounds. On a full block both snapped
        // axes sit at 0.05 or 0.95, so they always count and the grab is a corner.
        double threshold = 0.15;

        double relX = grabPos.f_82479_ - blockPos.m_123341_();
        double relY = grabPos.f_82480_ - blockPos.m_123342_();
        double relZ = grabPos.f_82481_ - blockPos.m_123343_();

        // Check if we are near the block boundary on each axis
        if (relX < threshold || relX > 1.0 - threshold) edgeCount++;
        if (relY < threshold || relY > 1.0 - threshold) edgeCount++;
        if (relZ < threshold || relZ > 1.0 - threshold) edgeCount++;

        // If multiple axes are pinned to their edge limits, it's a corner
        return edgeCount >= 2 ? GrabType.CORNER : GrabType.SIDE;
    }
}
