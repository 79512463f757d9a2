package uk.co.pelnonia.ftech_equipment.forge.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.ICurioRenderer;

import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmPath;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.action.AttackAction;
import uk.co.pelnonia.ftech_equipment.backpack.action.LocomotionAction;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackArmVertModel;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackHandModel;
import uk.co.pelnonia.ftech_equipment.client.render.BackpackModel;
import uk.co.pelnonia.ftech_equipment.client.render.IBackpackArmRenderer;

/**
 * Draws the backpack worn in a Curios slot, and draws its arms through IBackpackArmRenderer. The
 * smoothing maps are static, so every instance of this renderer shares one arm state per player
 * and arm.
 */
public class CuriosBackpackRenderer implements ICurioRenderer, IBackpackArmRenderer {
    protected final BackpackModel backpackModel;
    protected final BackpackArmVertModel backpackArmVertModel;
    protected final BackpackHandModel backpackHandModel;
    protected final ResourceLocation backpackTexture;
    protected final ResourceLocation backpackArmVertTexture;
    protected final ResourceLocation backpackHandTexture;

    private static final ResourceLocation DEFAULT_BACKPACK_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/entity/trinket/backpack.png");
    private static final ResourceLocation DEFAULT_BACKPACK_ARM_VERT_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/entity/trinket/backpack_arm_vert.png");
    private static final ResourceLocation DEFAULT_BACKPACK_HAND_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("f_tech_equipment", "textures/entity/trinket/backpack_hand.png");

    // Smoothing state for arm animations (keyed by player UUID + ":" + arm.name())
    private static final Map<String, Vec3> smoothedArmPositions = new HashMap<>();
    /**
     * Entries are created on an arm's first drawn frame. They are removed only when that arm's
     * smoothed progress falls to 0.01 or below.
     */
    private static final Map<String, Float> smoothedArmProgress = new HashMap<>();

    // Smoothing factor for position/progress (0.0-1.0, lower = smoother but more lag)
    protected static final float ARM_SMOOTH_FACTOR = 0.15f;

    public CuriosBackpackRenderer() {
        this(new BackpackModel(BackpackModel.createBodyLayer().m_171564_()),
                new BackpackArmVertModel(BackpackArmVertModel.createBodyLayer().m_171564_()),
                new BackpackHandModel(BackpackHandModel.createBodyLayer().m_171564_()),
                DEFAULT_BACKPACK_TEXTURE,
                DEFAULT_BACKPACK_ARM_VERT_TEXTURE,
                DEFAULT_BACKPACK_HAND_TEXTURE);
    }

    public CuriosBackpackRenderer(
            BackpackModel backpackModel,
            BackpackArmVertModel backpackArmVertModel,
            BackpackHandModel backpackHandModel,
            ResourceLocation backpackTexture,
            ResourceLocation backpackArmVertTexture,
            ResourceLocation backpackHandTexture
    ) {
        this.backpackModel = backpackModel;
        this.backpackArmVertModel = backpackArmVertModel;
        this.backpackHandModel = backpackHandModel;
        this.backpackTexture = backpackTexture;
        this.backpackArmVertTexture = backpackArmVertTexture;
        this.backpackHandTexture = backpackHandTexture;
    }

    public BackpackModel getBackpackModel() {
        return backpackModel;
    }

    public BackpackArmVertModel getBackpackArmVertModel() {
        return backpackArmVertModel;
    }

    public BackpackHandModel getBackpackHandModel() {
        return backpackHandModel;
    }

    public ResourceLocation getBackpackTexture() {
        return backpackTexture;
    }

    public ResourceLocation getBackpackArmVertTexture() {
        return backpackArmVertTexture;
    }

