package uk.co.pelnonia.ftech_equipment.backpack.action;

import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackWeaponSlotsComponent;
import uk.co.pelnonia.ftech_equipment.mixin.EntityAccessor;
import uk.co.pelnonia.ftech_equipment.mixin.PlayerAccessor;

/**
 * Combat arm action - extends, hovers near the target, swings the weapon at it, then retracts.
 * Only runs with a weapon that BackpackWeaponSlotsComponent accepts as valid.
 */
public class AttackAction extends SwingAction {

    /**
     * Other arms are recognised as attacking by this ID, which the stagger and swinging checks
     * compare against.
     */
    public static final ResourceLocation ID = new ResourceLocation("f_tech_equipment", "attack");

    // Action state keys
    public static final String KEY_TARGET_ENTITY_ID = "targetEntityId";
    /**
     * The start and end keys are rewritten every tick while extending and hovering, so they always
     * hold the latest path.
     */
    public static final String KEY_SWING_START_X = "swingStartX";
    public static final String KEY_SWING_START_Y = "swingStartY";
    public static final String KEY_SWING_START_Z = "swingStartZ";
    public static final String KEY_SWING_END_X = "swingEndX";
    public static final String KEY_SWING_END_Y = "swingEndY";
    public static final String KEY_SWING_END_Z = "swingEndZ";

    // Configuration constants
    private static final double ATTACK_RANGE = 10.0;
    /**
     * Example: a mob 1.95 tall gives a hover height of 2.45, so a downward swing starts 0.5 above
     * its top, plus any rise.
     */
    private static final double SWING_HEIGHT_ABOVE_HITBOX = 0.5; // blocks - default swing height
    /**
     * 0.3 per tick reaches 1.0 on the fourth tick (0.3, 0.6, 0.9, 1.2).
     */
    private static final float ATTACK_SWING_SPEED = 0.3f;

    // Hover/waiting constants
    private static final int MAX_HOVER_TICKS = 1000;  // Max ticks before force attack (~50 sec)
    private static final int MIN_HOVER_TICKS = 2;     // Minimum ticks before checking attack-readiness
    private static final double HOVER_RISE_MAX = 0.7; // Max blocks to rise during waiting
    private static final double HOVER_RISE_SPEED = 0.035; // Blocks per tick of waiting

    // Hover state keys
    public static final String KEY_HOVER_TIMER = "hoverTimer";
    public static final String KEY_HOVER_START_TIME = "hoverStartTime";

    // Horizontal offset from mob center for swing start/end (creates diagonal swing path)
    private static final double SWING_HORIZONTAL_OFFSET = 1.5;

    // Phases: 0=extending, 1=swinging, 2=pausing; other phases fall back to SwingAction
    // Custom phases for AttackAction:
    public static final int PHASE_HOVER = 10;              // Waiting to attack
    public static final int PHASE_RETURN_TO_HOVER = 11;   // Moving back to hover after a swing
    /**
     * 0.05 per tick takes about 20 ticks to reach 1.0.
     */
    private static final float RETURN_TO_HOVER_SPEED = 0.05f;

    // Random swing angle (0-180 degrees) - stored in action state
    public static final String KEY_SWING_ANGLE = "swingAngle";
    public static final String KEY_SWING_UPWARD = "swingUpward";  // Whether swing goes from below mob center

    // Height threshold - if mob center is this many blocks above player eyes, enable upward swing
    private static final double UPWARD_SWING_THRESHOLD = 2.5;

    // Stagger constants
    private static final float MIN_PROGRESS_FOR_STAGGER = 0.5f;  // Must be at least 50% extended to avoid collisions
    /**
     * With a limit of 2, a third arm never joins a mob.
     */
    private static final int MAX_ARMS_PER_TARGET = 2;  // Maximum number of arms that can target the same mob

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public int getPriority() {
        return 5;
    }

    @Override
    protected float getSwingSpeed() {
        return ATTACK_SWING_SPEED;
    }

