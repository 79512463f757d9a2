/*
 * Runs each arm action (mining, placing, attack, pickup and locomotion) through Host ticks in a
 * small world built per test. Afterwards it checks the world, the storage, drill wear and arm
 * state. The static helpers are shared with ArmStateMachineTest. host places both players at one
 * spot, stone sets blocks, queue adds build instructions, spawn adds entities, and tickUntil
 * advances ticks until a condition holds or a limit is reached. tickUntil returns at the limit
 * instead of failing, so each test asserts its own result after the loop.
 */
package uk.co.pelnonia.ftech_equipment.backpack.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import example.Host;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.RoboticDrillItem;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.LocomotionController;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * Jobs 12-16: each arm action run from the curio tick on a world built here, with the player at
 * (0.5, 64, 0.5) facing +z.
 */
class ArmActionsTest {
    /**
     * Registered once when the class is initialized, under a "test" namespace and made from the
     * drill's material. It gives the combat arm a weapon.
     */
    static final Item SWORD = BuiltInRegistries.f_257033_.register(new ResourceLocation("test", "sword"),
            new SwordItem(RoboticDrillItem.ROBOTIC_DRILL_MATERIAL, 3, -2.4f, new Item.Properties()));

    /**
     * The server player and the client player must stand at the same point, because the tests
     * compare the two players' velocities.
     */
    static Host host() {
        Host host = new Host();
        host.player.setPos(0.5, 64, 0.5);
        host.clientPlayer.setPos(0.5, 64, 0.5);
        return host;
    }

    /**
     * The condition is checked before each tick, so one that already holds costs zero ticks. The
     * returned count equals max when the condition never held, which lets callers assert on it.
     */
    static int tickUntil(Host host, int max, BooleanSupplier done) {
        int ticks = 0;
        while (!done.getAsBoolean() && ticks < max) {
            host.tick();
            ticks++;
        }
        return ticks;
    }

    /**
     * Sets stone at the given coordinates and returns the position for later checks.
     */
    static BlockPos stone(Host host, int x, int y, int z) {
        BlockPos pos = new BlockPos(x, y, z);
        host.level.m_46597_(pos, Host.STONE.m_49966_());
        return pos;
    }

    /**
     * Makes one addBuildInstructions call per position, so the queue order matches the argument
     * order.
     */
    static void queue(ItemStack backpack, BlockState target, BlockPos... positions) {
        for (BlockPos pos : positions) {
            BackpackItem.addBuildInstructions(backpack, List.of(new BackpackBuildInstructionComponent(target, pos)));
        }
    }

    /**
     * The position is set before the entity is added to the level.
     */
    static <T extends Entity> T spawn(Host host, T entity, double x, double y, double z) {
        entity.setPos(x, y, z);
        host.level.m_7967_(entity);
        return entity;
    }

