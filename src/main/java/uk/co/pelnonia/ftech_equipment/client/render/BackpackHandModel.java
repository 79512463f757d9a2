/*
 * Defines the backpack's hand model: a palm with two fingers hinged on its top edge, on a 64 by 64
 * texture. The fingers are public so the renderer can set their rotation first; drawing the root
 * then draws all three parts in that pose.
 */
package uk.co.pelnonia.ftech_equipment.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * The hand at the end of an arm: a palm and two fingers. The renderer sets each finger's z
 * rotation to open or close the grip.
 */
public class BackpackHandModel extends Model {
    private final ModelPart root;
    public final ModelPart finger1;
    public final ModelPart finger2;

    public BackpackHandModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
        // These child names must match the ones given in createBodyLayer.
        this.finger1 = root.m_171324_("finger1");
        this.finger2 = root.m_171324_("finger2");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // The palm spans x from -2 to 2 and y from -1 to 1, so its top edge is at y = 1, where the
        // fingers pivot.
        partDefinition.m_171599_("palm", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-2.0f, -1.0f, -1.0f, 4.0f, 2.0f, 2.0f), PartPose.f_171404_);
        // Each finger hinges at its own offset on the palm's top edge.
        partDefinition.m_171599_("finger1", CubeListBuilder.m_171558_().m_171514_(0, 8)
                .m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 4.0f, 1.0f), PartPose.m_171419_(-1.5f, 1.0f, 0.0f));
        // Mirrors finger1 across x = 0 at 1.5 px. Its box rises 4 px from the pivot, so a z
        // rotation swings it about its base, and texture offset 8,8 keeps it apart from finger1's
        // area at 0,8.
        partDefinition.m_171599_("finger2", CubeListBuilder.m_171558_().m_171514_(8, 8)
                .m_171481_(-0.5f, 0.0f, -0.5f, 1.0f, 4.0f, 1.0f), PartPose.m_171419_(1.5f, 1.0f, 0.0f));

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
    }
}