    public ResourceLocation getBackpackHandTexture() {
        return backpackHandTexture;
    }

/**
 * The tilt is applied inside the saved pose and undone after the model draw, so it does not carry
 * into later layers.
 */
public <T extends LivingEntity, M extends EntityModel<T>> void render(
    ItemStack itemStack,
    SlotContext slotContext,
    PoseStack poseStack,
    RenderLayerParent<T, M> renderLayerParent,
    MultiBufferSource multiBufferSource,
    int light,
    float limbSwing,
    float limbSwingAmount,
    float partialTicks,
    float ageInTicks,
    float netHeadYaw,
    float headPitch
) {

    // Main backpack item
    int overlay = OverlayTexture.f_118083_;

    poseStack.m_85836_();

    // The tilt is applied before the shift, so the shift of 0.2 up and 0.05 back is measured along
    // the tilted axes.
    if (slotContext.entity().m_6047_()) {
        poseStack.m_252781_(Axis.f_252529_.m_252977_(25));
        poseStack.m_252880_(0.0f, 0.2f, -0.05f);
    }

    VertexConsumer buffer = multiBufferSource.m_6299_(backpackModel.m_103119_(backpackTexture));
    backpackModel.m_7695_(poseStack, buffer, light, overlay, 1.0f, 1.0f, 1.0f, 1.0f);
    poseStack.m_85849_();
}

    // Render the arms
    @Override
    public void renderArms(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, LivingEntity player, float tickDelta, ItemStack itemStack) {

        // Now render the arms
        for (BackpackArm arm : BackpackArm.values()) {
            // Arms are drawn in enum order. Each renderArm call saves and restores the pose
            // itself, so one arm's transforms never reach the next.
            renderArm(poseStack, bufferSource, light, overlay, player, arm, tickDelta, itemStack);
        }
    }

    protected void renderHand(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, float tickDelta, float fingerAngle)
    {

        // Draw finger tips
        VertexConsumer buffer = bufferSource.m_6299_(backpackHandModel.m_103119_(backpackHandTexture));
        poseStack.m_85836_();

        // Orient the hand model to the end of the arm
        poseStack.m_252781_(Axis.f_252529_.m_252977_(180));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(90));
        // This shift comes before the 1.5 scale, so it is not multiplied by it.
        poseStack.m_252880_(0.0f, -1.7f, 0.0f);
        poseStack.m_85841_(1.5f, 1.5f, 1.5f);
        // The two fingers mirror each other. An angle of 7 gives -48 and 48 degrees, and -25 gives
        // -80 and 80 degrees, so a lower angle spreads them wider.
        backpackHandModel.finger1.f_104205_ = (float)Math.toRadians(-55 + fingerAngle);
        backpackHandModel.finger2.f_104205_ = (float)Math.toRadians(55 - fingerAngle);

        backpackHandModel.m_7695_(poseStack, buffer, light, overlay, 1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();
    }