    @Override
    public @Nullable ArmTask findTask(ArmActionContext ctx) {
        if (!ctx.hasUpgrade(FTechEquipment.COMBAT_UPGRADE_ITEM.get())) {
            return null;
        }
        // Check global attack toggle
        if (!ctx.isAttackEnabled()) {
            return null;
        }

        ItemStack weapon = ctx.getWeapon();
        if (weapon == null || weapon.m_41619_()) {
            return null;
        }

        // Check if weapon is still valid for its current slot position
        if (!BackpackWeaponSlotsComponent.isValidWeapon(weapon)) {
            return null;
        }

        // Find mobs in attack range
        Vec3 playerPos = ctx.entity().m_20182_();
        // The box query returns a cube. The distance check below trims its corners, so a mob at
        // +8, +8 on two axes is inside the box but 11.3 blocks away and is skipped.
        List<Mob> nearbyMobs = ctx.level().m_6443_(Mob.class,
                new AABB(
                        playerPos.f_82479_ - ATTACK_RANGE, playerPos.f_82480_ - ATTACK_RANGE, playerPos.f_82481_ - ATTACK_RANGE,
                        playerPos.f_82479_ + ATTACK_RANGE, playerPos.f_82480_ + ATTACK_RANGE, playerPos.f_82481_ + ATTACK_RANGE
                ),
                mob -> mob.m_6084_() && !mob.m_20147_());

        // The first mob that passes every filter is taken, and the others are not considered this
        // call.
        for (Mob mob : nearbyMobs) {
            // Skip non-hostile mobs (check if it's not a monster)
            if (!(mob instanceof Monster) &&
                    !(mob instanceof EnderDragon) &&
                    !(mob instanceof Phantom) &&
                    !(mob instanceof Hoglin)
            ) {
                 continue;
            }

            // Skip if too far
            Vec3 mobCenter = getEntityCenter(mob);
            if (mobCenter.m_82554_(playerPos) > ATTACK_RANGE) {
                continue;
            }

            // Check line of sight
            if (!ctx.hasLineOfSight(mobCenter)) {
                continue;
            }

            // Check if we should skip this target due to stagger conditions
            if (shouldSkipTarget(ctx, mob, weapon)) {
                continue;
            }

            // Random swing angle (0-180 degrees) for variation
            float swingAngle = (float) (Math.random() * 180.0);

            // Determine if swing should go upward (from below mob center)
            // Enable if mob center is well above player's eye level
            double playerEyeY = ctx.entity().m_20188_();
            // Example: with eyes at y=64, a mob center above y=66.5 makes the arm start below the
            // mob and swing up.
            boolean swingUpward = mobCenter.f_82480_ > playerEyeY + UPWARD_SWING_THRESHOLD;

            // Calculate swing start position (above/side of mob) with angle and direction
            Vec3 swingEnd = calculateSwingEndPosition(mob, mobCenter, ctx.entity().m_20182_());
            double entityHeight = getEntityHeight(mob);
            double hoverHeight = entityHeight + SWING_HEIGHT_ABOVE_HITBOX;
            // This is the hitbox bottom, since the center sits half the effective height up. For a
            // dragon with an 8-block box, the center is 3.2 up, the effective height is 3.2 and
            // baseY is 1.6 up.
            double baseY = mobCenter.f_82480_ - entityHeight / 2.0;
            // Start at hover height initially (hoverRise = 0 when starting)
            Vec3 swingStart = calculateSwingStartPosition(swingEnd, ctx.entity().m_20182_(), baseY, hoverHeight, swingAngle, 0.0, swingUpward);

            // Start attack task - action state initialized, hover logic handled in tick()
            CompoundTag state = new CompoundTag();
            state.m_128405_(KEY_TARGET_ENTITY_ID, mob.m_19879_());
            // swingProgress is stored now but is only read once phase 1 begins.
            state.m_128405_(KEY_PHASE, PHASE_EXTENDING); // Start at extending, hover logic in tick()
            state.m_128350_(KEY_SWING_PROGRESS, 0.0f);
            state.m_128350_(KEY_SWING_ANGLE, swingAngle);
            state.m_128379_(KEY_SWING_UPWARD, swingUpward);

            // Store calculated positions
            state.m_128347_(KEY_SWING_START_X, swingStart.f_82479_);
            state.m_128347_(KEY_SWING_START_Y, swingStart.f_82480_);
            state.m_128347_(KEY_SWING_START_Z, swingStart.f_82481_);
            state.m_128347_(KEY_SWING_END_X, swingEnd.f_82479_);
            state.m_128347_(KEY_SWING_END_Y, swingEnd.f_82480_);
            state.m_128347_(KEY_SWING_END_Z, swingEnd.f_82481_);

            // The arm aims at the hover point with no rise, which matches what onExtending
            // recomputes each tick.
            return new ArmTask(
                    swingStart, // Initial position (at hover height)
                    weapon.m_41777_(),
                    state
            );
        }

        return null;
    }

