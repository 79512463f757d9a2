/*
 * Draws translucent wireframe cubes into the world each frame to preview block placement. The
 * injected renderOverlay grabs the client's buffer source and hands it to
 * renderBuildInstructionWireframes. That method walks a chain of early exits: a player and level
 * must exist, a backpack must be worn with the block operations upgrade, and replicate mode must
 * be on. It then draws pale yellow cubes for the replicate preview at the targeted block and blue
 * cubes for each queued build instruction. Each cube goes through renderBlockPreview, then
 * renderWireframeCube, then line.
 */
package uk.co.pelnonia.ftech_equipment.forge.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import uk.co.pelnonia.ftech_equipment.FTechEquipment;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackBuildInstructionComponent;
import uk.co.pelnonia.ftech_equipment.backpack.BackpackItem;
import uk.co.pelnonia.ftech_equipment.backpack.build_instructions_client.BackpackBuildInstructionsReplicateParamsComponent;
import uk.co.pelnonia.ftech_equipment.forge.client.render.FTechRenderTypes;

@Mixin(LevelRenderer.class)
public class LevelRenderMixin {
    /**
     * With an INVOKE target, Mixin runs this handler inside renderLevel just before its
     * DebugRenderer.render call, once per call of renderLevel.
     */
    @Inject(
        method = "renderLevel",
        at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/debug/DebugRenderer;render(Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/MultiBufferSource$BufferSource;DDD)V")
    )
    private void renderOverlay(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix, CallbackInfo ci) {
        // The cubes are only queued into this shared buffer source here; they are drawn whenever
        // that source is flushed.
        MultiBufferSource.BufferSource bufferSource = Minecraft.m_91087_().m_91269_().m_110104_();
        renderBuildInstructionWireframes(poseStack, bufferSource);
    }

    private void renderBuildInstructionWireframes(PoseStack poseStack, MultiBufferSource multiBufferSource) {
        final Minecraft client = Minecraft.m_91087_();
        // Both the player field and the level field are read further down: the level for the
        // replaceable check, the player for the backpack, replicate params and held items.
        if (client.f_91074_ == null || client.f_91073_ == null) {
            return;
        }

        ItemStack backpack = FTechEquipment.getBackpackOnPlayer(client.f_91074_);
        if (backpack == null) {
            return;
        }

        // Check if player has block operations upgrade
        if (!BackpackItem.hasUpgrade(backpack, FTechEquipment.BLOCK_OPERATIONS_UPGRADE_ITEM.get())) {
            return;
        }

        // Check if replicate mode is enabled
        BackpackBuildInstructionsReplicateParamsComponent params = BackpackItem.getReplicateParams(client.f_91074_);
        if (!params.enabled()) {
            return;
        }

        // Get build instructions from backpack
        List<BackpackBuildInstructionComponent> buildInstructions = BackpackItem.getBuildInstructions(backpack);

        // Check for queue upgrade
        final boolean hasQueueUpgrade = BackpackItem.hasUpgrade(backpack, FTechEquipment.QUEUE_UPGRADE_ITEM.get());

        // Render preview AND build instructions when:
        // 1. No build instructions queued, OR
        // 2. Queue upgrade is installed (show both current preview and all queued builds)
        // Only when player is holding a block item or has a drill
        final boolean holdingBlockItem = client.f_91074_.m_21093_(x -> x.m_41720_() instanceof BlockItem);
        final boolean hasDrills = BackpackItem.hasAnyDrills(backpack);

        if (holdingBlockItem || hasDrills) {
            // With no queue upgrade and, say, three queued instructions, showPreview is false, so
            // only the three blue cubes appear. With the queue upgrade, or with an empty queue,
            // the yellow preview is drawn as well.
            final boolean showPreview = hasQueueUpgrade || buildInstructions.isEmpty();
            if (showPreview) {
                final HitResult hitResult = client.f_91077_;
                // A null hit result or a non-block hit draws no preview, while the queued
                // instructions are still drawn.
                if (hitResult != null && hitResult.m_6662_() == HitResult.Type.BLOCK) {
                    final BlockHitResult blockHitResult = (BlockHitResult) hitResult;
                    final BlockPos blockPos = blockHitResult.m_82425_();

                    BlockPos previewBlockPos = blockPos;
                    // When holding a block item and the targeted block can't be replaced,
                    // preview against the clicked face instead
                    if (holdingBlockItem) {
                        boolean originBlockReplaceable = client.f_91073_.m_8055_(blockPos).m_247087_();
                        // If the targeted block is not replaceable, the origin moves one block out
                        // through the hit face. A block would be placed there, not inside the
                        // solid block. Drill-only users keep the targeted block itself.
                        if (!originBlockReplaceable) {
                            previewBlockPos = blockPos.m_121945_(blockHitResult.m_82434_());
                        }
                    }

                    // Generate replicate blocks preview using the static method
                    final List<BlockPos> blockPosList = BackpackItem.getReplicateBlocks(previewBlockPos, client.f_91074_);

                    // Render each block position (pale yellow for current preview)
                    for (BlockPos pos : blockPosList) {
                        renderBlockPreview(poseStack, multiBufferSource, pos, 1.0f, 1.0f, 0.5f);
                    }
                }
            }
        }

        // Render all build instructions (blue for queued builds)
        for (BackpackBuildInstructionComponent buildInstruction : buildInstructions) {
            renderBlockPreview(poseStack, multiBufferSource, buildInstruction.blockPos(), 0.3f, 0.3f, 1.0f);
        }
    }

