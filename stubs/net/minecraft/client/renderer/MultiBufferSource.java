// Stand-in for Minecraft 1.21.1: a plain replacement of the host's class for this project's build and tests.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.LinkedHashMap;
import java.util.Map;
import org.joml.Matrix4f;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** Counts the vertices given per render type; each endBatch call counts as one flushed batch. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Integer> vertices = new LinkedHashMap<>();
        private int batches;

        public BufferSource() {
        }

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            return new VertexConsumer() {
                @Override
                public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
                    vertices.merge(type, 1, Integer::sum);
                    return this;
                }

                @Override
                public VertexConsumer setColor(int r, int g, int b, int a) {
                    return this;
                }
            };
        }

        public void endBatch() {
            batches++;
        }

        public void endBatch(RenderType type) {
            batches++;
        }

        /** Vertices given so far, all render types. */
        public int vertexCount() {
            return vertices.values().stream().mapToInt(Integer::intValue).sum();
        }

        /** Vertices given so far for one render type. */
        public int vertexCount(RenderType type) {
            return vertices.getOrDefault(type, 0);
        }

        public int batches() {
            return batches;
        }
    }
}