    @Override
    public @Nullable BackpackArmComponent tick(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        CompoundTag state = arm.actionState().m_6426_();
        int phase = state.m_128451_(KEY_PHASE);

        // Sequential multi-phase logic: extending -> hover (if needed) -> swing
        // Phase 0 = extending, Phase 10 = hovering, Phase 11 = returning to hover; an aborted arm
        // (phase 0, retracting) falls through to the base class, which retracts it to idle
        if (phase == PHASE_EXTENDING && arm.direction() == 1) {
            // EXTENDING - wait for full extension, then go to hover
            if (arm.progress() >= 0.99f) {
                // Any progress at or above 0.99 counts as fully extended.
                state.m_128405_(KEY_PHASE, PHASE_HOVER);
                state.m_128405_(KEY_HOVER_TIMER, 0);
                state.m_128356_(KEY_HOVER_START_TIME, ctx.level().m_46467_());
                return arm.withActionState(state);
            } else {
                return onExtending(ctx);
            }
        }

        if (phase == PHASE_HOVER) {
            // HOVERING - waiting until the target is ready, then swing
            int hoverTicks = state.m_128451_(KEY_HOVER_TIMER) + 1;
            // The counter is incremented before any check, so the first hover tick sees 1 and
            // readiness is first checked on the second tick.
            state.m_128405_(KEY_HOVER_TIMER, hoverTicks);

            // Check if attack is still enabled
            if (!ctx.isAttackEnabled()) {
                // Every abort retracts while holding the arm's current weapon and replaces the
                // state with an empty tag, so no target or phase carries over.
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            int targetEntityId = state.m_128451_(KEY_TARGET_ENTITY_ID);
            Entity target = ctx.level().m_6815_(targetEntityId);

            // The abort checks run in a fixed order: toggle, target present, range, then line of
            // sight.
            if (target == null || !target.m_6084_()) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            Vec3 targetPos = getEntityCenter(target);
            if (targetPos.m_82554_(ctx.entity().m_20182_()) > ATTACK_RANGE) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            if (!ctx.hasLineOfSight(targetPos)) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            // Check if ready to attack based on timer and conditions
            boolean shouldStrike = false;

            // The forced strike skips the readiness check, so after MAX_HOVER_TICKS the stagger
            // and hurt checks no longer hold the arm back.
            if (hoverTicks >= MAX_HOVER_TICKS) {
                // Forced attack after max time
                shouldStrike = true;
            } else if (hoverTicks >= MIN_HOVER_TICKS) {
                // Check if mob is ready to be attacked
                shouldStrike = isMobReadyToAttack(target, ctx);
            }

            if (shouldStrike) {
                // Transition to swinging phase
                state.m_128405_(KEY_PHASE, PHASE_SWINGING);
                // Resetting progress makes the swing run from the stored hover point.
                state.m_128350_(KEY_SWING_PROGRESS, 0.0f);
                return arm.withActionState(state);
            }

            // Update position - rise slightly while waiting
            Vec3 mobCenter = getEntityCenter(target);
            Vec3 swingEnd = calculateSwingEndPosition(target, mobCenter, ctx.entity().m_20182_());
            double entityHeight = getEntityHeight(target);
            double hoverHeight = entityHeight + SWING_HEIGHT_ABOVE_HITBOX;
            // The rise grows 0.035 per tick and reaches the 0.7 cap on tick 20.
            double hoverRise = Math.min(hoverTicks * HOVER_RISE_SPEED, HOVER_RISE_MAX);
            float swingAngle = state.m_128457_(KEY_SWING_ANGLE);
            boolean swingUpward = state.m_128471_(KEY_SWING_UPWARD);
            double baseY = mobCenter.f_82480_ - entityHeight / 2.0;
            // The hover phase reuses the stored angle and direction, so the side and height of the
            // hover point stay fixed while waiting.
            Vec3 swingStart = calculateSwingStartPosition(swingEnd, ctx.entity().m_20182_(), baseY, hoverHeight, swingAngle, hoverRise, swingUpward);

            // Store current position
            state.m_128347_(KEY_SWING_START_X, swingStart.f_82479_);
            state.m_128347_(KEY_SWING_START_Y, swingStart.f_82480_);
            state.m_128347_(KEY_SWING_START_Z, swingStart.f_82481_);
            state.m_128347_(KEY_SWING_END_X, swingEnd.f_82479_);
            state.m_128347_(KEY_SWING_END_Y, swingEnd.f_82480_);
            state.m_128347_(KEY_SWING_END_Z, swingEnd.f_82481_);

            // Start and end are stored every hover tick, so the swing begins exactly where the arm
            // was left hovering.
            return arm.withExtendedPos(swingStart).withActionState(state);
        }

        if (phase == PHASE_SWINGING) {
            // SWINGING - moving toward target
            float swingProgress = state.m_128457_(KEY_SWING_PROGRESS);
            swingProgress += getSwingSpeed();

            // Get target for dynamic damage position
            int targetEntityId = state.m_128451_(KEY_TARGET_ENTITY_ID);
            Entity target = ctx.level().m_6815_(targetEntityId);

            Vec3 swingEnd;
            // While the target exists, the swing end follows it each tick. Otherwise the last
            // stored end is used, so the swing still completes.
            if (target != null && target.m_6084_()) {
                Vec3 mobCenter = getEntityCenter(target);
                swingEnd = calculateSwingEndPosition(target, mobCenter, ctx.entity().m_20182_());
                // Update stored end position for this tick
                state.m_128347_(KEY_SWING_END_X, swingEnd.f_82479_);
                state.m_128347_(KEY_SWING_END_Y, swingEnd.f_82480_);
                state.m_128347_(KEY_SWING_END_Z, swingEnd.f_82481_);
            } else {
                swingEnd = new Vec3(
                        state.m_128459_(KEY_SWING_END_X),
                        state.m_128459_(KEY_SWING_END_Y),
                        state.m_128459_(KEY_SWING_END_Z)
                );
            }

            // Damage is dealt on the tick progress first reaches 1.0, before deciding whether to
            // return to hover or pause.
            if (swingProgress >= 1.0f) {
                // Reached target - deal damage
                onSwingComplete(ctx);

                // Only a target that is still there and is a LivingEntity gets another hover
                // cycle. Anything else goes to the pause phase.
                if (target != null && target.m_6084_() && target instanceof LivingEntity livingTarget) {
                    // Target still alive - transition to return-to-hover
                    state.m_128405_(KEY_PHASE, PHASE_RETURN_TO_HOVER);
                    state.m_128350_(KEY_SWING_PROGRESS, 0.0f);
                    // Recalculate swing angle for next attack
                    state.m_128350_(KEY_SWING_ANGLE, (float) (Math.random() * 180.0));
                    return arm.withExtendedPos(swingEnd).withActionState(state);
                } else {
                    // Target gone - transition to pause, then retract
                    state.m_128405_(KEY_PHASE, PHASE_PAUSING); // Pausing phase
                    // Progress 1.0 and direction 0 hand the pause over to SwingAction, which runs
                    // phase 2 through the fallback below.
                    state.m_128350_(KEY_SWING_PROGRESS, 1.0f);
                    return arm.withExtendedPos(swingEnd).withDirection(0).withActionState(state);
                }
            } else {
                // Continue moving forward (using squared progress for acceleration)
                Vec3 swingStart = new Vec3(
                        state.m_128459_(KEY_SWING_START_X),
                        state.m_128459_(KEY_SWING_START_Y),
                        state.m_128459_(KEY_SWING_START_Z)
                );

                // Squaring the progress makes the swing start slow and end fast. At speed 0.3 the
                // eased values are 0.09, 0.36 and 0.81, and the strike lands on the fourth tick.
                float easedProgress = swingProgress * swingProgress;
                Vec3 currentPos = swingStart.m_165921_(swingEnd, easedProgress);

                state.m_128350_(KEY_SWING_PROGRESS, swingProgress);
                return arm.withExtendedPos(currentPos).withActionState(state);
            }
        }

        if (phase == PHASE_RETURN_TO_HOVER) {
            // RETURNING TO HOVER after swing - slow movement back for next attack
            float returnProgress = state.m_128457_(KEY_SWING_PROGRESS) + RETURN_TO_HOVER_SPEED;

            // Check if attack is still enabled
            if (!ctx.isAttackEnabled()) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            int targetEntityId = state.m_128451_(KEY_TARGET_ENTITY_ID);
            Entity target = ctx.level().m_6815_(targetEntityId);

            if (target == null || !target.m_6084_()) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            Vec3 targetPos = getEntityCenter(target);
            if (targetPos.m_82554_(ctx.entity().m_20182_()) > ATTACK_RANGE) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            if (!ctx.hasLineOfSight(targetPos)) {
                return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
            }

            // Calculate hover position
            Vec3 mobCenter = getEntityCenter(target);
            Vec3 swingEnd = calculateSwingEndPosition(target, mobCenter, ctx.entity().m_20182_());
            double entityHeight = getEntityHeight(target);
            double hoverHeight = entityHeight + SWING_HEIGHT_ABOVE_HITBOX;
            float swingAngle = state.m_128457_(KEY_SWING_ANGLE);
            // Recalculate swing direction based on current mob position
            double playerEyeY = ctx.entity().m_20188_();
            // Unlike the hover phase, the swing direction is recalculated every tick here and
            // written back, so the next hover uses the mob's latest height.
            boolean swingUpward = mobCenter.f_82480_ > playerEyeY + UPWARD_SWING_THRESHOLD;
            state.m_128379_(KEY_SWING_UPWARD, swingUpward);
            double baseY = mobCenter.f_82480_ - entityHeight / 2.0;
            // Hover position (no extra rise during return)
            Vec3 hoverPos = calculateSwingStartPosition(swingEnd, ctx.entity().m_20182_(), baseY, hoverHeight, swingAngle, 0.0, swingUpward);

            // Get current arm position (where we're coming from)
            Vec3 currentArmPos = arm.extendedPos();

            // Returning resets the hover timer, so the minimum wait, the forced-strike limit and
            // the rise all start again from zero.
            if (returnProgress >= 1.0f) {
                // Returned to hover - go back to hovering phase
                state.m_128405_(KEY_PHASE, PHASE_HOVER);
                state.m_128405_(KEY_HOVER_TIMER, 0);
                state.m_128356_(KEY_HOVER_START_TIME, ctx.level().m_46467_());
                state.m_128347_(KEY_SWING_START_X, hoverPos.f_82479_);
                state.m_128347_(KEY_SWING_START_Y, hoverPos.f_82480_);
                state.m_128347_(KEY_SWING_START_Z, hoverPos.f_82481_);
                state.m_128347_(KEY_SWING_END_X, swingEnd.f_82479_);
                state.m_128347_(KEY_SWING_END_Y, swingEnd.f_82480_);
                state.m_128347_(KEY_SWING_END_Z, swingEnd.f_82481_);
                // The last tick snaps exactly onto the hover point and stores it as the next swing
                // start, so the next swing begins there.
                return arm.withExtendedPos(hoverPos).withActionState(state);
            } else {
                // Continue moving back to hover position
                Vec3 newPos = currentArmPos.m_165921_(hoverPos, returnProgress);
                // Each tick moves from the arm's current position by a growing fraction of what is
                // left, so the return speeds up. Example: 5% of the distance is covered on the
                // first tick, and 10% of the rest on the second, making 14.5% in total.
                state.m_128350_(KEY_SWING_PROGRESS, returnProgress);
                return arm.withExtendedPos(newPos).withActionState(state);
            }
        }

        // Fallback to base class for the remaining phases
        return super.tick(ctx);
    }

    @Override
    protected @Nullable BackpackArmComponent onExtending(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        // Dynamically calculate start/end positions based on current mob state
        int targetEntityId = arm.actionState().m_128451_(KEY_TARGET_ENTITY_ID);
        Entity target = ctx.level().m_6815_(targetEntityId);

        if (target == null || !target.m_6084_()) {
            return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
        }

        Vec3 mobCenter = getEntityCenter(target);
        Vec3 playerPos = ctx.entity().m_20182_();

        // Extending tolerates twice ATTACK_RANGE (20 blocks), while hover and return retract
        // beyond 10.
        if (mobCenter.m_82554_(playerPos) > 20.0) {
             return arm.startRetracting().withHolding(ctx.getWeapon()).withActionState(new CompoundTag());
        }

        // Recalculate swing start and end for this tick
        Vec3 swingEnd = calculateSwingEndPosition(target, mobCenter, playerPos);
        double entityHeight = getEntityHeight(target);
        double hoverHeight = entityHeight + SWING_HEIGHT_ABOVE_HITBOX;

        // Get stored angle and direction for consistent swing path during extending
        CompoundTag state = arm.actionState().m_6426_();
        float swingAngle = state.m_128457_(KEY_SWING_ANGLE);
        boolean swingUpward = state.m_128471_(KEY_SWING_UPWARD);
        double baseY = mobCenter.f_82480_ - entityHeight / 2.0;
        // Start at hover height (hoverRise = 0) - offset direction depends on swingUpward
        Vec3 swingStart = calculateSwingStartPosition(swingEnd, playerPos, baseY, hoverHeight, swingAngle, 0.0, swingUpward);

        state.m_128347_(KEY_SWING_START_X, swingStart.f_82479_);
        state.m_128347_(KEY_SWING_START_Y, swingStart.f_82480_);
        state.m_128347_(KEY_SWING_START_Z, swingStart.f_82481_);
        state.m_128347_(KEY_SWING_END_X, swingEnd.f_82479_);
        state.m_128347_(KEY_SWING_END_Y, swingEnd.f_82480_);
        state.m_128347_(KEY_SWING_END_Z, swingEnd.f_82481_);

        return arm.withExtendedPos(swingStart).withActionState(state);
    }

    @Override
    protected void onSwingComplete(ArmActionContext ctx) {
        // Deal damage to target entity
        BackpackArmComponent arm = ctx.armData();
        int targetEntityId = arm.actionState().m_128451_(KEY_TARGET_ENTITY_ID);
        Entity target = ctx.level().m_6815_(targetEntityId);

        // Damage is only dealt when the arm's owner is a Player; any other owner completes the
        // swing with no effect.
        if (target != null && target.m_6084_()) {
            ItemStack weapon = ctx.getWeapon();
            if (weapon == null || weapon.m_41619_()) {
                return;
            }

            // Set weapon as player's held item and attack as the player so enchantments apply
            if (ctx.entity() instanceof Player player) {
                // Store original mainhand and remove its modifiers
                ItemStack originalMainhand = player.m_21205_().m_41777_();
                // The held item's modifiers are removed before the swap so they do not stack with
                // the weapon's while the attack runs.
                if (!originalMainhand.m_41619_()) {
                    player.m_21204_().m_22161_(originalMainhand.m_41638_(EquipmentSlot.MAINHAND));
                }
                // Put arm's weapon into mainhand and apply its modifiers
                player.m_150109_().m_6836_(player.m_150109_().f_35977_, weapon);
                if (!weapon.m_41619_()) {
                    player.m_21204_().m_22178_(weapon.m_41638_(EquipmentSlot.MAINHAND));
                }

                // Force a fully charged attack
                PlayerAccessor playerAttackAccessor = (PlayerAccessor) player;
                int lastAttackedTicksBefore = playerAttackAccessor.getAttackStrengthTicker();
                // The previous ticker value is saved first and put back after the attack, so the
                // player's own attack charge is left as it was.
                playerAttackAccessor.setAttackStrengthTicker(9999);

                // Attack from the arm's position rather than the player's
                CompoundTag state = ctx.armData().actionState();
                Vec3 armPosition = new Vec3(state.m_128459_(KEY_SWING_END_X), state.m_128459_(KEY_SWING_END_Y), state.m_128459_(KEY_SWING_END_Z));
                EntityAccessor playerAccessor = ((EntityAccessor) player);
                Vec3 originalPosition = playerAccessor.getPositionDirect();
                // The player's position is moved to the arm's swing end only for the attack call
                // and restored right after, so range and knockback use the arm's position while
                // the player never actually moves.
                playerAccessor.setPositionDirect(armPosition);
                player.m_5706_(target);
                playerAccessor.setPositionDirect(originalPosition);

                // Get the weapon after attack (may have broken)
                ItemStack weaponAfterAttack = player.m_21205_();

                // Remove the weapon's modifiers and restore the original mainhand with its modifiers
                if (!weaponAfterAttack.m_41619_()) {
                    // Modifiers are removed using the stack as it is after the attack, because the
                    // attack may have changed or used up the weapon.
                    player.m_21204_().m_22161_(weaponAfterAttack.m_41638_(EquipmentSlot.MAINHAND));
                }
                // Teardown mirrors setup: the held item goes back, then the ticker, then the held
                // item's modifiers are reapplied.
                player.m_150109_().m_6836_(player.m_150109_().f_35977_, originalMainhand);
                playerAttackAccessor.setAttackStrengthTicker(lastAttackedTicksBefore);
                if (!originalMainhand.m_41619_()) {
                    player.m_21204_().m_22178_(originalMainhand.m_41638_(EquipmentSlot.MAINHAND));
                }

                // An empty stack after the attack clears the arm's weapon, and the arm keeps
                // nothing of the used-up item.
                if (weaponAfterAttack.m_41619_()) {
                    ctx.setWeapon(ItemStack.f_41583_);
                } else {
                    ctx.setWeapon(weaponAfterAttack);
                }
            }
        }
    }

    @Override
    protected @Nullable BackpackArmComponent onRetracted(ArmActionContext ctx) {
        // Everything is reset, so the arm is free for any action on the next search.
        return ctx.armData()
                .withActionType(null)
                .withActionState(new CompoundTag())
                .withProgress(0.0f)
                .withDirection(0);
    }

    /**
     * Estimate weapon damage from item attributes.
     */
    private float estimateWeaponDamage(ItemStack weapon) {
        // A missing or empty weapon adds nothing to the pending damage.
        if (weapon == null || weapon.m_41619_()) {
            return 0f;
        }

        // Use attribute modifiers to get actual damage
        Multimap<Attribute, AttributeModifier> modifiers = weapon.m_41638_(EquipmentSlot.MAINHAND);
        Collection<AttributeModifier> damageModifiers = modifiers.get(Attributes.f_22281_);

        // Only ADDITION modifiers are summed on top of 1.0, so a weapon with +6 is estimated at 7.
        // Other operations are ignored.
        float totalDamage = 1.0f; // Base damage (fists)
        for (AttributeModifier modifier : damageModifiers) {
            if (modifier.m_22217_() == AttributeModifier.Operation.ADDITION) {
                totalDamage += (float) modifier.m_22218_();
            }
        }

        return totalDamage;
    }

    /**
     * Check if we should skip targeting this mob due to stagger conditions.
     * Returns true if:
     * 1. Too many arms already targeting same mob (max 2)
     * 2. Other arms targeting same mob are too early in extension (< 50%)
     * 3. Other arms' combined damage would kill the mob
     * 4. Other valid targets have fewer arms assigned (fair distribution)
     */
    private boolean shouldSkipTarget(ArmActionContext ctx, LivingEntity target, ItemStack ourWeapon) {
        int entityId = target.m_19879_();
        float pendingDamage = 0f;
        // This starts at 1.0, so rule 2 only triggers when some other arm on this mob is below
        // 0.5.
        float lowestProgress = 1.0f;
        int armsTargetingMob = 0;

        // Track arm count per target for fair distribution
        Map<Integer, Integer> armsPerTarget = new HashMap<>();

        // Check all other arms and count targets
        for (BackpackArm otherArm : BackpackArm.values()) {
            // The calling arm is excluded so it never counts toward its own limits.
            if (otherArm == ctx.arm()) {
                continue;
            }

            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, ctx.backpack());
            if (ID.equals(otherArmData.actionType())) {
                int targetId = otherArmData.actionState().m_128451_(KEY_TARGET_ENTITY_ID);
                // Arms are counted for every target they hold, including mobs outside this
                // player's range, which are then never looked up.
                armsPerTarget.merge(targetId, 1, Integer::sum);

                if (targetId == entityId) {
                    armsTargetingMob++;
                    // Track the lowest extension progress of arms on this mob
                    if (otherArmData.progress() < lowestProgress) {
                        lowestProgress = otherArmData.progress();
                    }

                    // Accumulate pending damage from other arms
                    ItemStack otherWeapon = BackpackItem.getWeaponForArm(ctx.backpack(), otherArm);
                    if (otherWeapon != null && !otherWeapon.m_41619_()) {
                        pendingDamage += estimateWeaponDamage(otherWeapon);
                    }
                }
            }
        }

        // Rule 1: Don't allow more than MAX_ARMS_PER_TARGET arms on same mob
        if (armsTargetingMob >= MAX_ARMS_PER_TARGET) {
            return true;
        }

        // Rule 2: Don't start if another arm on the same mob is < 50% extended
        if (lowestProgress < MIN_PROGRESS_FOR_STAGGER) {
            return true;
        }

        // Rule 3: Don't start if other arms' damage would kill the mob
        float mobHealth = target.m_21223_();
        // Example: another arm whose weapon has a +6 addition modifier counts as 7 pending damage,
        // so a mob with 5 health is skipped.
        if (pendingDamage >= mobHealth) {
            return true;
        }

        // Rule 4: Don't target if there's another valid mob with fewer arms
        // (ensures fair distribution of arms across targets)
        if (armsTargetingMob > 0) {
            // Because rule 1 stops at two arms, this only runs when exactly one other arm is on
            // the mob.
            int minArmsOnOtherTargets = findMinArmsOnOtherValidTargets(ctx, entityId, armsPerTarget);
            // A result of MAX_VALUE means there is no other valid target, so the mob is kept. A
            // result of 0 means an untargeted mob exists, so this one is skipped.
            if (minArmsOnOtherTargets < armsTargetingMob) {
                return true;
            }
        }

        return false;
    }

