package uk.co.pelnonia.ftech_equipment.backpack.locomotion;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;

/**
 * Client-side locomotion controller.
 * Applies horizontal movement and hover forces to the player while backpack arms are grabbing surfaces.
 */
public class LocomotionControllerClient {

    private static long lastTickTime = 0;
    private static final long PAUSE_THRESHOLD_MS = 100; // Consider paused if >100ms since last tick

    public static void tickClient(ItemStack backpack, LocalPlayer player) {
        if (player == null || player.m_9236_() == null || !player.m_9236_().f_46443_) {
            return;
        }

        // Pause locomotion when the game is paused
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91104_()) {
            // Returning leaves lastTickTime untouched, so the first tick after unpausing sees a
            // long gap and is skipped.
            return;
        }

        // Clearing lastTickTime stops the first tick after re-enabling from counting as a pause.
        if (!BackpackItem.isLocomotionEnabled(backpack)) {
            // Reset last tick time when locomotion is disabled
            lastTickTime = 0;
            return;
        }

        // Detect if game was paused (time since last tick is very long)
        long currentTime = System.currentTimeMillis();
        // The first tick after a reset to 0 always proceeds. A gap over PAUSE_THRESHOLD_MS, from a
        // pause or a lag spike, costs one tick before forces resume.
        if (lastTickTime > 0 && (currentTime - lastTickTime) > PAUSE_THRESHOLD_MS) {
            // Game was paused - reset and skip this tick
            lastTickTime = currentTime;
            return;
        }
        lastTickTime = currentTime;

        int grabbingArms = LocomotionController.countGrabbingArms(backpack);
        // With no grabbing arm, no force applies. Fewer than MIN_ARMS_FOR_LOCOMOTION arms still
        // hover, but get no horizontal force or jump.
        if (grabbingArms < 1) return;

        // Get player input directly
        boolean wantsForward = mc.f_91066_.f_92085_.m_90857_();
        boolean wantsBackward = mc.f_91066_.f_92087_.m_90857_();
        boolean wantsLeft = mc.f_91066_.f_92086_.m_90857_();
        boolean wantsRight = mc.f_91066_.f_92088_.m_90857_();
        boolean wantsJump = mc.f_91066_.f_92089_.m_90857_();
        boolean wantsCrouch = mc.f_91066_.f_92090_.m_90857_();

        // Horizontal movement
        Vec3 movementForce = Vec3.f_82478_;
        if (grabbingArms >= LocomotionController.MIN_ARMS_FOR_LOCOMOTION) {
            movementForce = calculateMovementForce(player, wantsForward, wantsBackward, wantsLeft, wantsRight);
        }

        // Vertical movement (hovering)
        // When crouching: reduce hover force
        double verticalMoveForce = 0;
        double distToGround = getDistanceToGround(player);

        {
            // Hover logic (prevent flying high without arms/jumping)
            verticalMoveForce = LocomotionController.UPWARD_FORCE * (LocomotionController.GROUND_CLEARANCE_THRESHOLD - distToGround) + LocomotionController.UPWARD_FORCE * player.m_20184_().f_82480_ * -0.6f;
            if(verticalMoveForce < 0){
                verticalMoveForce = 0;
            }
            // Crouching scales hover to 60% and skips fall braking.
            if(wantsCrouch){
                verticalMoveForce *= 0.6f;
            } else {
                // Fall braking adds each step, near 0.2, 0.3 and 0.4, that the downward speed
                // exceeds. For example, a speed of -0.35 adds about 0.5.
                for(float i=0.2f; i<0.5f; i+=0.1f){
                    if(player.m_20184_().f_82480_ < -i){
                        verticalMoveForce += i;
                    }
                }
            }

            // Within 2 blocks of ground, falling faster than 0.1 adds 20% of the fall speed, so
            // -0.5 adds 0.1.
            if(distToGround < 2){
                if(player.m_20184_().f_82480_ < -0.1f){
                    verticalMoveForce += Math.abs(player.m_20184_().f_82480_) * 0.2f;
                }
            }

            if(verticalMoveForce < 0){
                verticalMoveForce = 0;
            }
        }

