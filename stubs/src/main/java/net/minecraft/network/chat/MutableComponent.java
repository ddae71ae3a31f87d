// Stand-in for Minecraft 1.20.1 (stubs/): a component that takes a style and siblings.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String key;
    private final Object[] args;
    private final String literal;
    private final List<Component> siblings = new ArrayList<>();
    private ChatFormatting color;

    MutableComponent(String key, Object[] args, String literal) {
        this.key = key;
        this.args = args;
        this.literal = literal;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        color = format;
        return this;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public ChatFormatting getColor() { return color; }

    @Override
    public String getString() {
        StringBuilder text = new StringBuilder();
        if (literal != null) {
            text.append(literal);
        } else {
            Object[] shown = new Object[args.length];
            for (int i = 0; i < args.length; i++) shown[i] = args[i] instanceof Component c ? c.getString() : args[i];
            // Any String.format pattern is filled in here, while Minecraft's translatable text
            // accepts only %s and %n$s placeholders.
            text.append(String.format(Locale.ROOT, Language.getInstance().getOrDefault(key), shown));
        }
        siblings.forEach(s -> text.append(s.getString()));
        return text.toString();
    }

    @Override
    public MutableComponent m_6881_() {
        MutableComponent copy = new MutableComponent(key, args, literal);
        copy.siblings.addAll(siblings);
        copy.color = color;
        return copy;
    }

    @Override
    public String toString() { return getString(); }
}