    /**
     * Find the minimum number of arms targeting any other valid target (excluding excludeEntityId).
     * Returns Integer.MAX_VALUE if no other valid targets exist.
     */
    private int findMinArmsOnOtherValidTargets(ArmActionContext ctx, int excludeEntityId, Map<Integer, Integer> armsPerTarget) {
        Vec3 playerPos = ctx.entity().m_20182_();
        int minArms = Integer.MAX_VALUE;

        List<Mob> nearbyMobs = ctx.level().m_6443_(Mob.class,
                new AABB(
                        playerPos.f_82479_ - ATTACK_RANGE, playerPos.f_82480_ - ATTACK_RANGE, playerPos.f_82481_ - ATTACK_RANGE,
                        playerPos.f_82479_ + ATTACK_RANGE, playerPos.f_82480_ + ATTACK_RANGE, playerPos.f_82481_ + ATTACK_RANGE
                ),
                mob -> mob.m_6084_() && !mob.m_20147_() && mob.m_19879_() != excludeEntityId);

        for (Mob mob : nearbyMobs) {
            // Must be a hostile mob
            if (!(mob instanceof Monster) && !(mob instanceof EnderDragon)
                    && !(mob instanceof Phantom) && !(mob instanceof Hoglin)) {
                continue;
            }

            // Must be in range
            Vec3 mobCenter = getEntityCenter(mob);
            if (mobCenter.m_82554_(playerPos) > ATTACK_RANGE) {
                continue;
            }

            // Must have line of sight
            if (!ctx.hasLineOfSight(mobCenter)) {
                continue;
            }

            // This is a valid target - check its arm count
            int armsOnThis = armsPerTarget.getOrDefault(mob.m_19879_(), 0);
            if (armsOnThis < minArms) {
                minArms = armsOnThis;
            }
        }

        return minArms;
    }

