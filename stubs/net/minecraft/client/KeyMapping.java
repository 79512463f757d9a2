// Stand-in for net.minecraft.client.KeyMapping: a key binding counting its clicks and holding its down state.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.key = type.m_84895_(keyCode);
        ALL.add(this);
    }

    public KeyMapping(String name, int keyCode, String category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    // The keyboard handler reports a key press: every mapping bound to that key counts a click.
    public static void m_90837_(InputConstants.Key key) {
        for (KeyMapping mapping : ALL) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    public boolean m_90859_() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    public boolean m_90857_() {
        return isDown;
    }

    public void m_7249_(boolean down) {
        this.isDown = down;
    }

    // Binds the mapping to another key, as the controls screen does.
    public void m_90848_(InputConstants.Key key) {
        this.key = key;
    }

    public boolean m_90832_(int keyCode, int scanCode) {
        return keyCode != -1 && key.type() == InputConstants.Type.KEYSYM && key.value() == keyCode;
    }

    public boolean m_90862_() {
        return key.value() == -1;
    }

    public Component m_90863_() {
        return Component.m_237115_(key.m_84874_());
    }
}
