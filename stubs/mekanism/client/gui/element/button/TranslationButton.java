// Stand-in for Mekanism's TranslationButton: a button labelled by a translation, optionally coloured.
package mekanism.client.gui.element.button;

import java.util.function.Supplier;

import mekanism.api.text.EnumColor;
import mekanism.api.text.ILangEntry;
import mekanism.client.gui.IGuiWrapper;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class TranslationButton extends MekanismButton {
    @Nullable
    private final Supplier<EnumColor> colorSupplier;

    public TranslationButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry text, IClickable onLeftClick) {
        this(gui, x, y, width, height, text, onLeftClick, null);
    }

    public TranslationButton(IGuiWrapper gui, int x, int y, int width, int height, ILangEntry text, IClickable onLeftClick,
            @Nullable Supplier<EnumColor> colorSupplier) {
        super(gui, x, y, width, height, text.translate(), onLeftClick);
        this.colorSupplier = colorSupplier;
    }

    @Override
    public Component getMessage() {
        return colorSupplier == null ? super.getMessage()
                : Component.empty().append(super.getMessage()).withStyle(colorSupplier.get().textFormatting);
    }
}
