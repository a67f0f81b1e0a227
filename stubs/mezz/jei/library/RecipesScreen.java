// Stand-in for JEI's recipes screen: a tab per category, its recipes a page at a time, mouse input to their widgets.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;

import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RecipesScreen extends Screen {
    private static final int TOP = 40;
    private final JeiHost jei;
    private final List<Tab<?>> tabs;
    private final Screen parent;
    private final List<RecipeLayout<?>> layouts = new ArrayList<>();
    private int tab, page, ticks;

    RecipesScreen(JeiHost jei, List<Tab<?>> tabs, Screen parent) {
        super(Component.literal("Recipes"));
        this.jei = jei;
        this.tabs = tabs;
        this.parent = parent;
    }

    record Tab<T>(IRecipeCategory<T> category, List<T> recipes) {
        int perPage(int height) {
            return Math.max(1, (height - TOP - 8) / (category.getHeight() + 4));
        }

        int pages(int height) {
            return Math.max(1, (recipes.size() + perPage(height) - 1) / perPage(height));
        }

        void layOut(List<RecipeLayout<?>> out, int page, int width, int height) {
            int n = perPage(height);
            for (int i = page * n; i < Math.min(recipes.size(), page * n + n); i++) {
                RecipeLayout<T> layout = new RecipeLayout<>(category, recipes.get(i), JeiHost.NO_FOCUS);
                layout.x = (width - category.getWidth()) / 2;
                layout.y = TOP + (i - page * n) * (category.getHeight() + 4);
                out.add(layout);
            }
        }
    }

    /** Host: the recipes laid out on the current page. */
    public List<RecipeLayout<?>> layouts() {
        return layouts;
    }

    @Override
    protected void init() {
        layouts.clear();
        tabs.get(tab).layOut(layouts, page, width, height);
    }

    @Override
    public void tick() {
        ticks++;
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        Tab<?> current = tabs.get(tab);
        for (int i = 0; i < tabs.size(); i++) tabs.get(i).category().getIcon().draw(g, 4 + 24 * i, 4);
        g.drawString(font, current.category().getTitle(), (width - font.width(current.category().getTitle())) / 2, 26, 0xFFFFFFFF);
        g.drawString(font, (page + 1) + "/" + current.pages(height), width - 40, 26, 0xFFFFFFFF);
        List<ItemStack> catalysts = jei.catalysts(current.category().getRecipeType());
        for (int i = 0; i < catalysts.size(); i++) g.renderItem(catalysts.get(i), 4, TOP + 18 * i);
        for (RecipeLayout<?> layout : layouts) layout.draw(g, mouseX, mouseY, ticks);
        for (RecipeLayout<?> layout : layouts) {
            if (!layout.contains(mouseX, mouseY)) continue;
            List<Component> tooltip = layout.tooltip(mouseX, mouseY, ticks);
            if (!tooltip.isEmpty()) g.renderComponentTooltip(font, tooltip, mouseX, mouseY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (mouseY < 24 && mouseX >= 4 && (mouseX - 4) / 24 < tabs.size()) {
            tab = (int) (mouseX - 4) / 24;
            page = 0;
            init();
            return true;
        }
        // Clicks go only to the tabs and the recipes' listeners, so clicking an item in a recipe
        // slot does nothing here; in real JEI that opens the recipes for that item.
        for (RecipeLayout<?> layout : layouts) {
            IJeiGuiEventListener listener = layout.listenerAt(mouseX, mouseY);
            if (listener != null && listener.mouseClicked(mouseX - layout.x, mouseY - layout.y, button)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        for (RecipeLayout<?> layout : layouts) {
            IJeiGuiEventListener listener = layout.listenerAt(mouseX, mouseY);
            if (listener != null && listener.mouseDragged(mouseX - layout.x, mouseY - layout.y, button, dragX, dragY)) return true;
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        for (RecipeLayout<?> layout : layouts) {
            IJeiGuiEventListener listener = layout.listenerAt(mouseX, mouseY);
            if (listener != null && listener.mouseScrolled(mouseX - layout.x, mouseY - layout.y, scrollX, scrollY)) return true;
        }
        page = Math.floorMod(page + (scrollY < 0 ? 1 : -1), tabs.get(tab).pages(height));
        init();
        return true;
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }
}
