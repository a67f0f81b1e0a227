// Stand-in for Ponder's PonderUI: a screen that plays an item's storyboards and shows the steps reached.
package net.createmod.ponder.foundation.ui;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.Entry;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class PonderUI extends Screen {
    private final SceneBuilder scene = new SceneBuilder();
    private int time;

    private PonderUI() {
        super(Component.literal("Ponder"));
    }

    /** Builds every storyboard registered for the item, one after another on one timeline. */
    public static PonderUI of(ItemStack item) {
        PonderUI ui = new PonderUI();
        SceneBuildingUtil util = new SceneBuildingUtil();
        for (Entry entry : PonderIndex.storyboards(BuiltInRegistries.ITEM.getKey(item.getItem())))
            entry.board().program(ui.scene, util);
        return ui;
    }

    @Override
    public void tick() {
        time++;
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        int y = 4;
        for (SceneBuilder.Step step : scene.steps()) {
            if (step.time() > time) break;
            // Each step is drawn as a plain text line; the real PonderUI renders the scene's
            // blocks in 3D, along with its text boxes and controls.
            graphics.drawString(font, step.line().toString(), 4, y, 0xFFFFFF);
            y += font.lineHeight;
        }
    }
}
