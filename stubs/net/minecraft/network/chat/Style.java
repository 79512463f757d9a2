// Stand-in for net.minecraft.network.chat.Style: a text colour (null = default).
package net.minecraft.network.chat;

/**
 * Keeps only a colour; the game's style also keeps bold, italic and other fields.
 */
public final class Style {
    public static final Style EMPTY = new Style(null);

    private final Integer color;

    private Style(Integer color) {
        this.color = color;
    }

    public Style m_178520_(int rgb) {
        return new Style(rgb);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Style s && java.util.Objects.equals(s.color, color);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hashCode(color);
    }
}
