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
 * One vertebra of an arm. The renderer draws one per path segment, turned so the model's -Z points
 * along the segment.
 */
public class BackpackArmVertModel extends Model {
    private final ModelPart root;

    public BackpackArmVertModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // Centred on the segment's position, slightly longer along -Z so neighbours overlap.
        partDefinition.m_171599_("vert", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-1.0f, -1.0f, -1.5f, 2.0f, 2.0f, 3.0f), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
    }
}