    /**
     * Calculate the end position of the swing path (at/inside the target).
     * Places the arm on the player-facing side of the mob.
     */
    private Vec3 calculateSwingEndPosition(Entity target, Vec3 mobCenter, Vec3 playerPos) {
        float mobWidth = target.m_20205_();

        // Direction from mob center to player
        Vec3 toPlayer = new Vec3(
            playerPos.f_82479_ - mobCenter.f_82479_,
            0,
            playerPos.f_82481_ - mobCenter.f_82481_
        );

        // Only the horizontal distance is used, because Y was zeroed above.
        double distance = toPlayer.m_165924_();
        // At 0.01 or less the player is almost directly above or below, so there is no usable
        // direction and the center is used.
        if (distance > 0.01) {
            // Move the end point from the mob center towards the player by up to 90% of the mob width,
            // but never more than half the distance to the player
            double offsetAmount = Math.min(mobWidth * 0.9f, distance * 0.5);
            // Example: a mob 0.6 wide with the player 4 blocks away moves min(0.54, 2.0) = 0.54
            // toward the player. At 0.8 blocks away the move is limited to 0.4.
            Vec3 offset = toPlayer.m_82542_(1.0/distance, 1.0/distance, 1.0/distance)
                                  .m_82542_(offsetAmount, offsetAmount, offsetAmount);
            return mobCenter.m_82549_(offset);
        }

        // Fallback: center of mob
        return mobCenter;
    }

