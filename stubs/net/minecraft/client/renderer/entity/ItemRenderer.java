// Stand-in for Minecraft's ItemRenderer: records each stack rendered and where (the pose's origin).
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

public class ItemRenderer {
    /** Host: what was rendered, in order. */
    public final List<Rendered> rendered = new ArrayList<>();

    public void renderStatic(ItemStack stack, ItemDisplayContext context, int light, int overlay, PoseStack pose,
                             MultiBufferSource buffers, @Nullable Level level, int seed) {
        rendered.add(new Rendered(stack.copy(), pose.last().transformPosition(new Vector3f())));
    }

    /** Host: a rendered stack and the world position it was drawn at. */
    public record Rendered(ItemStack stack, Vector3f pos) {}
}
