// Stand-in for net.minecraft.client.Minecraft: the client singleton holding player, level, screen and the client services.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;

public class Minecraft {
    // The GUI-scaled window size handed to screens.
    private static final int GUI_WIDTH = 640;
    private static final int GUI_HEIGHT = 360;

    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public ClientLevel f_91073_;
    public Screen f_91080_;
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    public final GameRenderer f_91063_ = new GameRenderer();
    public final LevelRenderer f_91060_ = new LevelRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();

    /**
     * Created on the first call here; in the game the instance is set by the client's constructor.
     */
    public static Minecraft m_91087_() {
        if (instance == null) {
            instance = new Minecraft();
        }
        return instance;
    }

    public void m_91152_(Screen screen) {
        this.f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public boolean m_91104_() {
        return f_91080_ != null && f_91080_.m_7043_();
    }

    /**
     * Fixed at 0 here, whereas the game returns the partial tick of the current frame.
     */
    public float m_91297_() {
        return 0.0f;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }
}