    /**
     * Calculate starting position for swing.
     * Offset perpendicular to the player-mob axis for a diagonal swing path.
     *
     * @param swingEnd The target position to swing towards
     * @param playerPos The player's position
     * @param baseY The ground level of the mob (hitbox bottom)
     * @param hoverHeight The hover height above the mob's hitbox bottom
     * @param swingAngle Random angle 0-180 degrees - offset scales with cos(angle)
     * @param hoverRise Additional height to add (for gradual rise during hover)
     * @param swingUpward If true, start from below the mob; if false, start from above
     */
    private Vec3 calculateSwingStartPosition(Vec3 swingEnd, Vec3 playerPos, double baseY,
                                              double hoverHeight, float swingAngle, double hoverRise,
                                              boolean swingUpward) {
        // Get direction from mob to player (horizontal plane only)
        Vec3 toPlayer = new Vec3(
            playerPos.f_82479_ - swingEnd.f_82479_,
            0,
            playerPos.f_82481_ - swingEnd.f_82481_
        ).m_82541_();

        // Get perpendicular vector (rotate 90 degrees in XZ plane)
        Vec3 perpendicular = new Vec3(-toPlayer.f_82481_, 0, toPlayer.f_82479_);

        // Calculate horizontal offset using cos for consistent side-to-side swing path
        // cos(0°) = 1 (full offset one side), cos(90°) = 0 (center), cos(180°) = -1 (full offset other side)
        double offsetFactor = Math.cos(Math.toRadians(swingAngle));
        // Example: an angle of 60° gives cos 0.5, so the start is 0.75 blocks to one side. At 90°
        // there is no sideways offset.
        Vec3 horizontalOffset = perpendicular.m_82542_(
            SWING_HORIZONTAL_OFFSET * offsetFactor,
            SWING_HORIZONTAL_OFFSET * offsetFactor,
            SWING_HORIZONTAL_OFFSET * offsetFactor
        );

        // Height Position:
        // Upward swing: hover below the mob's hitbox bottom, swing upward
        // Downward swing: hover above the mob's top, swing downward
        double hoverY;
        // An upward swing ignores hoverHeight and starts at the hitbox bottom minus the rise.
        if (swingUpward) {
            // Hover below the mob, swing up into it
            hoverY = baseY - hoverRise;
        } else {
            // Hover above mob top, swing down into it
            hoverY = baseY + hoverHeight + hoverRise;
        }

        return new Vec3(
            swingEnd.f_82479_ + horizontalOffset.f_82479_,
            hoverY,
            swingEnd.f_82481_ + horizontalOffset.f_82481_
        );
    }

