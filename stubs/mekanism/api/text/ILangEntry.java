// Stand-in for Mekanism's ILangEntry: a translation key that builds components from its arguments.
package mekanism.api.text;

import mekanism.api.Upgrade;
import net.minecraft.network.chat.Component;

public interface ILangEntry {
    String getTranslationKey();

    default Component translate(Object... args) {
        return Component.translatable(getTranslationKey(), names(args));
    }

    default Component translateColored(EnumColor color, Object... args) {
        return Component.translatable(getTranslationKey(), names(args)).withStyle(color.textFormatting);
    }

    /** Upgrades stand for their translated names, as Mekanism formats them. */
    private static Object[] names(Object[] args) {
        Object[] parts = args.clone();
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] instanceof Upgrade u) parts[i] = u.getTranslatedName();
        }
        return parts;
    }
}
