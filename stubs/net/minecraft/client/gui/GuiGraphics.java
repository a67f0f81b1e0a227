// Stand-in for Minecraft's GuiGraphics: draws nothing, records the text, tooltips and items drawn.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Unlike Minecraft's GuiGraphics, which draws to the screen, this stub only records each string,
 * tooltip line and item stack drawn, so the host can read a frame back as text.
 */
public class GuiGraphics {
    /** Host: every string and tooltip line drawn, in order. */
    public final List<String> lines = new ArrayList<>();
    /** Host: every item stack drawn, in order. */
    public final List<ItemStack> items = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    public PoseStack pose() {
        return pose;
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        lines.add(text);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text.getString(), x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void renderComponentTooltip(Font font, List<Component> text, int x, int y) {
        text.forEach(c -> lines.add(c.getString()));
    }

    public void renderItem(ItemStack stack, int x, int y) {
        items.add(stack);
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int texWidth, int texHeight) {
    }

    /** Host: the recorded text, one line per string. */
    public String text() {
        return String.join("\n", lines);
    }
}
