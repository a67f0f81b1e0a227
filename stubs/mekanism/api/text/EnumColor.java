// Stand-in for Mekanism's EnumColor: a named text colour.
package mekanism.api.text;

import net.minecraft.ChatFormatting;

public enum EnumColor {
    DARK_GREEN(ChatFormatting.DARK_GREEN),
    DARK_RED(ChatFormatting.DARK_RED),
    RED(ChatFormatting.RED);

    public final ChatFormatting textFormatting;

    EnumColor(ChatFormatting textFormatting) {
        this.textFormatting = textFormatting;
    }
}
