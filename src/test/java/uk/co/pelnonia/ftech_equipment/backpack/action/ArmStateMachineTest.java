/*
 * Checks the branches of ArmActionRegistry.tickArm and the arm action states, both by direct calls
 * and through Host ticks. It covers idle arms, actions that are no longer registered, priority
 * between actions, cancelling a job, losing a target and releasing a grab. The world and player
 * setup come from ArmActionsTest's static helpers, imported statically, so the positions match
 * those tests. Each path is followed until the arm reports isIdle, the state every case here must
 * return to.
 */
package uk.co.pelnonia.ftech_equipment.backpack.action;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionsTest.host;
import static uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionsTest.spawn;
import static uk.co.pelnonia.ftech_equipment.backpack.action.ArmActionsTest.tickUntil;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

import example.Host;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.FTechEquipmentKeybindings;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.locomotion.LocomotionController;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/**
 * The branches of ArmActionRegistry.tickArm, SimpleExtendRetractAction and SwingAction.
 */
class ArmStateMachineTest {

    @Test
    void idleOrphanPriorityAndCancelWhileExtending() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get(), FTechEquipment.ITEM_PICKUP_UPGRADE_ITEM.get());
        BackpackArm first = BackpackArm.values()[0];
        BackpackArm second = BackpackArm.values()[1];

        // An idle arm with nothing to do is left unchanged
        assertNull(ArmActionRegistry.tickArm(new ArmActionContext(first, backpack, host.level, host.player,
                BackpackArmComponent.getDefault(), new ArrayList<>())));
        // A busy arm whose action is not registered is freed
        BackpackArmComponent orphan = BackpackArmComponent.getDefault()
                .withActionType(new ResourceLocation("f_tech_equipment", "gone")).withDirection(1).withProgress(0.5f);
        // tickArm returns a new arm state, here idle, instead of leaving the arm stuck.
        assertTrue(ArmActionRegistry.tickArm(new ArmActionContext(first, backpack, host.level, host.player,
                orphan, new ArrayList<>())).isIdle());

        // Mining (priority 10) and pickup (priority 0) both offer the first arm a task: mining wins
        BackpackItem.setDrillForArm(backpack, first, new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get()));
        BlockPos pos = ArmActionsTest.stone(host, 0, 65, 3);
        BackpackItem.addBuildInstructions(backpack, List.of(new BackpackBuildInstructionComponent(Blocks.f_50454_.m_49966_(), pos)));
        FTechEquipmentNetworking.sendItemPickupToggle(true);
        spawn(host, new ItemEntity(host.level, 0, 0, 0, new ItemStack(Host.STONE)), 2.5, 64, 2.5);
        host.tick();
        // After one tick the first arm is mining, and the pickup job, passed over there, goes to
        // the second arm.
        assertEquals(MiningAction.ID, BackpackItem.getArmData(first, backpack).actionType());
        assertEquals(PickupAction.ID, BackpackItem.getArmData(second, backpack).actionType());

        // The player walks more than 20 blocks away while the arm extends: it retracts to idle
        host.tick();
        // Moves the server player 40 blocks along z, past the 20-block limit.
        host.player.setPos(0.5, 64, 40.5);
        host.tick();
        BackpackArmComponent cancelled = BackpackItem.getArmData(first, backpack);
        // Direction 0 with progress below 1 means the arm turned back before reaching full
        // extension.
        assertEquals(0, cancelled.direction());
        assertTrue(cancelled.progress() < 1.0f);
        tickUntil(host, 20, () -> BackpackItem.getArmData(first, backpack).isIdle());
        assertTrue(BackpackItem.getArmData(first, backpack).isIdle());
        // The block is untouched, and no break overlay is left over.
        assertTrue(host.level.m_8055_(pos).m_60713_(Host.STONE));
        assertTrue(host.level.getBreakProgress().isEmpty());
    }

    /** A target gone while the arm extends, and a target killed by the swing (pause, then retract): both end idle. */
    @Test
    void attackArmReturnsToIdleWhenItsTargetDies() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.COMBAT_UPGRADE_ITEM.get());
        BackpackItem.setWeaponForArm(backpack, BackpackArm.TOP_LEFT, new ItemStack(ArmActionsTest.SWORD));
        FTechEquipmentNetworking.sendAttackToggle(true);
        // A monster 4 blocks straight ahead of the player.
        Monster vanishing = spawn(host, new Monster(host.level), 0.5, 64, 4.5);

        // Two ticks for the arm to choose the target and begin extending.
        host.tick();
        host.tick();
        assertEquals(AttackAction.ID, BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).actionType());
        // The target is removed while the arm extends, and the arm must still become idle within
        // 20 ticks.
        vanishing.m_146870_();
        tickUntil(host, 20, () -> BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());
        assertTrue(BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());

        Monster weak = spawn(host, new Monster(host.level), 0.5, 64, 4.5);
        // With 1 health left, the first hit kills it.
        weak.setHealth(1.0f);
        tickUntil(host, 40, () -> !weak.m_6084_());
        assertFalse(weak.m_6084_());
        BackpackArmComponent afterKill = BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack);
        // After the kill, the phase stored in actionState under SwingAction.KEY_PHASE is the
        // pausing phase, and the arm stays at full progress.
        assertEquals(SwingAction.PHASE_PAUSING, afterKill.actionState().m_128451_(SwingAction.KEY_PHASE));
        assertEquals(1.0f, afterKill.progress());
        // From the pause the arm retracts and must become idle within 30 ticks.
        tickUntil(host, 30, () -> BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());
        assertTrue(BackpackItem.getArmData(BackpackArm.TOP_LEFT, backpack).isIdle());
    }

    /** A held block broken, then locomotion turned off with its key: each released arm is idle within the retract time. */
    @Test
    void releasedLocomotionArmsReturnToIdle() {
        Host host = host();
        ItemStack backpack = host.wearBackpack(FTechEquipment.LOCOMOTION_UPGRADE_ITEM.get());
        FTechEquipmentNetworking.sendLocomotionToggle(true);
        // A wall 7 blocks wide and 5 high at z = 3 for the arms to grab.
        for (int x = -3; x <= 3; x++) {
            for (int y = 64; y <= 68; y++) ArmActionsTest.stone(host, x, y, 3);
        }
        tickUntil(host, 30, () -> LocomotionController.countGrabbingArms(backpack) > 0);
        BackpackArm holder = null;
        for (BackpackArm arm : BackpackArm.values()) {
            if (BackpackItem.getArmData(arm, backpack).direction() == 2) holder = arm;
        }
        // Copied into a second local because the lambda below needs an effectively final variable.
        BackpackArm released = holder;
        var state = BackpackItem.getArmData(released, backpack).actionState();
        // Reads the held block's coordinates from the arm's action state and replaces that block,
        // so the grab loses its hold.
        host.level.m_46597_(new BlockPos(state.m_128451_(LocomotionAction.KEY_GRAB_BLOCK_X),
                state.m_128451_(LocomotionAction.KEY_GRAB_BLOCK_Y), state.m_128451_(LocomotionAction.KEY_GRAB_BLOCK_Z)),
                Blocks.f_50016_.m_49966_());
        // The returned count is below 10 only if the arm became idle before the limit.
        assertTrue(tickUntil(host, 10, () -> BackpackItem.getArmData(released, backpack).isIdle()) < 10);

        // Pressing the key toggles locomotion off, and after 10 ticks every arm must be idle.
        Host.press(FTechEquipmentKeybindings.BACKPACK_LOCOMOTION_TOGGLE_KEYBINDING);
        for (int i = 0; i < 10; i++) host.tick();
        for (BackpackArm arm : BackpackArm.values()) {
            assertTrue(BackpackItem.getArmData(arm, backpack).isIdle());
        }
    }

    /** Queued copies at (0,0,0) and beside it are all mined, although idle arms rest at (0,0,0). */
    @Test
    void blockAtWorldOriginIsMinedLikeAnyOther() {
        Host host = host();
        // Places the player near the origin so both targets are within reach.
        host.player.setPos(3.5, 2, 3.5);
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        // Every arm gets a drill, so any of them may take either job.
        for (BackpackArm arm : BackpackArm.values()) BackpackItem.setDrillForArm(backpack, arm, ArmActionsTest.drill());
        // This block shares coordinates with the resting point of idle arms and must still be
        // mined. The block at (2, 0, 0) is a control beside it.
        BlockPos origin = ArmActionsTest.stone(host, 0, 0, 0);
        BlockPos other = ArmActionsTest.stone(host, 2, 0, 0);
        ArmActionsTest.queue(backpack, Blocks.f_50454_.m_49966_(), origin, other);

        // Waits until the queue is empty, then both spots must be clear.
        tickUntil(host, 60, () -> BackpackItem.getBuildInstructions(backpack).isEmpty());
        assertTrue(host.level.m_8055_(origin).m_60795_());
        assertTrue(host.level.m_8055_(other).m_60795_());
    }
}
