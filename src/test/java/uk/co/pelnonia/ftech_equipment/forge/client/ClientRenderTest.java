/*
 * Tests that one client frame, the tooltip colour event and the arm sound behave as the backpack's
 * state dictates. minerSetup builds the scenario both tests share: a worn backpack with block
 * operations, drills on every arm, both player copies at (0.5, 64, 0.5), a three-block stone row
 * at y 65, z 3 and replicate enabled one block left and right. frame finds what a single render
 * pass adds to one render type by subtracting the buffer's vertex count before from the count
 * after. The sound test instead compares the sound manager's played and stopped lists across host
 * ticks.
 */
package uk.co.pelnonia.ftech_equipment.forge.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

import example.Host;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArm;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackArmComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.forge.client.render.FTechRenderTypes;
import uk.co.pelnonia.ftech_equipment.networking.FTechEquipmentNetworking;

/** A render frame, the tooltip colours and the arm sound, through the stand-in client. */
class ClientRenderTest {
    /**
     * The vertex counts below are read per render type, so only vertices drawn under these exact
     * texture-keyed types are seen.
     */
    private static final RenderType ARM_VERTS = RenderType.m_110458_(
            new ResourceLocation("f_tech_equipment", "textures/entity/trinket/backpack_arm_vert.png"));
    private static final RenderType BACKPACK = RenderType.m_110458_(
            new ResourceLocation("f_tech_equipment", "textures/entity/trinket/backpack.png"));

    /**
     * Looked up anew on each call through the client, so callers never hold a stale buffer source.
     */
    private static MultiBufferSource.BufferSource buffers() {
        return Minecraft.m_91087_().m_91269_().m_110104_();
    }

    /** Vertices added to the buffer of the type by one LevelRenderer frame. */
    private static int frame(RenderType type) {
        // Taken first so that vertices left by earlier frames or tests cancel out of the result.
        int before = buffers().vertexCount(type);
        Minecraft client = Minecraft.m_91087_();
        client.f_91060_.m_109599_(new PoseStack(), 0.0f, 0L, false, client.f_91063_.m_109153_(), client.f_91063_,
                new LightTexture(), new Matrix4f());
        return buffers().vertexCount(type) - before;
    }

    /** A backpack with the block-operations upgrade and drills, replicate one block left and right, stone to mine. */
    private static ItemStack minerSetup(Host host) {
        // The storage upgrade is fitted alongside block operations in every scenario.
        ItemStack backpack = host.wearBackpack(FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get(),
                FTechEquipment.STORAGE_UPGRADE_1_ITEM.get());
        for (BackpackArm arm : BackpackArm.values()) {
            BackpackItem.setDrillForArm(backpack, arm, new ItemStack(FTechEquipment.ROBOTIC_DRILL_ITEM.get()));
        }
        // Server and client copies are both placed, so either side measures from the same spot.
        host.player.setPos(0.5, 64, 0.5);
        host.clientPlayer.setPos(0.5, 64, 0.5);
        // Stone at x -1, 0 and 1 fills exactly the centre block plus the one-left and one-right
        // replicate positions.
        for (int x = -1; x <= 1; x++) {
            host.level.m_46597_(new BlockPos(x, 65, 3), Host.STONE.m_49966_());
        }
        // The arguments run enabled, left, right, up, down, so this gives extent 1 to each side
        // and 0 up and down.
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(true, 1, 1, 0, 0);
        return backpack;
    }

