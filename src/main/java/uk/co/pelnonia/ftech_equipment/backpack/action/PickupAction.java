/*
 * Sends an arm out to fetch loose item entities near the carrier and bring them back to storage.
 * findTask needs the pickup upgrade, pickup switched on and free capacity, then takes the first
 * item within the search box that passes the filters and stores its entity id in the action state.
 * onExtending follows that entity as it moves and gives up beyond 10 blocks, onArrived removes it
 * and holds a copy, and onRetracted puts the copy into storage. findTargetItem turns the stored id
 * back into an entity, falling back to the nearest fitting item around the last aim point.
 */
package uk.co.pelnonia.ftech_equipment.backpack.action;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;

public class PickupAction extends SimpleExtendRetractAction {

    public static final ResourceLocation ID = new ResourceLocation("f_tech_equipment", "pickup");

    public static final String KEY_TARGET_ENTITY_ID = "pickupTargetEntityId";

    @Override
    public ResourceLocation getId() {
        return ID;
    }

    @Override
    public int getPriority() {
        // Lowest of the three actions; mining and placing use 10.
        return 0;
    }

    @Nullable
    @Override
    public ArmTask findTask(ArmActionContext ctx) {
        if (!ctx.hasUpgrade(FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get())) {
            return null;
        }

        if (!ctx.isItemPickupEnabled()) {
            return null;
        }

        // Free slots such as 64 - 60 = 4 rule out a stack of 5 below, so a picked item never
        // overfills storage.
        int availableSpace = ctx.getMaxCapacity() - ctx.getCurrentItemCount();
        if (availableSpace <= 0) {
            return null;
        }

        // The search box comes from the carrier's bounding box with 8.0 and keeps items that are
        // m_6084_ and not m_32063_.
        List<ItemEntity> nearbyItems = ctx.level().m_6443_(
                ItemEntity.class,
                ctx.entity().m_20191_().m_82400_(8.0),
                item -> item.m_6084_() && !item.m_32063_()
        );

        for (ItemEntity itemEntity : nearbyItems) {
            if (itemEntity.m_32055_().m_41613_() > availableSpace) {
                continue;
            }

            // Each entity is fetched by one arm only.
            if (ctx.isEntityTargetedByOtherArm(itemEntity.m_19879_())) {
                continue;
            }

            // The arm aims 0.25 above the item's position; onExtending and onArrived use the same
            // offset.
            Vec3 itemPos = itemEntity.m_20182_().m_82520_(0, 0.25, 0);

            if (!ctx.hasLineOfSight(itemPos)) {
                continue;
            }

            CompoundTag state = new CompoundTag();
            // onExtending and onArrived read this id back to find the same entity.
            state.m_128405_(KEY_TARGET_ENTITY_ID, itemEntity.m_19879_());

            return new ArmTask(
                    itemPos,
                    ItemStack.f_41583_,
                    state
            );
        }

        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onExtending(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        // The target is resolved again on each call so the arm tracks an item that moves or is
        // replaced.
        int targetEntityId = arm.actionState().m_128451_(KEY_TARGET_ENTITY_ID);

        ItemEntity itemEntity = findTargetItem(ctx, targetEntityId, arm.extendedPos());
        if (itemEntity == null) {
            return arm.startRetracting().withHolding(ItemStack.f_41583_).withActionState(new CompoundTag());
        }

        Vec3 itemPos = itemEntity.m_20182_().m_82520_(0, 0.25, 0);
        Vec3 playerPos = ctx.getPlayerPos().m_252807_();

        // This limit, 10 from the player's block centre, is half of the mining and placing limit.
        if (itemPos.m_82554_(playerPos) > 10.0) {
            return arm.startRetracting().withHolding(ItemStack.f_41583_).withActionState(new CompoundTag());
        }

        CompoundTag state = arm.actionState().m_6426_();
        // Rewritten because the fallback search may have picked a different entity.
        state.m_128405_(KEY_TARGET_ENTITY_ID, itemEntity.m_19879_());

        return arm.withExtendedPos(itemPos).withActionState(state);
    }

    @Nullable
    @Override
    protected BackpackArmComponent onArrived(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();
        int targetEntityId = arm.actionState().m_128451_(KEY_TARGET_ENTITY_ID);

        ItemEntity itemEntity = findTargetItem(ctx, targetEntityId, arm.extendedPos());
        if (itemEntity == null) {
            return arm.startRetracting().withHolding(ItemStack.f_41583_).withActionState(new CompoundTag());
        }

        // The stack is copied before m_146870_ is called on the entity, so the arm holds its own
        // stack.
        ItemStack pickedUp = itemEntity.m_32055_().m_41777_();
        itemEntity.m_146870_();

        Vec3 itemPos = itemEntity.m_20182_().m_82520_(0, 0.25, 0);
        return arm.withExtendedPos(itemPos)
                .startRetracting()
                .withHolding(pickedUp)
                .withActionState(new CompoundTag());
    }

    @Nullable
    @Override
    protected BackpackArmComponent onRetracting(ArmActionContext ctx) {
        // Nothing is done while retracting; the held stack is handled only once retracted.
        return null;
    }

    @Nullable
    @Override
    protected BackpackArmComponent onRetracted(ArmActionContext ctx) {
        BackpackArmComponent arm = ctx.armData();

        // What storage cannot take is spawned 1.0 above the carrier, not where the item was found.
        if (!arm.holdingStack().m_41619_()) {
            int remainder = ctx.storeItem(arm.holdingStack());
            if (remainder > 0) {
                ItemStack toDrop = arm.holdingStack().m_41777_();
                toDrop.m_41764_(remainder);
                ItemEntity itemEntity = new ItemEntity(
                        ctx.level(),
                        ctx.entity().m_20185_(),
                        ctx.entity().m_20186_() + 1.0,
                        ctx.entity().m_20189_(),
                        toDrop
                );
                ctx.level().m_7967_(itemEntity);
            }
        }

        return arm.idle();
    }

    @Nullable
    private ItemEntity findTargetItem(ArmActionContext ctx, int targetEntityId, Vec3 targetPos) {
        // The stored id is tried first; a missing id reads back as 0, which normally falls through
        // to the search below.
        Entity targetEntity = ctx.level().m_6815_(targetEntityId);

        if (targetEntity instanceof ItemEntity ie && targetEntity.m_6084_()) {
            return ie;
        }

        // Fallback search near targetPos. The nearest live item that findTask could also have
        // chosen (no pickup delay, not another arm's, fits the free space) is taken by squared
        // distance.
        int availableSpace = ctx.getMaxCapacity() - ctx.getCurrentItemCount();
        List<ItemEntity> nearbyItems = ctx.level().m_6443_(
                ItemEntity.class,
                AABB.m_165882_(targetPos, 2.0, 2.0, 2.0),
                item -> item.m_6084_() && !item.m_32063_() && item.m_32055_().m_41613_() <= availableSpace
                        && !ctx.isEntityTargetedByOtherArm(item.m_19879_())
        );

        if (nearbyItems.isEmpty()) {
            return null;
        }

        // Squared distances order the items the same way as true distances.
        return nearbyItems.stream()
                .min((a, b) -> Double.compare(
                        a.m_20182_().m_82557_(targetPos),
                        b.m_20182_().m_82557_(targetPos)
                ))
                .orElse(null);
    }
}
