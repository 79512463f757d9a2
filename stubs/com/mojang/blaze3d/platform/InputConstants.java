// Stand-in for com.mojang.blaze3d.platform.InputConstants: key identities and the keyboard keys held down.
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    private static final Set<Integer> heldKeys = new HashSet<>();

    public static boolean m_84830_(long window, int keyCode) {
        return heldKeys.contains(keyCode);
    }

    // Host side: the keyboard reports a key going down or up.
    public static void setKeyDown(int keyCode, boolean down) {
        if (down) heldKeys.add(keyCode); else heldKeys.remove(keyCode);
    }

    public enum Type {
        KEYSYM;

        public Key m_84895_(int keyCode) {
            return new Key(this, keyCode);
        }
    }

    public record Key(Type type, int value) {
        public String m_84874_() {
            if (value == -1) return "key.keyboard.unknown";
            if (value >= 'A' && value <= 'Z') return "key.keyboard." + Character.toLowerCase((char) value);
            return "key.keyboard." + value;
        }
    }
}
