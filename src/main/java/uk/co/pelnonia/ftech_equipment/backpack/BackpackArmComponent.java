package uk.co.pelnonia.ftech_equipment.backpack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Represents the state of a single arm on the backpack.
 * Supports action types for different behaviors (mining, pickup, etc.).
 */
public record BackpackArmComponent(
    Vec3 extendedPos,
    float progress,
    int direction,
    ItemStack holdingStack,
    @Nullable ResourceLocation actionType,
    CompoundTag actionState
) {
    // Action type identifiers (path part of the action type)
    public static final String ACTION_MINING = "mining";
    public static final String ACTION_PLACING = "placing";
    public static final String ACTION_PICKUP = "pickup";
    
    // State keys for common data
    private static final String KEY_MINING_PROGRESS = "miningProgress";
    private static final String KEY_MINING_TOTAL_TICKS = "miningTotalTicks";
    private static final String KEY_PICKUP_TARGET_ENTITY_ID = "pickupTargetEntityId";
    
    /**
     * Creates a component without action type and with empty action state.
     */
    public BackpackArmComponent(Vec3 extendedPos, float progress, int direction, ItemStack holdingStack) {
        // With no action type and an empty state, isIdle depends only on progress, and the legacy
        // getters read 0, 0 and -1.
        this(extendedPos, progress, direction, holdingStack, null, new CompoundTag());
    }
    
    /**
     * Constructor with mining progress and no pickup target.
     * Automatically determines action type based on holdingStack and mining state.
     */
    public BackpackArmComponent(Vec3 extendedPos, float progress, int direction, ItemStack holdingStack, 
                                int miningProgress, int miningTotalTicks) {
        // -1 means no pickup target. determineActionType and createActionState treat every
        // negative id as absent.
        this(extendedPos, progress, direction, holdingStack, miningProgress, miningTotalTicks, -1);
    }
    
    /**
     * Constructor with mining and pickup state.
     * Automatically determines action type based on provided state.
     */
    public BackpackArmComponent(Vec3 extendedPos, float progress, int direction, ItemStack holdingStack, 
                                int miningProgress, int miningTotalTicks, int pickupTargetEntityId) {
        // The action type is derived from the legacy fields. Pickup wins over mining, and mining
        // wins over placing. Values that are not positive are left out of the state.
        this(extendedPos, progress, direction, holdingStack, 
             determineActionType(miningTotalTicks, pickupTargetEntityId, holdingStack, direction),
             createActionState(miningProgress, miningTotalTicks, pickupTargetEntityId));
    }
    
    /**
     * Creates a new component with updated position.
     */
    public BackpackArmComponent withExtendedPos(Vec3 pos) {
        return new BackpackArmComponent(pos, progress, direction, holdingStack, actionType, actionState);
    }
    
    /**
     * Creates a new component with updated progress.
     */
    public BackpackArmComponent withProgress(float p) {
        return new BackpackArmComponent(extendedPos, p, direction, holdingStack, actionType, actionState);
    }
    
    /**
     * Creates a new component with updated direction.
     */
    public BackpackArmComponent withDirection(int d) {
        return new BackpackArmComponent(extendedPos, progress, d, holdingStack, actionType, actionState);
    }
    
    /**
     * Creates a new component with updated held item.
     */
    public BackpackArmComponent withHolding(ItemStack stack) {
        return new BackpackArmComponent(extendedPos, progress, direction, stack, actionType, actionState);
    }
    
    /**
     * Creates a new component with a specific action type.
     */
    public BackpackArmComponent withActionType(@Nullable ResourceLocation type) {
        return new BackpackArmComponent(extendedPos, progress, direction, holdingStack, type, actionState);
    }
    
    /**
     * Creates a new component with updated action state.
     */
    public BackpackArmComponent withActionState(CompoundTag state) {
        return new BackpackArmComponent(extendedPos, progress, direction, holdingStack, actionType, state);
    }
    
    /**
     * Creates a new component set to retract.
     */
    public BackpackArmComponent startRetracting() {
        // Direction 0 marks retraction. Action type and state are kept, so the arm still reports
        // its action while it pulls back.
        return new BackpackArmComponent(extendedPos, progress, 0, holdingStack, actionType, actionState);
    }
    
    /**
     * Creates a new component in idle state.
     */
    public BackpackArmComponent idle() {
        // This ignores every field of the current instance and builds the same value as
        // getDefault().
        return new BackpackArmComponent(Vec3.f_82478_, 0.0f, 0, ItemStack.f_41583_, null, new CompoundTag());
    }
    
    /**
     * Check if this arm is idle (not performing any action).
     */
    public boolean isIdle() {
        // A small tolerance lets a float progress that has decayed to near zero count as idle.
        return actionType == null && progress <= 0.01f;
    }
    
    /**
     * Check if this arm has a specific action type.
     */
    public boolean isActionType(String actionName) {
        // Only the path is compared, so an action type with any namespace and path "mining"
        // matches ACTION_MINING.
        return actionType != null && actionType.m_135815_().equals(actionName);
    }
    
    /**
     * Check if this arm is performing a pickup task.
     * @deprecated Use isActionType(ACTION_PICKUP) instead
     */
    @Deprecated
    public boolean isPickupTask() {
        // This is also true for state that has a stored target id but no pickup action type.
        return isActionType(ACTION_PICKUP) || pickupTargetEntityId() >= 0;
    }
    
    /**
     * Get mining progress state.
     * @deprecated Read KEY_MINING_PROGRESS from actionState instead
     */
    @Deprecated
    public int miningProgress() {
        return actionState.m_128441_(KEY_MINING_PROGRESS) ? actionState.m_128451_(KEY_MINING_PROGRESS) : 0;
    }
    
    /**
     * Get mining total ticks state.
     * @deprecated Read KEY_MINING_TOTAL_TICKS from actionState instead
     */
    @Deprecated
    public int miningTotalTicks() {
        return actionState.m_128441_(KEY_MINING_TOTAL_TICKS) ? actionState.m_128451_(KEY_MINING_TOTAL_TICKS) : 0;
    }
    
    /**
     * Get pickup target entity ID, or -1 if none.
     * @deprecated Read KEY_PICKUP_TARGET_ENTITY_ID from actionState instead
     */
    @Deprecated
    public int pickupTargetEntityId() {
        // The default is -1 rather than 0 because createActionState stores any id of 0 or more,
        // including 0.
        return actionState.m_128441_(KEY_PICKUP_TARGET_ENTITY_ID) ? actionState.m_128451_(KEY_PICKUP_TARGET_ENTITY_ID) : -1;
    }
    
    /**
     * Serializes this component to NBT.
     */
    public CompoundTag toNbt() {
        CompoundTag nbt = new CompoundTag();
        nbt.m_128347_("extendedPosX", extendedPos.f_82479_);
        nbt.m_128347_("extendedPosY", extendedPos.f_82480_);
        nbt.m_128347_("extendedPosZ", extendedPos.f_82481_);
        nbt.m_128350_("progress", progress);
        nbt.m_128405_("direction", direction);
        nbt.m_128365_("holdingStack", holdingStack.m_41739_(new CompoundTag()));
        
        // Save action type if present
        if (actionType != null) {
            // If this key is missing, fromNbt takes the migration path and derives the type from
            // the legacy fields.
            nbt.m_128359_("actionType", actionType.toString());
        }
        
        // Save action state if not empty
        if (!actionState.m_128456_()) {
            // A copy is stored, so later writes to actionState do not change the saved tag.
            nbt.m_128365_("actionState", actionState.m_6426_());
        }
        
        // Keep the old-format fields as well
        nbt.m_128405_(KEY_MINING_PROGRESS, miningProgress());
        nbt.m_128405_(KEY_MINING_TOTAL_TICKS, miningTotalTicks());
        nbt.m_128405_(KEY_PICKUP_TARGET_ENTITY_ID, pickupTargetEntityId());
        
        return nbt;
    }
    
    /**
     * Deserializes this component from NBT.
     * Handles migration from old format (miningProgress/miningTotalTicks/pickupTargetEntityId)
     * to new format (actionType/actionState).
     */
    public static BackpackArmComponent fromNbt(CompoundTag nbt) {
        Vec3 extendedPos = new Vec3(
            nbt.m_128459_("extendedPosX"),
            nbt.m_128459_("extendedPosY"),
            nbt.m_128459_("extendedPosZ")
        );
        float progress = nbt.m_128457_("progress");
        int direction = nbt.m_128451_("direction");
        ItemStack holdingStack = ItemStack.m_41712_(nbt.m_128469_("holdingStack"));
        
        // Check for new format first
        if (nbt.m_128441_("actionType")) {
            ResourceLocation actionType = ResourceLocation.m_135820_(nbt.m_128461_("actionType"));
            CompoundTag actionState = nbt.m_128441_("actionState") ? 
                nbt.m_128469_("actionState").m_6426_() : new CompoundTag();
            return new BackpackArmComponent(extendedPos, progress, direction, holdingStack, actionType, actionState);
        }
        
        // Migrate from old format
        int miningProgress = nbt.m_128451_(KEY_MINING_PROGRESS);
        int miningTotalTicks = nbt.m_128451_(KEY_MINING_TOTAL_TICKS);
        // A missing key must read as -1, not 0, or every legacy arm would migrate as a pickup of
        // entity 0.
        int pickupTargetEntityId = nbt.m_128441_(KEY_PICKUP_TARGET_ENTITY_ID) ? 
            nbt.m_128451_(KEY_PICKUP_TARGET_ENTITY_ID) : -1;
        
        ResourceLocation actionType = determineActionType(miningTotalTicks, pickupTargetEntityId, holdingStack, direction);
        CompoundTag actionState = createActionState(miningProgress, miningTotalTicks, pickupTargetEntityId);
        
        return new BackpackArmComponent(extendedPos, progress, direction, holdingStack, actionType, actionState);
    }
    
    /**
     * Creates a default (idle) arm component.
     */
    public static BackpackArmComponent getDefault() {
        return new BackpackArmComponent(Vec3.f_82478_, 0.0f, 0, ItemStack.f_41583_, null, new CompoundTag());
    }
    
    // Helper methods
    
    @Nullable
    private static ResourceLocation determineActionType(int miningTotalTicks, int pickupTargetEntityId, ItemStack holdingStack, int direction) {
        // The held stack is ignored here. Direction 0, total ticks 0 and id -1 give null even
        // while holding a drill.
        if (direction == 0 && miningTotalTicks == 0 && pickupTargetEntityId < 0) {
            return null; // Idle
        }
        
        // Example: target id 5 with miningTotalTicks 40 gives pickup, not mining.
        if (pickupTargetEntityId >= 0) {
            return new ResourceLocation("f_tech_equipment", ACTION_PICKUP);
        }
        
        // Holding a drill counts as mining even before any total ticks are set.
        if (miningTotalTicks > 0 || holdingStack.m_41720_() instanceof RoboticDrillItem) {
            return new ResourceLocation("f_tech_equipment", ACTION_MINING);
        }
        
        // Placing needs a non-empty stack and direction 1. Any other combination falls through to
        // null.
        if (!holdingStack.m_41619_() && direction == 1) {
            return new ResourceLocation("f_tech_equipment", ACTION_PLACING);
        }
        
        return null;
    }
    
    private static CompoundTag createActionState(int miningProgress, int miningTotalTicks, int pickupTargetEntityId) {
        CompoundTag state = new CompoundTag();
        // Only positive values are written. A progress of 0 or -3 is dropped and reads back as 0
        // from miningProgress().
        if (miningProgress > 0) {
            state.m_128405_(KEY_MINING_PROGRESS, miningProgress);
        }
        if (miningTotalTicks > 0) {
            state.m_128405_(KEY_MINING_TOTAL_TICKS, miningTotalTicks);
        }
        if (pickupTargetEntityId >= 0) {
            state.m_128405_(KEY_PICKUP_TARGET_ENTITY_ID, pickupTargetEntityId);
        }
        return state;
    }
    
    @Nullable
    public ResourceLocation actionType() {
        return actionType;
    }
}