    // render a single arm
    protected void renderArm(PoseStack poseStack, MultiBufferSource bufferSource, int light, int overlay, LivingEntity player, BackpackArm arm, float tickDelta, ItemStack itemStack) {

        BackpackArmComponent armData = BackpackItem.getArmData(arm, itemStack);

        // Apply smoothing to arm animation values
        float smoothedProgress = getSmoothedArmProgress(player, arm, armData.progress());

        // Skip if arm is fully retracted
        if (smoothedProgress <= 0.01f) {
            // Clearing the state makes the next extension start at its target instead of easing
            // from where the arm last was.
            resetSmoothedState(player, arm);
            return;
        }

        // Get target position and apply smoothing
        Vec3 targetPos = armData.extendedPos();
        Vec3 smoothedPos = getSmoothedArmPosition(player, arm, targetPos);

        // First draw the vert
        VertexConsumer buffer = bufferSource.m_6299_(backpackArmVertModel.m_103119_(backpackArmVertTexture));

        poseStack.m_85836_();

        // Is it in first person?
        boolean firstPerson = Minecraft.m_91087_().f_91066_.m_92176_().m_90612_();
        // Comparing entity ids keeps other players' arms fully drawn in first person. The null
        // check covers frames where no local player exists.
        boolean isSelf = Minecraft.m_91087_().f_91074_ != null && player.m_19879_() == Minecraft.m_91087_().f_91074_.m_19879_();

        List<BackpackArmPath> backpackArmPath = BackpackItem.getPartialArmPath(player, arm, smoothedPos, tickDelta, smoothedProgress);

        // The pose saved above must be restored before this early return.
        if (backpackArmPath.isEmpty()) {
            poseStack.m_85849_();
            return;
        }

        BackpackArmPath last = backpackArmPath.get(backpackArmPath.size() - 1);

        // If no segment is drawn, for example because all were skipped, the head is oriented by
        // the path's last entry.
        BackpackArmPath lastRendered = last;

        int segmentIndex = 0;
        // First, draw the vert for the arm
        for (BackpackArmPath segment : backpackArmPath) {

            // In first person mode, don't draw the first segments of the player's own arm
            if (firstPerson && isSelf && segmentIndex <= 10) {
                segmentIndex++;
                continue;
            }

            // Skip segments too close to the end of the arm
            if (segment.pos().m_82554_(last.pos()) < ((1.0f/4f) * backpackArmPath.size() * 0.011f)
            ) {
                continue;
            }

            poseStack.m_85836_();
            poseStack.m_85837_(segment.pos().f_82479_, segment.pos().f_82480_, segment.pos().f_82481_);

            // create a model matrix that's oriented along the segment direction
            Quaternionf rotation = getRotationForDirection(segment.delta());
            poseStack.m_252781_(rotation);

            backpackArmVertModel.m_7695_(poseStack, buffer, light, overlay, 1.0f, 1.0f, 1.0f, 1.0f);

            lastRendered = segment;

            poseStack.m_85849_();

            segmentIndex++;
        }

        boolean isLocomotion = LocomotionAction.ID.equals(armData.actionType());

        // The head is drawn unless the arm holds that one item. During locomotion it is always
        // drawn.
        if ((!armData.holdingStack().m_150930_(Items.f_42263_) || isLocomotion) && !backpackArmPath.isEmpty()) {

            // Now draw the head of the arm
            poseStack.m_85836_();

            // At the end of the arms
            double headX = last.pos().f_82479_;
            double headY = last.pos().f_82480_;
            double headZ = last.pos().f_82481_;

            boolean isMining = armData.miningTotalTicks() > 0;

            if (isMining) {
                // Mining: pull the arm head back half a block along the arm direction
                Vec3 direction = last.delta().m_82541_();
                double offset = 0.5;
                headX -= direction.f_82479_ * offset;
                headY -= direction.f_82480_ * offset;
                headZ -= direction.f_82481_ * offset;
            }

            poseStack.m_85837_(headX, headY, headZ);

            // create a model matrix that's oriented along the segment direction
            poseStack.m_252781_(getRotationForDirection(lastRendered.delta()));

            float twistCorrection = calculateTwistCorrection(last.delta());
            poseStack.m_252781_(Axis.f_252393_.m_252977_(twistCorrection));

            // 100f means a size of 10 will be 0.1 and 20 will be 0.2 and so on.
            float scale = Mth.m_14036_(backpackArmPath.size() / 100.0f, 0.1f, 0.8f);

            poseStack.m_85841_(scale, scale, scale);

            poseStack.m_252781_(Axis.f_252529_.m_252977_(-90));
            poseStack.m_252781_(Axis.f_252436_.m_252977_(90));

            if (AttackAction.ID.equals(armData.actionType())) {
                float swingAngle = armData.actionState().m_128457_("swingAngle");

                if (swingAngle > 0) {
                    // A positive swing is mirrored around 90 and then halved. 30 becomes 60 and
                    // then 30. Zero stays zero, and negative values are only halved.
                    swingAngle = 90 - swingAngle;
                }
                swingAngle *= 0.5f;

                poseStack.m_252781_(Axis.f_252436_.m_252977_(-swingAngle));
            }
            
            // Every item except the drill is held by the hand
            if (!(armData.holdingStack().m_41720_() instanceof RoboticDrillItem)) {
                float fingerAngle;
                if (isLocomotion) {
                    fingerAngle = armData.actionState().m_128457_("fingerAngle");
                } else if (armData.holdingStack().m_41720_() instanceof BlockItem) {
                    fingerAngle = -25f;
                } else {
                    fingerAngle = 7f;
                }

                // The hand is drawn before the attack tilt and the mining spin, so those
                // transforms move only the held item.
                renderHand(poseStack, bufferSource, light, overlay, tickDelta, fingerAngle);
            }

            // Tilt the held item for attacks
            if (AttackAction.ID.equals(armData.actionType())) {
                poseStack.m_252781_(Axis.f_252403_.m_252977_(-30.0f));
                poseStack.m_252880_(-0.4f, 0.4f, 0.0f);
                poseStack.m_85841_(1.2f, 1.2f, 1.2f);
            }

            if (isMining) {
                float gameTime = player.f_19797_ + tickDelta; // time + fraction of tick
                // At 36 degrees per tick the item spins a full turn every 10 ticks. At tick 25
                // with a delta of 0.5, 25.5 × 36 = 918, which gives 198 degrees.
                float rotationSpeed = 36f; // degrees per tick
                float rotation = (gameTime * rotationSpeed) % 360.0f;

                poseStack.m_252781_(Axis.f_252436_.m_252977_(rotation));
                poseStack.m_252880_(0.0f, 0.0f, 0.0625f);
            }

            // During locomotion only the hand is shown; no item is drawn.
            if (!isLocomotion) {
                Minecraft.m_91087_().m_91291_().m_269128_(
                        armData.holdingStack(),
                        ItemDisplayContext.FIXED,
                        light, OverlayTexture.f_118083_,
                        poseStack, bufferSource, player.m_9236_(), 0
                );
            }
            poseStack.m_85849_();
        }

        poseStack.m_85849_();
    }

