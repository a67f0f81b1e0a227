// Stand-in for Minecraft's Screenshot: prints the shot's name, the open screen and the last frame's text.
package net.minecraft.client;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class Screenshot {
    /** Host: every shot taken, in order. */
    public static final List<Shot> TAKEN = new ArrayList<>();

    public record Shot(String name, Screen screen, String text) {}

    private Screenshot() {}

    public static void grab(File gameDirectory, String name, RenderTarget target, Consumer<Component> messages) {
        Minecraft mc = Minecraft.getInstance();
        System.out.println("[screenshot] " + name + " screen=" + (mc.screen == null ? "none" : mc.screen.getClass().getSimpleName()));
        String text = mc.frameText();
        TAKEN.add(new Shot(name, mc.screen, text));
        if (!text.isEmpty()) System.out.println(text.indent(2).stripTrailing());
        messages.accept(Component.literal("Saved screenshot as " + name));
    }
}
