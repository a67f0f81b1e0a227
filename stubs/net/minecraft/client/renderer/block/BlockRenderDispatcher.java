// Stand-in for Minecraft's BlockRenderDispatcher: records the blocks it is asked to render.
package net.minecraft.client.renderer.block;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    /** Host: every block state rendered, in order. */
    public final List<BlockState> rendered = new ArrayList<>();
    /** Host: the transform the last block was rendered with. */
    public Matrix4f lastPose;

    public void renderSingleBlock(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay,
                                  ModelData data, @Nullable RenderType type) {
        rendered.add(state);
        lastPose = new Matrix4f(pose.last());
    }
}