    /**
     * Calculate twist rotation to align model's vertical with world vertical.
     * Returns the angle in degrees to apply around -Z to correct model twist.
     *
     * @param direction The aiming direction
     */
    protected static float calculateTwistCorrection(Vec3 direction) {
        // When the direction is within about 8 degrees of vertical (|y| > 0.99), yaw is undefined
        // and no twist is applied.
        direction = direction.m_82541_();
        org.joml.Vector3f dir = direction.m_252839_();

        // Check if direction is nearly vertical
        if (Math.abs(dir.y) > 0.99f) {
            // For vertical directions, we lose yaw information, so just return 0
            return 0.0f;
        }

        // Get the quaternion that will be applied
        Quaternionf dirRotation = getRotationForDirection(direction);

        // Apply rotation to model's local up vector to see where it points after rotation
        org.joml.Vector3f rotatedUp = new org.joml.Vector3f(0, 1, 0);
        dirRotation.transform(rotatedUp);

        // Target world vertical
        org.joml.Vector3f worldUp = new org.joml.Vector3f(0, 1, 0);

        // Project both "up" vectors onto the plane perpendicular to the direction
        // This gives us a pure rotation around Z axis
        float dotWorld = worldUp.dot(dir);
        org.joml.Vector3f worldUpProj = new org.joml.Vector3f(worldUp).sub(new org.joml.Vector3f(dir).mul(dotWorld));

        // If projected vector is too small, we're looking nearly straight up/down
        if (worldUpProj.lengthSquared() < 0.0001f) {
            return 0.0f;
        }
        worldUpProj.normalize();

        float dotRotated = rotatedUp.dot(dir);
        org.joml.Vector3f rotatedUpProj = new org.joml.Vector3f(rotatedUp).sub(new org.joml.Vector3f(dir).mul(dotRotated));

        if (rotatedUpProj.lengthSquared() < 0.0001f) {
            return 0.0f;
        }
        rotatedUpProj.normalize();

        // Calculate the signed angle between the two projected vectors
        // We want to rotate rotatedUp to match worldUp
        float dot = worldUpProj.dot(rotatedUpProj);
        // Clamping keeps acos from returning NaN when rounding pushes the dot product slightly
        // past ±1.
        dot = Math.max(-1.0f, Math.min(1.0f, dot)); // Clamp

        float angle = (float) Math.toDegrees(Math.acos(dot));

        // Determine sign: check if we need clockwise or counter-clockwise rotation
        org.joml.Vector3f cross = new org.joml.Vector3f();
        rotatedUpProj.cross(worldUpProj, cross);
        // acos gives only the size of the angle. The cross product's side of the direction decides
        // whether the result is negated.
        if (cross.dot(dir) < 0) {
            angle = -angle;
        }

        return angle;
    }

