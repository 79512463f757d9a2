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
 * The backpack body, worn on the player's back: a case behind the torso with a lid on top.
 */
public class BackpackModel extends Model {
    private final ModelPart root;

    public BackpackModel(ModelPart root) {
        super(RenderType::m_110458_);
        this.root = root;
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshDefinition = new MeshDefinition();
        PartDefinition partDefinition = meshDefinition.m_171576_();

        // The torso's back face is at z = 2, so the case starts there and sticks out 4 px.
        partDefinition.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171481_(-4.0f, 1.0f, 2.0f, 8.0f, 10.0f, 4.0f), PartPose.f_171404_);
        partDefinition.m_171599_("lid", CubeListBuilder.m_171558_().m_171514_(0, 16)
                .m_171481_(-4.5f, 0.0f, 1.5f, 9.0f, 2.0f, 5.0f), PartPose.f_171404_);

        return LayerDefinition.m_171565_(meshDefinition, 64, 64);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        root.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
    }
}