        // Jump adds upward force
        if (wantsJump && !wantsCrouch && grabbingArms >= LocomotionController.MIN_ARMS_FOR_LOCOMOTION) {
            verticalMoveForce += LocomotionController.JUMP_FORCE;
        }
        // Apply movement forces
        double forceMultiplier = 1.0;
        // The first match wins, so elytra outranks lava and lava outranks water.
        if (player.m_21255_()) {
            forceMultiplier = LocomotionController.ELYTRA_FORCE_MULTIPLIER;
        } else if (player.m_20077_()) {
            forceMultiplier = LocomotionController.LAVA_FORCE_MULTIPLIER;
        } else if (player.m_20069_()) {
            forceMultiplier = LocomotionController.WATER_FORCE_MULTIPLIER;
        }
        double addVelX = (movementForce.f_82479_ * forceMultiplier);
        double addVelY = (verticalMoveForce * forceMultiplier);
        double addVelZ = (movementForce.f_82481_ * forceMultiplier);
        Vec3 currentVel = player.m_20184_();
        // The change is added to the current velocity each tick, not set, and may push it no
        // faster than the maximum speeds; speed above them from elsewhere is kept, not cut.
        Vec3 newVel = currentVel.m_82520_(addVelX, addVelY, addVelZ);
        double maxHorizontal = Math.max(LocomotionController.MAX_HORIZONTAL_SPEED, Math.hypot(currentVel.f_82479_, currentVel.f_82481_));
        double horizontal = Math.hypot(newVel.f_82479_, newVel.f_82481_);
        double scale = horizontal > maxHorizontal ? maxHorizontal / horizontal : 1.0;
        double maxVertical = Math.max(LocomotionController.MAX_VERTICAL_SPEED, currentVel.f_82480_);
        player.m_20256_(new Vec3(newVel.f_82479_ * scale, Math.min(newVel.f_82480_, maxVertical), newVel.f_82481_ * scale));
    }

    private static Vec3 calculateMovementForce(LivingEntity entity, boolean forward, boolean backward, boolean left, boolean right) {
        if (!forward && !backward && !left && !right) return Vec3.f_82478_;

        float yaw = entity.m_146908_();

        // Minecraft yaw: 0 = south, 90 = west, 180 = north, 270 = east
        // Forward vector based on yaw
        Vec3 lookDir = new Vec3(
            -Math.sin(Math.toRadians(yaw)),
            0,
            Math.cos(Math.toRadians(yaw))
        ).m_82541_();

        // Right vector (perpendicular to look direction)
        Vec3 rightDir = new Vec3(-lookDir.f_82481_, 0, lookDir.f_82479_);

        // Yaw 0 gives look (0,0,1) and right (-1,0,0). Sums are not normalised: forward plus right
        // is about 1.22 × MOVEMENT_SPEED.
        Vec3 force = Vec3.f_82478_;
        if (forward) {
            force = force.m_82549_(lookDir.m_82490_(LocomotionController.MOVEMENT_SPEED));
        }
        if (backward) {
            force = force.m_82549_(lookDir.m_82490_(-LocomotionController.MOVEMENT_SPEED * 0.5));
        }
        if (left) {
            force = force.m_82549_(rightDir.m_82490_(-LocomotionController.MOVEMENT_SPEED * 0.7));
        }
        if (right) {
            force = force.m_82549_(rightDir.m_82490_(LocomotionController.MOVEMENT_SPEED * 0.7));
        }
        return force;
    }

    /**
     * Get distance from player to ground level below them.
     * Fluid blocks count as ground at their block position.
     */
    private static double getDistanceToGround(LivingEntity entity) {
        var level = entity.m_9236_();
        var playerPos = entity.m_20183_();

        // Check blocks below player for collision
        for (int y = 0; y < 10; y++) {
            var checkPos = playerPos.m_6625_(y);
            var blockState = level.m_8055_(checkPos);

            if (blockState.m_60795_()) {
                continue;
            }

            // Blocks containing fluid: use block position as ground level
            if (!blockState.m_60819_().m_76178_()) {
                // Measures to the fluid block's own Y, not the fluid surface.
                return entity.m_20186_() - checkPos.m_123342_();
            }

            // For normal blocks, check if they'd block movement
            var shape = blockState.m_60812_(level, checkPos);
            if (!shape.m_83281_()) {
                double groundY = checkPos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                return entity.m_20186_() - groundY;
            }
        }

        // No ground found within 10 blocks
        return 10.0;
    }
}