    /**
     * Creates a quaternion rotation that orients a model to point in the given direction.
     * Assumes the model's forward direction is -Z.
     */
    protected static Quaternionf getRotationForDirection(Vec3 direction) {
        Quaternionf rotation = new Quaternionf();

        // Model forward (-Z)
        org.joml.Vector3f forward = new org.joml.Vector3f(0, 0, -1);

        // Normalize target direction
        float dot = forward.dot(direction.m_82541_().m_252839_());

        // Handle special cases where vectors are parallel or anti-parallel
        if (dot < -0.999999f) {
            // Forward and direction point in opposite directions
            // Rotate 180° around Y axis to orient backwards
            rotation.rotateAxis((float) Math.PI, 0.0f, 1.0f, 0.0f);
        } else {
            // General case: compute rotation axis and angle
            org.joml.Vector3f axis = new org.joml.Vector3f();
            forward.cross(direction.m_82541_().m_252839_(), axis);

            // Nearly parallel vectors are already aligned and need no rotation
            if (axis.lengthSquared() >= 1e-6f) {
                axis.normalize();
                float angle = (float) Math.acos(dot);
                rotation.rotateAxis(angle, axis.x, axis.y, axis.z);
            }
        }

        return rotation;
    }

    /**
     * Get smoothed arm position using exponential moving average.
     */
    protected Vec3 getSmoothedArmPosition(LivingEntity player, BackpackArm arm, Vec3 targetPos) {
        // This key format must match the ones in getSmoothedArmProgress and resetSmoothedState, or
        // the reset will miss entries.
        String key = player.m_20148_().toString() + ":" + arm.name();

        Vec3 currentSmoothed = smoothedArmPositions.get(key);

        // First frame for this arm - use target directly and store it
        if (currentSmoothed == null) {
            // The first frame returns the target unchanged, so a newly extended arm does not slide
            // in from the origin.
            smoothedArmPositions.put(key, targetPos);
            return targetPos;
        }

        // Apply exponential moving average (lerps between last position and new position)
        Vec3 newSmoothed = currentSmoothed.m_165921_(targetPos, ARM_SMOOTH_FACTOR);
        smoothedArmPositions.put(key, newSmoothed);
        return newSmoothed;
    }

    /**
     * Get smoothed arm progress using exponential moving average.
     */
    protected float getSmoothedArmProgress(LivingEntity player, BackpackArm arm, float targetProgress) {
        String key = player.m_20148_().toString() + ":" + arm.name();

        Float currentSmoothed = smoothedArmProgress.get(key);

        // First frame for this arm - use target directly and store it
        if (currentSmoothed == null) {
            smoothedArmProgress.put(key, targetProgress);
            return targetProgress;
        }

        // Apply exponential moving average (lerps between last progress and new progress)
        float newSmoothed = currentSmoothed + (targetProgress - currentSmoothed) * ARM_SMOOTH_FACTOR;
        smoothedArmProgress.put(key, newSmoothed);
        return newSmoothed;
    }

    /**
     * Reset smoothed state for a specific arm when it's fully retracted.
     */
    public static void resetSmoothedState(LivingEntity player, BackpackArm arm) {
        String key = player.m_20148_().toString() + ":" + arm.name();

        smoothedArmPositions.remove(key);
        smoothedArmProgress.remove(key);
    }
}
