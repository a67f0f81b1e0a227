/*
 * Draws a multiblock's block map as a 3D model inside a recipe layout, which turns on its own
 * until the user drags it and can be zoomed with the scroll wheel. The constructor computes the
 * bounding box of the block positions once. From it, it keeps the centre to rotate around and a
 * scale that makes the box's diagonal span the smaller side of the area. The mouse handlers change
 * yaw, pitch, zoom and the touched flag, and the next drawWidget call reads them to build the
 * transform.
 */
package com.drasarel.kollider.compat.jei;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;

import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.widgets.IRecipeWidget;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

/** A drag-to-rotate, scroll-to-zoom 3D preview of a multiblock's placement. */
public class MultiblockPreviewWidget implements IRecipeWidget, IJeiGuiEventListener
{
    private final MultiblockRecipe recipe;
    private final ScreenRectangle area;
    /**
     * Pixels per block. In a 162×118 area, a 5×3×5 box has a diagonal of √59 ≈ 7.68, so fit ≈ 118
     * / 7.68 ≈ 15.4.
     */
    private final float fit;
    private final double cx, cy, cz;

    private float yaw = 45f;
    private float pitch = 30f;
    private float zoom = 1f;
    /**
     * Set by the first drag, after which the automatic spin stops for the rest of this widget's
     * life.
     */
    private boolean touched;

    public MultiblockPreviewWidget(MultiblockRecipe recipe, int x, int y, int w, int h)
    {
        this.recipe = recipe;
        this.area = new ScreenRectangle(x, y, w, h);

        int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxY = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        for (BlockPos p : recipe.blocks().keySet())
        {
            minX = Math.min(minX, p.getX()); maxX = Math.max(maxX, p.getX());
            minY = Math.min(minY, p.getY()); maxY = Math.max(maxY, p.getY());
            minZ = Math.min(minZ, p.getZ()); maxZ = Math.max(maxZ, p.getZ());
        }
        // The +1 counts the far face of each block, so x positions 0 to 4 give a centre of 2.5.
        cx = (minX + maxX + 1) / 2.0;
        cy = (minY + maxY + 1) / 2.0;
        cz = (minZ + maxZ + 1) / 2.0;
        double diag = Math.sqrt(Math.pow(maxX - minX + 1, 2) + Math.pow(maxY - minY + 1, 2)
                + Math.pow(maxZ - minZ + 1, 2));
        this.fit = (float) (Math.min(w, h) / diag);
    }

    @Override
    public ScreenRectangle getArea()
    {
        return area;
    }

    @Override
    public ScreenPosition getPosition()
    {
        return area.position();
    }

    @Override
    public void drawWidget(GuiGraphics g, double mouseX, double mouseY)
    {
        // Until the user drags, yaw advances 0.6 degrees per tick of real elapsed time, so the
        // spin speed does not depend on frame rate.
        if (!touched)
            yaw += Minecraft.getInstance().getTimer().getRealtimeDeltaTicks() * 0.6f;

        Minecraft mc = Minecraft.getInstance();
        PoseStack pose = g.pose();
        pose.pushPose();
        // Moves the origin to the middle of the area. The z offset of 150 draws the model in front
        // of flat GUI content at lower depth.
        pose.translate(area.width() / 2.0, area.height() / 2.0, 150);
        float s = fit * zoom;
        // Flipping y makes world up point up on screen, since GUI y grows downward.
        pose.scale(s, -s, s);
        // A pose stack applies its last transform to vertices first. The model is therefore
        // centred on the origin, turned by yaw about the vertical axis, tilted by pitch and then
        // scaled.
        pose.mulPose(Axis.XP.rotationDegrees(pitch));
        pose.mulPose(Axis.YP.rotationDegrees(yaw));
        pose.translate(-cx, -cy, -cz);
        Lighting.setupForEntityInInventory();

        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        BlockRenderDispatcher dispatcher = mc.getBlockRenderer();
        for (Map.Entry<BlockPos, BlockState> e : recipe.blocks().entrySet())
        {
            BlockPos p = e.getKey();
            pose.pushPose();
            pose.translate(p.getX(), p.getY(), p.getZ());
            // Each block is drawn full-bright with no overlay, empty model data and a null render
            // type.
            dispatcher.renderSingleBlock(e.getValue(), pose, buffers, LightTexture.FULL_BRIGHT,
                    OverlayTexture.NO_OVERLAY, ModelData.EMPTY, null);
            pose.popPose();
        }
        // Flushes the batched geometry now, while the pose and lighting are still set for the
        // preview.
        buffers.endBatch();

        Lighting.setupFor3DItems();
        pose.popPose();
    }

    @Override
    public void getTooltip(ITooltipBuilder tooltip, double mouseX, double mouseY)
    {
        // The recipe's own info lines come first, then a grey hint about dragging.
        tooltip.addAll(recipe.info());
        tooltip.add(Component.translatable("jei.kollider.drag").withStyle(ChatFormatting.GRAY));
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY)
    {
        touched = true;
        // Each dragged pixel turns the model 1.5 degrees. Pitch is clamped to ±90 so the model
        // cannot tip past vertical.
        yaw += (float) dragX * 1.5f;
        pitch = Math.max(-90f, Math.min(90f, pitch + (float) dragY * 1.5f));
        return true;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button)
    {
        // Consume every click inside the preview.
        return true;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY)
    {
        // Zoom goes ×1.15 per notch up and ÷1.15 per notch down, kept within 0.5–3. A scrollY of 0
        // leaves it.
        zoom = Math.max(0.5f, Math.min(3f, zoom * (scrollY > 0 ? 1.15f : scrollY < 0 ? 1f / 1.15f : 1f)));
        // Returning true marks the scroll as handled by the preview.
        return true;
    }
}
