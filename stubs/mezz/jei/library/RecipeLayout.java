// Stand-in for JEI's recipe layout: one recipe laid out by its category, with slots, widgets and input listeners.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import com.mojang.blaze3d.vertex.PoseStack;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.builder.ITooltipBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.inputs.IJeiGuiEventListener;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.gui.widgets.IRecipeWidget;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.navigation.ScreenRectangle;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public final class RecipeLayout<T> implements IRecipeLayoutBuilder, IRecipeExtrasBuilder, IRecipeSlotsView {
    final IRecipeCategory<T> category;
    public final T recipe;
    /** Host: the recipe's top-left corner on the screen. */
    public int x, y;
    private final List<Slot> slots = new ArrayList<>();
    private final List<IRecipeWidget> widgets = new ArrayList<>();
    private final List<IJeiGuiEventListener> listeners = new ArrayList<>();

    RecipeLayout(IRecipeCategory<T> category, T recipe, IFocusGroup focuses) {
        this.category = category;
        this.recipe = recipe;
        category.setRecipe(this, recipe, focuses);
        category.createRecipeExtras(this, recipe, focuses);
    }

    @Override
    public IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y) {
        Slot slot = new Slot(role, x, y);
        slots.add(slot);
        return slot;
    }

    @Override
    public IPlaceable addRecipeArrow() {
        // The arrow is never drawn, and setPosition ignores its coordinates; real JEI adds an
        // arrow widget that is drawn where it is placed.
        return new IPlaceable() {
            @Override
            public IPlaceable setPosition(int x, int y) {
                return this;
            }
        };
    }

    @Override
    public void addWidget(IRecipeWidget widget) {
        widgets.add(widget);
    }

    @Override
    public void addGuiEventListener(IJeiGuiEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return List.copyOf(slots);
    }

    /** Whether a slot in the focus's role holds the focused item. */
    boolean holds(IFocus<?> focus) {
        // Only focus values that are ItemStacks can match here, and they are compared by item
        // alone; real JEI can also match focuses on other ingredient types.
        return slots.stream().anyMatch(s -> s.role == focus.getRole() && s.stacks.stream()
                .anyMatch(stack -> focus.getValue() instanceof ItemStack f && ItemStack.isSameItem(stack, f)));
    }

    boolean contains(double mouseX, double mouseY) {
        return inside(mouseX - x, mouseY - y, 0, 0, category.getWidth(), category.getHeight());
    }

    void draw(GuiGraphics g, int mouseX, int mouseY, int ticks) {
        PoseStack pose = g.pose();
        pose.pushPose();
        pose.translate(x, y, 0);
        category.draw(recipe, this, g, mouseX - x, mouseY - y);
        for (Slot s : slots) {
            ItemStack stack = s.shown(ticks);
            if (stack.isEmpty()) continue;
            g.renderItem(stack, s.x, s.y);
            g.renderItemDecorations(Minecraft.getInstance().font, stack, s.x, s.y);
        }
        for (IRecipeWidget w : widgets) {
            ScreenPosition p = w.getPosition();
            pose.pushPose();
            pose.translate(p.x(), p.y(), 0);
            w.drawWidget(g, mouseX - x - p.x(), mouseY - y - p.y());
            pose.popPose();
        }
        pose.popPose();
    }

    /** The tooltip under the mouse: a slot's item and callbacks, else the widgets'. */
    List<Component> tooltip(double mouseX, double mouseY, int ticks) {
        double mx = mouseX - x, my = mouseY - y;
        List<Component> lines = new ArrayList<>();
        ITooltipBuilder builder = new ITooltipBuilder() {
            @Override
            public void add(Component line) {
                lines.add(line);
            }

            @Override
            public void addAll(List<? extends Component> more) {
                lines.addAll(more);
            }
        };
        for (Slot s : slots) {
            if (inside(mx, my, s.x, s.y, 16, 16)) {
                lines.add(s.shown(ticks).getHoverName());
                s.callbacks.forEach(c -> c.accept(s, builder));
                return lines;
            }
        }
        for (IRecipeWidget w : widgets) {
            ScreenPosition p = w.getPosition();
            if (!(w instanceof IJeiGuiEventListener l) || inside(mx, my, l.getArea()))
                w.getTooltip(builder, mx - p.x(), my - p.y());
        }
        return lines;
    }

    /** The input listener under the mouse, if any. */
    IJeiGuiEventListener listenerAt(double mouseX, double mouseY) {
        return listeners.stream().filter(l -> inside(mouseX - x, mouseY - y, l.getArea())).findFirst().orElse(null);
    }

    private static boolean inside(double mx, double my, ScreenRectangle r) {
        return inside(mx, my, r.position().x(), r.position().y(), r.width(), r.height());
    }

    private static boolean inside(double mx, double my, int x, int y, int w, int h) {
        return mx >= x && my >= y && mx < x + w && my < y + h;
    }

    private static final class Slot implements IRecipeSlotBuilder, IRecipeSlotView {
        private final RecipeIngredientRole role;
        private final int x, y;
        private final List<ItemStack> stacks = new ArrayList<>();
        private final List<BiConsumer<IRecipeSlotView, ITooltipBuilder>> callbacks = new ArrayList<>();

        Slot(RecipeIngredientRole role, int x, int y) {
            this.role = role;
            this.x = x;
            this.y = y;
        }

        /** JEI cycles through a slot's stacks, one a second. */
        ItemStack shown(int ticks) {
            return stacks.isEmpty() ? ItemStack.EMPTY : stacks.get(ticks / 20 % stacks.size());
        }

        @Override
        public IRecipeSlotBuilder addItemStack(ItemStack stack) {
            stacks.add(stack);
            return this;
        }

        /**
         * Neither this method nor setOutputSlotBackground draws anything in this stub; real JEI
         * draws a standard or output slot background behind the slot.
         */
        @Override
        public IRecipeSlotBuilder setStandardSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder setOutputSlotBackground() {
            return this;
        }

        @Override
        public IRecipeSlotBuilder addRichTooltipCallback(BiConsumer<IRecipeSlotView, ITooltipBuilder> callback) {
            callbacks.add(callback);
            return this;
        }

        @Override
        public RecipeIngredientRole getRole() {
            return role;
        }

        @Override
        public List<ItemStack> getItemStacks() {
            return stacks;
        }
    }
}
