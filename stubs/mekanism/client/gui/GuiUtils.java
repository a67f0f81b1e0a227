// Stand-in for Mekanism's GuiUtils: draws a stretched GUI background texture.
package mekanism.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class GuiUtils {
    private GuiUtils() {}

    public static void renderBackgroundTexture(GuiGraphics g, ResourceLocation texture, int texSideWidth, int texSideHeight,
            int left, int top, int width, int height, int textureWidth, int textureHeight) {
        // One stretched blit, unlike Mekanism's nine-slice draw.
        g.blit(texture, left, top, 0, 0, width, height, textureWidth, textureHeight);
    }
}