    // Job 17: arms of every player in the after-entities stage, the build preview, the curio model, tooltip colours.
    @Test
    void frameDrawsArmsPreviewBackpackAndTooltipColours() {
        Host host = new Host();
        ItemStack backpack = minerSetup(host);
        // No arm has been given a target yet, so the frame adds no arm vertices.
        assertEquals(0, frame(ARM_VERTS));

        // Another player in view with one arm out: its arms are drawn too.
        LocalPlayer other = new LocalPlayer(host.clientLevel);
        host.clientLevel.m_7967_(other);
        other.setPos(4.5, 64, 0.5);
        ItemStack otherBackpack = new ItemStack(FTechEquipment.BACKPACK_ITEM.get());
        CuriosApi.getCuriosInventory(other).resolve().get().setEquippedCurio("back", 0, otherBackpack);
        // Only the other player's left arm gets data, which is enough for that player's arms to
        // produce vertices.
        BackpackItem.setArmData(BackpackArm.LEFT, otherBackpack,
                new BackpackArmComponent(new Vec3(2.5, 65, 2.5), 1.0f, 1, ItemStack.f_41583_));
        assertTrue(frame(ARM_VERTS) > 0);

        // Preview: nothing while the held item is no block and no drill is fitted, then three cubes at the target.
        for (BackpackArm arm : BackpackArm.values()) BackpackItem.setDrillForArm(backpack, arm, ItemStack.f_41583_);
        // The crosshair targets the top face of (0, 65, 3), the middle of the stone row.
        Minecraft.m_91087_().f_91077_ = new BlockHitResult(new Vec3(0.5, 66, 3.5), Direction.UP, new BlockPos(0, 65, 3), false);
        // Drills are removed and the selected slot holds no block, so no preview is drawn.
        assertEquals(0, frame(FTechRenderTypes.ARM_PREVIEW_LINES));
        host.clientPlayer.m_150109_().m_6836_(host.clientPlayer.m_150109_().f_35977_, new ItemStack(Host.STONE.m_5456_()));
        int previewVertices = frame(FTechRenderTypes.ARM_PREVIEW_LINES);
        // Each cube outline has 12 edges of 2 vertices, 24 per cube; the check uses >= so extra
        // lines do not fail it.
        assertTrue(previewVertices >= 3 * 24, "vertices " + previewVertices);
        // Turning replicate off removes the whole preview even though a block is still held.
        FTechEquipmentNetworking.sendBuildInstructionsReplicateParams(false, 1, 1, 0, 0);
        assertEquals(0, frame(FTechRenderTypes.ARM_PREVIEW_LINES));

        // The Curios renderer draws the backpack model.
        int before = buffers().vertexCount(BACKPACK);
        // The vertex count is taken before this call, so the difference shows the backpack model
        // was drawn into the BACKPACK type.
        CuriosRendererRegistry.getRenderer(FTechEquipment.BACKPACK_ITEM.get()).get().render(backpack,
                new SlotContext("back", host.clientPlayer, 0, false, true), new PoseStack(), null, buffers(),
                LightTexture.m_109885_(15, 15), 0, 0, 0, 0, 0, 0);
        assertTrue(buffers().vertexCount(BACKPACK) > before);

        // The event starts with colours 1, 2 and 3; the backpack's values are replaced, while the
        // stone keeps 1, 2 and 3, so the change only applies to the backpack.
        RenderTooltipEvent.Color colours = new RenderTooltipEvent.Color(backpack, 1, 2, 3);
        MinecraftForge.EVENT_BUS.post(colours);
        assertEquals(-263104642, colours.getBackground());
        assertEquals(-261129534, colours.getBorderStart());
        assertEquals(-264157068, colours.getBorderEnd());
        RenderTooltipEvent.Color plain = new RenderTooltipEvent.Color(new ItemStack(Host.STONE.m_5456_()), 1, 2, 3);
        MinecraftForge.EVENT_BUS.post(plain);
        assertEquals(1, plain.getBackground());
        assertEquals(2, plain.getBorderStart());
        assertEquals(3, plain.getBorderEnd());
    }

    // Job 18: the robot_arm sound starts while the mining arms move and stops once they are back.
    @Test
    void armSoundPlaysWhileArmsMove() {
        Host host = new Host();
        minerSetup(host);
        SoundManager sounds = Minecraft.m_91087_().m_91106_();
        // Two still ticks settle what earlier worlds left behind.
        host.tick();
        host.tick();
        int played = sounds.getPlayed().size();
        int stopped = sounds.getStopped().size();
        host.tick();
        // A third still tick must add nothing to the played list.
        assertEquals(played, sounds.getPlayed().size());

        // Breaking the centre block is what sets the mining arms moving.
        host.breakBlock(new BlockPos(0, 65, 3));
        SoundInstance armSound = null;
        boolean arrived = false;
        // The loop is capped at 200 ticks and stops as soon as the arm sound appears in the
        // stopped list.
        for (int i = 0; i < 200 && !arrived; i++) {
            host.tick();
            // The first entry played after the baseline is taken as the arm sound; at that tick
            // the stopped count is still unchanged, so the sound began before anything stopped.
            if (armSound == null && sounds.getPlayed().size() > played) {
                armSound = sounds.getPlayed().get(played);
                assertEquals(FTechEquipment.ROBOT_ARM_SOUND_ID, armSound.m_7904_());
                assertEquals(stopped, sounds.getStopped().size());
            }
            arrived = armSound != null && sounds.getStopped().contains(armSound);
        }
        assertTrue(arrived, "the arm sound played and then stopped");
        assertFalse(sounds.m_120403_(armSound));
    }
}
