// Stand-in for net.minecraft.client.model.geom.ModelPart: a posed part with box cubes and child parts; renders each cube
// as six quads (24 vertices) through the pose stack into the consumer.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    // Corner indices (bit 0 = x, bit 1 = y, bit 2 = z) of each face, with its outward normal.
    private static final int[][] FACES = {{0, 4, 6, 2}, {1, 3, 7, 5}, {0, 1, 5, 4}, {2, 6, 7, 3}, {0, 2, 3, 1}, {4, 5, 7, 6}};
    private static final float[][] NORMALS = {{-1, 0, 0}, {1, 0, 0}, {0, -1, 0}, {0, 1, 0}, {0, 0, -1}, {0, 0, 1}};

    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    public void m_171322_(PartPose pose) {
        this.f_104200_ = pose.f_171405_;
        this.f_104201_ = pose.f_171406_;
        this.f_104202_ = pose.f_171407_;
        this.f_104203_ = pose.f_171408_;
        this.f_104204_ = pose.f_171409_;
        this.f_104205_ = pose.f_171410_;
    }

    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0f, f_104201_ / 16.0f, f_104202_ / 16.0f);
        // No scaling follows the rotation, where the real part also applies its per-axis scale
        // when it differs from 1.
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    public void m_104306_(PoseStack poseStack, VertexConsumer buffer, int light, int overlay, float red, float green, float blue, float alpha) {
        if (!f_104207_) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();
        for (Cube cube : cubes) {
            for (int face = 0; face < 6; face++) {
                Vector3f n = normal.transform(new Vector3f(NORMALS[face]));
                for (int corner : FACES[face]) {
                    Vector4f p = pose.transform(new Vector4f(
                            ((corner & 1) == 0 ? cube.minX : cube.maxX) / 16.0f,
                            ((corner & 2) == 0 ? cube.minY : cube.maxY) / 16.0f,
                            ((corner & 4) == 0 ? cube.minZ : cube.maxZ) / 16.0f, 1.0f));
                    // Every vertex gets texture coordinates 0, 0, where the real part writes each
                    // face's own UVs, so no texture can map onto these quads.
                    buffer.m_5954_(p.x(), p.y(), p.z(), red, green, blue, alpha, 0, 0, overlay, light, n.x(), n.y(), n.z());
                }
            }
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, buffer, light, overlay, red, green, blue, alpha);
        }
        poseStack.m_85849_();
    }

    public record Cube(float minX, float minY, float minZ, float maxX, float maxY, float maxZ) {
    }
}
