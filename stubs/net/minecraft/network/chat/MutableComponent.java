// Stand-in for net.minecraft.network.chat.MutableComponent: a component with its text or key and its style.
package net.minecraft.network.chat;

import java.util.Objects;
import java.util.function.UnaryOperator;

public class MutableComponent implements Component {
    private final String text;
    private final String key;
    private Style style = Style.EMPTY;

    MutableComponent(String text, String key) {
        this.text = text;
        this.key = key;
    }

    public MutableComponent m_130938_(UnaryOperator<Style> styler) {
        this.style = styler.apply(style);
        return this;
    }

    /**
     * A translatable component gives its raw key here, where the game returns the translated text
     * when the language has it.
     */
    @Override
    public String getString() {
        return text != null ? text : key;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && Objects.equals(c.text, text) && Objects.equals(c.key, key) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, key);
    }

    @Override
    public String toString() {
        return getString();
    }
}