    /**
     * Draws one inset cube at blockPos in the given colour with fixed alpha 0.4. It submits the
     * same geometry under two render types.
     */
    private void renderBlockPreview(PoseStack poseStack, MultiBufferSource multiBufferSource, BlockPos blockPos, float red, float green, float blue) {
        final Minecraft client = Minecraft.m_91087_();
        poseStack.m_85836_();

        final Camera camera = client.f_91063_.m_109153_();
        // The translation subtracts the camera's m_90583_() vector, so vertices can be given in
        // absolute block coordinates below.
        poseStack.m_85837_(-camera.m_90583_().f_82479_, -camera.m_90583_().f_82480_, -camera.m_90583_().f_82481_);

        // Depth testing is turned off and blending on around both cube submissions. Both are set
        // back before the pose call at the end.
        RenderSystem.disableDepthTest();
        RenderSystem.enableBlend();

        // The cube is inset on every side. For block (10, 64, -3): x = 10.025, y = 64.025, z =
        // -2.975, and size = 1 - 0.05 = 0.95. The far corner is then (10.975, 64.975, -2.025).
        float offset = 0.025f;
        float x = blockPos.m_123341_() + offset;
        float y = blockPos.m_123342_() + offset;
        float z = blockPos.m_123343_() + offset;
        float size = 1.0f - offset * 2;
        float alpha = 0.4f;

        // Render the wireframe cube with the preview line render type
        renderWireframeCube(multiBufferSource, poseStack, x, y, z, size, red, green, blue, alpha, FTechRenderTypes.ARM_PREVIEW_LINES);
        // Render the wireframe cube again with the standard line render type
        renderWireframeCube(multiBufferSource, poseStack, x, y, z, size, red, green, blue, alpha, RenderType.m_110504_());

        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    /**
     * Emits twelve edges from corner (x, y, z) to (x + size, y + size, z + size): four around the
     * bottom, four around the top, and four vertical pillars. Each edge is one vertex pair via
     * line.
     */
    private void renderWireframeCube(MultiBufferSource multiBufferSource, PoseStack poseStack, float x, float y, float z, float size, float r, float g, float b, float a, RenderType renderType) {
        VertexConsumer buffer = multiBufferSource.m_6299_(renderType);
        PoseStack.Pose pose = poseStack.m_85850_();

        float x2 = x + size;
        float y2 = y + size;
        float z2 = z + size;

        // Bottom face
        line(buffer, pose, x, y, z, x2, y, z, r, g, b, a);
        line(buffer, pose, x2, y, z, x2, y, z2, r, g, b, a);
        line(buffer, pose, x2, y, z2, x, y, z2, r, g, b, a);
        line(buffer, pose, x, y, z2, x, y, z, r, g, b, a);

        // Top face
        line(buffer, pose, x, y2, z, x2, y2, z, r, g, b, a);
        line(buffer, pose, x2, y2, z, x2, y2, z2, r, g, b, a);
        line(buffer, pose, x2, y2, z2, x, y2, z2, r, g, b, a);
        line(buffer, pose, x, y2, z2, x, y2, z, r, g, b, a);

        // Pillars
        line(buffer, pose, x, y, z, x, y2, z, r, g, b, a);
        line(buffer, pose, x2, y, z, x2, y2, z, r, g, b, a);
        line(buffer, pose, x2, y, z2, x2, y2, z2, r, g, b, a);
        line(buffer, pose, x, y, z2, x, y2, z2, r, g, b, a);
    }

    /**
     * Writes one line segment as two vertices. Both vertices carry the same colour and the same
     * unit direction as their normal.
     */
    private void line(VertexConsumer buffer, PoseStack.Pose pose, float x1, float y1, float z1, float x2, float y2, float z2, float r, float g, float b, float a) {
        // Calculate normal vector for the line
        float nx = x2 - x1;
        float ny = y2 - y1;
        float nz = z2 - z1;
        float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
        // A zero-length segment would divide by zero. The guard leaves the normal at (0, 0, 0)
        // instead. For the edge (10.025, y, z) to (10.975, y, z), len = 0.95 and the normal
        // becomes (1, 0, 0).
        if (len > 0) {
            nx /= len;
            ny /= len;
            nz /= len;
        }

        // Each vertex is chained through position, colour and normal calls against the current
        // pose, then finished with m_5752_(). Start and end must be written in this order to form
        // a pair.
        buffer.m_252986_(pose.m_252922_(), x1, y1, z1).m_85950_(r, g, b, a).m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
        buffer.m_252986_(pose.m_252922_(), x2, y2, z2).m_85950_(r, g, b, a).m_252939_(pose.m_252943_(), nx, ny, nz).m_5752_();
    }
}
