// Stand-in for net.minecraft.client.renderer.LevelRenderer: draws no world itself; renderLevel posts Forge's after-entities
// stage event, then runs the mod's @Inject handlers for renderLevel from the mixin configs named in META-INF/mods.toml,
// as Mixin would have woven them in.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public class LevelRenderer {
    private static final Pattern MIXIN_CONFIG = Pattern.compile("config\\s*=\\s*\"([^\"]+)\"");
    private static final Pattern PACKAGE = Pattern.compile("\"package\"\\s*:\\s*\"([^\"]+)\"");
    private static final Pattern CLASS_LIST = Pattern.compile("\"(?:mixins|client)\"\\s*:\\s*\\[([^\\]]*)]");
    private static final Pattern NAME = Pattern.compile("\"([^\"]+)\"");

    private List<Method> renderLevelHandlers;

    public void m_109599_(PoseStack poseStack, float partialTick, long finishNanoTime, boolean renderBlockOutline, Camera camera,
                          GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projectionMatrix) {
        // Only the after-entities stage is posted and nothing is drawn, where the real renderLevel
        // draws the world and posts the stage event at each of its stages.
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, poseStack, partialTick));
        for (Method handler : renderLevelHandlers()) {
            try {
                Constructor<?> constructor = handler.getDeclaringClass().getDeclaredConstructor();
                constructor.setAccessible(true);
                // Each call builds a fresh instance of the mixin class through its no-argument
                // constructor and runs the handler after the event, whatever injection point it
                // names, where Mixin runs it on the renderer itself at that point.
                handler.invoke(constructor.newInstance(), poseStack, partialTick, finishNanoTime, renderBlockOutline, camera,
                        gameRenderer, lightTexture, projectionMatrix, new CallbackInfo("renderLevel", false));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Mixin handler " + handler + " failed", e);
            }
        }
    }

    private List<Method> renderLevelHandlers() {
        if (renderLevelHandlers != null) {
            return renderLevelHandlers;
        }
        renderLevelHandlers = new ArrayList<>();
        Matcher configs = MIXIN_CONFIG.matcher(readResource("META-INF/mods.toml"));
        while (configs.find()) {
            String json = readResource(configs.group(1));
            Matcher pkg = PACKAGE.matcher(json);
            if (!pkg.find()) continue;
            Matcher lists = CLASS_LIST.matcher(json);
            while (lists.find()) {
                Matcher names = NAME.matcher(lists.group(1));
                while (names.find()) {
                    addHandlers(pkg.group(1) + "." + names.group(1));
                }
            }
        }
        return renderLevelHandlers;
    }

    private void addHandlers(String className) {
        try {
            for (Method method : Class.forName(className).getDeclaredMethods()) {
                Inject inject = method.getAnnotation(Inject.class);
                if (inject != null && List.of(inject.method()).contains("renderLevel")) {
                    method.setAccessible(true);
                    renderLevelHandlers.add(method);
                }
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mixin class " + className + " not found", e);
        }
    }

    private static String readResource(String name) {
        try (InputStream in = LevelRenderer.class.getClassLoader().getResourceAsStream(name)) {
            return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
