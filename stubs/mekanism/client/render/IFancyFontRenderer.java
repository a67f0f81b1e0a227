// Stand-in for Mekanism's IFancyFontRenderer: text colours, scaled text and word-wrapped text.
package mekanism.client.render;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public interface IFancyFontRenderer {
    Font font();

    default int titleTextColor() {
        return 0xFF404040;
    }

    default int screenTextColor() {
        return 0xFF3CFE9A;
    }

    default void drawScaledText(GuiGraphics g, String text, float x, float y, int color, float scale) {
        g.pose().pushPose();
        g.pose().translate(x, y, 0);
        g.pose().scale(scale, scale, 1);
        g.drawString(font(), text, 0, 0, color, false);
        g.pose().popPose();
    }

    enum TextAlignment {
        LEFT
    }

    class WrappedTextRenderer {
        private final IFancyFontRenderer font;
        private final Component text;

        public WrappedTextRenderer(IFancyFontRenderer font, Component text) {
            this.font = font;
            this.text = text;
        }

        /** Draws the text word-wrapped to maxWidth at the given scale; returns the number of lines. */
        public int renderWithScale(GuiGraphics g, int x, int y, TextAlignment alignment, int color, int maxWidth, float scale) {
            // The alignment argument is ignored in this stub, so every line starts at x.
            // Mekanism's wrapped text renderer places each line by its alignment.
            List<String> lines = new ArrayList<>();
            String line = "";
            for (String word : text.getString().split(" ")) {
                String joined = line.isEmpty() ? word : line + " " + word;
                if (!line.isEmpty() && font.font().width(joined) * scale > maxWidth) {
                    lines.add(line);
                    joined = word;
                }
                line = joined;
            }
            lines.add(line);
            for (int i = 0; i < lines.size(); i++) {
                font.drawScaledText(g, lines.get(i), x, y + i * font.font().lineHeight * scale, color, scale);
            }
            return lines.size();
        }
    }
}
