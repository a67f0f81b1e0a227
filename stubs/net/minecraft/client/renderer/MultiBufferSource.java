// Stand-in for Minecraft's MultiBufferSource: where renderers put geometry (nothing is kept here).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    class BufferSource implements MultiBufferSource {
        public void endBatch() {
        }
    }
}