    /**
     * Calculate the appropriate target point for an entity.
     */
    private Vec3 getEntityCenter(Entity entity) {
        if (entity instanceof EnderDragon dragon) {
            // Use a point 40% up the dragon's hitbox
            AABB box = dragon.m_20191_();
            // Example: a box from y=60 to y=68 gives a target height of 63.2.
            double targetY = box.f_82289_ + (box.f_82292_ - box.f_82289_) * 0.4f;
            return new Vec3(box.m_82399_().f_82479_, targetY, box.m_82399_().f_82481_);
        }

        // Default center point
        return entity.m_20182_().m_82520_(0, entity.m_20206_() / 2.0F, 0);
    }

    /**
     * Get the effective height of an entity for calculations.
     * (For dragons, this is 40% of the hitbox height.)
     */
    private double getEntityHeight(Entity entity) {
        if (entity instanceof EnderDragon dragon) {
            AABB box = dragon.m_20191_();
            // This matches getEntityCenter, so baseY for a dragon comes out 20% up its box.
            return (box.f_82292_ - box.f_82289_) * 0.4f;
        }
        return entity.m_20206_();
    }

    /**
     * Check if the target mob is ready to be attacked.
     * Used during hover phase to determine when to attack.
     * Returns false if another arm is already swinging at this mob (stagger behavior).
     */
    private boolean isMobReadyToAttack(Entity target, ArmActionContext ctx) {
        if (target instanceof Mob mob) {
            // Not ready while the mob was hurt only a few ticks ago
            if (mob.f_20916_ > 3) {
                return false;
            }

            // Check if another arm is already swinging at this target (stagger behavior)
            if (isAnotherArmSwingingAtTarget(ctx, target.m_19879_())) {
                return false;
            }

            return true;
        }

        // Targets that are not a Mob are always ready at once.
        return true;
    }

    /**
     * Check if another backpack arm is currently in phase 1 (swinging) targeting the same entity.
     */
    private boolean isAnotherArmSwingingAtTarget(ArmActionContext ctx, int entityId) {
        for (BackpackArm otherArm : BackpackArm.values()) {
            if (otherArm == ctx.arm()) {
                continue;
            }

            BackpackArmComponent otherArmData = BackpackItem.getArmData(otherArm, ctx.backpack());
            if (ID.equals(otherArmData.actionType())) {
                int targetId = otherArmData.actionState().m_128451_(KEY_TARGET_ENTITY_ID);
                if (targetId == entityId) {
                    // Check if that arm is swinging (phase == 1)
                    int phase = otherArmData.actionState().m_128451_(KEY_PHASE);
                    // Only an arm in phase 1 blocks a strike. Arms that are hovering or returning
                    // do not.
                    if (phase == PHASE_SWINGING) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
