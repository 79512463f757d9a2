// Stand-in for net.minecraft.network.chat.Component: literal or translatable text.
package net.minecraft.network.chat;

public interface Component {
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key);
    }

    /** The literal text, or the translation key of a translatable component, followed by appended siblings. */
    String getString();
}