    static ItemStack drill() {
        return new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get());
    }

    @Test
    void miningArmBreaksQueuedBlockIntoStorage() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        BackpackItem.setDrillForArm(backpack, BackpackArm.TOP_LEFT, drill());
        // Three blocks in front of the player along +z.
        BlockPos pos = stone(host, 0, 65, 3);
        // The queued target state differs from the stone at that spot, so the mining arm takes the
        // job.
        queue(backpack, Blocks.f_50454_.m_49966_(), pos);

        boolean overlaySeen = false;
        // Runs at most 30 ticks and stops once the block is gone. Each tick it reads the
        // break-progress entry keyed 1000 plus the arm's ordinal.
        for (int i = 0; i < 30 && !host.level.m_8055_(pos).m_60795_(); i++) {
            host.tick();
            var overlay = host.level.getBreakProgress().get(1000 + BackpackArm.TOP_LEFT.ordinal());
            if (overlay != null) {
                overlaySeen = true;
                assertEquals(pos, overlay.pos());
                // While the overlay shows, the arm's extended position must equal the point
                // computed from the block position.
                assertEquals(pos.m_252807_(), BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).extendedPos());
            }
        }
        assertTrue(overlaySeen);
        assertTrue(host.level.m_8055_(pos).m_60795_());
        // After the break the overlay entry is removed, so no progress is left behind.
        assertTrue(host.level.getBreakProgress().isEmpty());
        var stored = BackpackItem.getReadonlyInventory(backpack);
        // The single stone went into storage as one entry of count 1, the drill took 1 damage, and
        // the instruction left the queue.
        assertEquals(1, stored.size());
        assertTrue(stored.get(0).item().m_150930_(Host.STONE.m_5456_()));
        assertEquals(1, stored.get(0).count());
        assertEquals(1, BackpackItem.getDrillForArm(backpack, BackpackArm.TOP_LEFT).m_41773_());
        assertTrue(BackpackItem.getBuildInstructions(backpack).isEmpty());
        // The arm still has to retract after the break, and up to 20 ticks are allowed for it to
        // become idle.
        tickUntil(host, 20, () -> BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());
        assertTrue(BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());
    }

    /** Without storage the drop is spawned; Unbreaking spares the drill; a worn-out drill leaves its slot; only seen blocks are mined. */
    @Test
    void miningRulesOverflowWearAndLineOfSight() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get());
        ItemStack worn = drill();
        // Set one short of maximum damage, so the first block it mines wears it out.
        worn.m_41721_(worn.m_41776_() - 1);
        ItemStack unbreaking = drill();
        // A level of one million, so this drill's damage is expected to stay at 0.
        EnchantmentHelper.enchant(unbreaking, Enchantments.f_44986_, 1_000_000);
        BackpackItem.setDrillForArm(backpack, BackpackArm.TOP_LEFT, worn);
        BackpackItem.setDrillForArm(backpack, BackpackArm.TOP_RIGHT, unbreaking);
        BlockPos first = stone(host, 0, 65, 3);
        BlockPos second = stone(host, 1, 65, 3);
        // The stone at (2, 65, 2) lies on the line from the player to (3, 65, 3), so that target
        // is hidden and its instruction stays queued.
        BlockPos hidden = stone(host, 3, 65, 3);
        stone(host, 2, 65, 2);
        queue(backpack, Blocks.f_50454_.m_49966_(), first, second, hidden);

        // No storage upgrade is fitted, so mined stone is dropped in the world. After both visible
        // blocks are gone, 30 more ticks give the hidden one time to be mined if sight were
        // ignored.
        tickUntil(host, 60, () -> host.level.m_8055_(first).m_60795_() && host.level.m_8055_(second).m_60795_());
        for (int i = 0; i < 30; i++) host.tick();

        assertTrue(host.level.m_8055_(first).m_60795_());
        assertTrue(host.level.m_8055_(second).m_60795_());
        assertTrue(host.level.m_8055_(hidden).m_60713_(Host.STONE));
        // The box covers all three targets, so every drop from them is counted: exactly one per
        // mined block.
        List<ItemEntity> drops = host.level.m_6443_(ItemEntity.class,
                new AABB(-5, 60, -5, 5, 70, 8), e -> true);
        assertEquals(2, drops.size());
        assertTrue(drops.stream().allMatch(e -> e.m_32055_().m_150930_(Host.STONE.m_5456_())));
        assertEquals(0, BackpackItem.getCurrentItemCount(backpack));
        // The worn drill broke and left its slot empty, while the other drill took no damage.
        assertTrue(BackpackItem.getDrillForArm(backpack, BackpackArm.TOP_LEFT).m_41619_());
        assertEquals(0, BackpackItem.getDrillForArm(backpack, BackpackArm.TOP_RIGHT).m_41773_());
        // Only the hidden block's instruction remains.
        assertEquals(1, BackpackItem.getBuildInstructions(backpack).size());
    }

    @Test
    void placingArmPlacesBlockFromStorage() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Three stone go into storage, and placing one leaves 2. The target is stone on an empty
        // spot, so the placing arm acts.
        BackpackItem.storeItemStack(new ItemStack(Host.STONE, 3), backpack);
        BlockPos pos = new BlockPos(0, 65, 3);
        queue(backpack, Host.STONE.m_49966_(), pos);

        tickUntil(host, 30, () -> !host.level.m_8055_(pos).m_60795_());
        assertTrue(host.level.m_8055_(pos).m_60713_(Host.STONE));
        assertEquals(2, BackpackItem.getCurrentItemCount(backpack));
        assertTrue(BackpackItem.getBuildInstructions(backpack).isEmpty());
    }

    @Test
    void combatArmHitsHostileMobInRangeAsThePlayer() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        BackpackItem.setWeaponForArm(backpack, BackpackArm.TOP_LEFT, new ItemStack(SWORD));
        // Attacking stays off until this toggle is sent.
        FTechEquipmentNetworking.sendAttackToggle(true);
        // Spawned first, so a broken filter would pick these before the monster
        Mob passive = spawn(host, new Mob(host.level), -2.5, 64, 2.5);
        // The far monster is about 11.3 blocks away diagonally and should stay out of range. The
        // near one is 4 blocks straight ahead.
        Monster far = spawn(host, new Monster(host.level), 8.5, 64, 8.5);
        Monster near = spawn(host, new Monster(host.level), 0.5, 64, 4.5);

        // Any drop below 20 health marks a hit, and the returned tick count is reused in the next
        // check.
        int ticks = tickUntil(host, 60, () -> near.m_21223_() < 20.0f);
        assertTrue(near.m_21223_() < 20.0f);
        // The player's own attack charge and held item are put back after the arm's hit
        assertEquals(ticks, host.player.getAttackStrengthTicker());
        assertTrue(host.player.m_21205_().m_41619_());
        // Forty more ticks give the arm time to hit the wrong targets; both must keep full health.
        for (int i = 0; i < 40; i++) host.tick();
        assertEquals(20.0f, passive.m_21223_());
        assertEquals(20.0f, far.m_21223_());
    }

    @Test
    void pickupArmFetchesDroppedItemIntoStorage() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Pickup stays off until this toggle is sent.
        FTechEquipmentNetworking.sendItemPickupToggle(true);
        // Built at the origin, then moved by spawn to (2.5, 64, 2.5), a couple of blocks from the
        // player.
        ItemEntity drop = spawn(host, new ItemEntity(host.level, 0, 0, 0, new ItemStack(Host.STONE, 5)), 2.5, 64, 2.5);

        tickUntil(host, 40, () -> BackpackItem.getCurrentItemCount(backpack) > 0);
        // The entity is removed and its id no longer resolves in the level, so the 5 items were
        // moved into storage, not copied.
        assertFalse(drop.m_6084_());
        assertNull(host.level.m_6815_(drop.m_19879_()));
        assertEquals(5, BackpackItem.getCurrentItemCount(backpack));
    }

    @Test
    void locomotionArmGrabsWallAndClientVelocityIsSynced() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get());
        FTechEquipmentNetworking.sendLocomotionToggle(true);
        // Builds a 7 × 7 floor at y 63 and a wall five blocks high at z = 3, with x from -3 to 3,
        // for the arms to grab.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) stone(host, x, 63, z);
            for (int y = 64; y <= 68; y++) stone(host, x, y, 3);
        }

        // No force while no arm holds the wall
        tickUntil(host, 30, () -> LocomotionController.countGrabbingArms(backpack) > 0
                || host.clientPlayer.m_20184_().m_82556_() > 0);
        assertTrue(LocomotionController.countGrabbingArms(backpack) > 0);
        // Two more ticks let the grab's force reach the client player, whose velocity must have a
        // positive component and equal the server player's.
        host.tick();
        host.tick();
        assertTrue(host.clientPlayer.m_20184_().f_82480_ > 0.0);
        assertEquals(host.clientPlayer.m_20184_(), host.player.m_20184_());
    }

    /** A wall taller than the player is grabbed through its own surface; a block in front of the wall hides it. */
    @Test
    void locomotionArmGrabsWallTallerThanThePlayer() {
        Host host = host();
        host.player.setPos(-6.5, 80, 12.5);
        // Rotation (90, 0) turns the player toward the wall built at x = -10.
        host.player.setRot(90, 0);
        ItemStack backpack = host.wearBackpack(FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get());
        FTechEquipmentNetworking.sendLocomotionToggle(true);
        // The wall spans y 78 to 88 and z 6 to 19, which extends above the player standing at y
        // 80.
        for (int y = 78; y <= 88; y++) {
            for (int z = 6; z <= 19; z++) stone(host, -10, y, z);
        }

        tickUntil(host, 14, () -> LocomotionController.countGrabbingArms(backpack) > 0);
        assertTrue(LocomotionController.countGrabbingArms(backpack) > 0);
        Vec3 grabPoint = null;
        // Direction 2 marks an arm holding its grab. If several arms hold, the last one in enum
        // order supplies the point.
        for (BackpackArm arm : BackpackArm.values()) {
            if (BackpackItem.getArmData(arm, backpack).direction() == 2) grabPoint = BackpackItem.getArmData(arm, backpack).extendedPos();
        }
        Vec3 eye = host.player.m_146892_();
        // Puts stone halfway along the line from the eye to the grab point. Line of sight to that
        // point must then fail.
        host.level.m_46597_(BlockPos.m_274446_(eye.m_82549_(grabPoint.m_82546_(eye).m_82490_(0.5))), Host.STONE.m_49966_());
        assertFalse(BackpackItem.lineOfSightToPos(grabPoint, host.player));
    }
}
