// Stand-in for Minecraft 1.20.1 (stubs/): a piece of chat or tooltip text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public interface Component {
    /** translatable(key) */
    static MutableComponent m_237115_(String key) { return new MutableComponent(key, new Object[0], null); }

    /** translatable(key, args) */
    static MutableComponent m_237110_(String key, Object... args) { return new MutableComponent(key, args, null); }

    /** literal(text) */
    static MutableComponent m_237113_(String text) { return new MutableComponent(null, null, text); }

    /** The text as shown: translated, arguments filled in, then the siblings. */
    String getString();

    /** The colour the text is shown in; siblings without one take their parent's. */
    ChatFormatting getColor();

    /** copy */
    MutableComponent m_6881_();
}
