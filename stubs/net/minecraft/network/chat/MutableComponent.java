// Stand-in for Minecraft's MutableComponent: a component with appended parts and formatting.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    /** Null for a literal; otherwise {@code text} is a translation key. */
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private final List<ChatFormatting> style = new ArrayList<>();

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        Collections.addAll(style, formats);
        return this;
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text, args);
        copy.siblings.addAll(siblings);
        copy.style.addAll(style);
        return copy;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(args == null ? text : translate());
        for (Component c : siblings) out.append(c.getString());
        return out.toString();
    }

    /** Fills %s, %n$s and %% of the translation; a bad format shows the key. */
    private String translate() {
        String format = Language.getInstance().getOrDefault(text);
        StringBuilder out = new StringBuilder();
        int next = 0;
        for (int i = 0; i < format.length(); i++) {
            char c = format.charAt(i);
            if (c != '%') {
                out.append(c);
                continue;
            }
            if (format.startsWith("%%", i)) {
                out.append('%');
                i++;
                continue;
            }
            int end = format.indexOf('s', i);
            // A bad specifier or an argument index out of range gives the key here, where
            // Minecraft's TranslatableContents shows the translation text unformatted.
            if (end < 0) return text;
            String spec = format.substring(i + 1, end);
            int index = spec.isEmpty() ? next++ : spec.matches("\\d+\\$")
                    ? Integer.parseInt(spec.substring(0, spec.length() - 1)) - 1 : -1;
            if (index < 0 || index >= args.length) return text;
            out.append(args[index] instanceof Component comp ? comp.getString() : String.valueOf(args[index]));
            i = end;
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
