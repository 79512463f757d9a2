// Stand-in for net.minecraft.client.renderer.MultiBufferSource: hands out a vertex consumer per render type; BufferSource counts what it receives.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, CountingConsumer> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, type -> new CountingConsumer());
        }

        // Host side: vertices ended into the buffer of one render type.
        public int vertexCount(RenderType renderType) {
            CountingConsumer buffer = buffers.get(renderType);
            return buffer == null ? 0 : buffer.vertices;
        }
    }

    /**
     * Unlike the game's buffers, which store each vertex's position, colour, UV, light and normal,
     * this consumer drops every attribute and only counts the vertices ended through m_5752_.
     */
    class CountingConsumer implements VertexConsumer {
        private int vertices;

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            vertices++;
        }
    }
}
