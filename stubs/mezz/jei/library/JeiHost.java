// Stand-in for JEI itself: loads the @JeiPlugin classes, keeps what they register and hands over its runtime.
package mezz.jei.library;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.builder.IRecipeSlotBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.api.runtime.IRecipesGui;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.ModLoader;

@Mod("jei")
public final class JeiHost implements IRecipeCategoryRegistration, IRecipeRegistration, IRecipeCatalystRegistration,
        IGuiHandlerRegistration, IJeiRuntime, IJeiHelpers, IGuiHelper, IFocusFactory, IRecipeManager, IRecipesGui {
    static final IFocusGroup NO_FOCUS = new IFocusGroup() {};
    private static JeiHost instance;
    private final Map<RecipeType<?>, IRecipeCategory<?>> categories = new LinkedHashMap<>();
    private final Map<RecipeType<?>, List<Object>> recipes = new HashMap<>();
    private final Map<RecipeType<?>, List<ItemStack>> catalysts = new HashMap<>();
    private final Map<Class<?>, IGuiContainerHandler<?>> handlers = new LinkedHashMap<>();

    public JeiHost(IEventBus modBus, ModContainer container) {
        instance = this;
    }

    /** Host: JEI's runtime. */
    public static JeiHost get() {
        return instance;
    }

    /** Host: the client host calls this once its world has loaded; runs every plugin's registration. */
    public static void start() {
        JeiHost jei = instance;
        jei.categories.clear();
        jei.recipes.clear();
        jei.catalysts.clear();
        jei.handlers.clear();
        List<IModPlugin> plugins = new ArrayList<>();
        for (String name : ModLoader.classNames()) {
            try {
                Class<?> type = Class.forName(name, false, JeiHost.class.getClassLoader());
                if (type.isAnnotationPresent(JeiPlugin.class)) plugins.add((IModPlugin) type.getConstructor().newInstance());
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot load here is no plugin
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot construct JEI plugin " + name, e);
            }
        }
        jei.addRecipeCategories(new InfoCategory());
        // Only categories, recipes, catalysts and gui handlers are registered before the runtime
        // is handed over; real JEI also calls other plugin hooks such as registerItemSubtypes,
        // registerIngredients and registerRecipeTransferHandlers, which this stub never calls.
        plugins.forEach(p -> p.registerCategories(jei));
        plugins.forEach(p -> p.registerRecipes(jei));
        plugins.forEach(p -> p.registerRecipeCatalysts(jei));
        plugins.forEach(p -> p.registerGuiHandlers(jei));
        plugins.forEach(p -> p.onRuntimeAvailable(jei));
    }

    /** Host: the areas the gui handlers report for a screen. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<Rect2i> getGuiExtraAreas(Screen screen) {
        List<Rect2i> areas = new ArrayList<>();
        handlers.forEach((type, handler) -> {
            if (type.isInstance(screen)) areas.addAll(((IGuiContainerHandler) handler).getGuiExtraAreas(screen));
        });
        return areas;
    }

    List<ItemStack> catalysts(RecipeType<?> type) {
        return catalysts.getOrDefault(type, List.of());
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IGuiHelper getGuiHelper() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IRecipesGui getRecipesGui() {
        return this;
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public void addRecipeCategories(IRecipeCategory<?>... added) {
        for (IRecipeCategory<?> category : added) categories.put(category.getRecipeType(), category);
    }

    @Override
    public <T> void addRecipes(RecipeType<T> type, List<T> added) {
        recipes.computeIfAbsent(type, t -> new ArrayList<>()).addAll(added);
    }

    @Override
    public void addItemStackInfo(ItemStack stack, Component... description) {
        addItemStackInfo(List.of(stack), description);
    }

    @Override
    public void addItemStackInfo(List<ItemStack> stacks, Component... description) {
        // All the description lines go into one page exactly as given, with no wrapping; real JEI
        // wraps the text to the category's width and splits it over several pages when it is long.
        addRecipes(RecipeTypes.INFORMATION, List.of(new InfoPage(stacks, List.of(description))));
    }

    @Override
    public void addRecipeCatalysts(RecipeType<?> type, ItemLike... added) {
        for (ItemLike item : added) catalysts.computeIfAbsent(type, t -> new ArrayList<>()).add(new ItemStack(item));
    }

    @Override
    public <T extends Screen> void addGuiContainerHandler(Class<? extends T> screenClass, IGuiContainerHandler<T> handler) {
        handlers.put(screenClass, handler);
    }

    @Override
    public IDrawable createDrawableItemStack(ItemStack stack) {
        return (g, x, y) -> g.renderItem(stack, x, y);
    }

    @Override
    public <V> IFocus<V> createFocus(RecipeIngredientRole role, IIngredientType<V> type, V value) {
        // The ingredient type argument is ignored and the focus keeps only its role and value;
        // real JEI uses the type to look up the ingredient's helper.
        return new Focus<>(role, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IRecipeCategory<T> getRecipeCategory(RecipeType<T> type) {
        return (IRecipeCategory<T>) categories.get(type);
    }

    @Override
    public <R> IRecipeLookup<R> createRecipeLookup(RecipeType<R> type) {
        return new IRecipeLookup<>() {
            private final List<IFocus<?>> focuses = new ArrayList<>();

            @Override
            public IRecipeLookup<R> limitFocus(Collection<? extends IFocus<?>> more) {
                focuses.addAll(more);
                return this;
            }

            @Override
            @SuppressWarnings("unchecked")
            public Stream<R> get() {
                IRecipeCategory<R> category = getRecipeCategory(type);
                return recipes.getOrDefault(type, List.of()).stream().map(r -> (R) r).filter(r -> focuses.isEmpty()
                        || focuses.stream().anyMatch(new RecipeLayout<>(category, r, NO_FOCUS)::holds));
            }
        };
    }

    @Override
    public void showTypes(List<RecipeType<?>> types) {
        open(types.stream().<RecipesScreen.Tab<?>>map(type -> tab(getRecipeCategory(type))).toList());
    }

    @Override
    public <T> void showRecipes(IRecipeCategory<T> category, List<T> shown, List<IFocus<?>> focuses) {
        // The focuses argument is ignored, so the screen opens with no focus applied; real JEI
        // opens the recipes with those focuses.
        open(List.of(new RecipesScreen.Tab<>(category, shown)));
    }

    private <T> RecipesScreen.Tab<T> tab(IRecipeCategory<T> category) {
        return new RecipesScreen.Tab<>(category, createRecipeLookup(category.getRecipeType()).get().toList());
    }

    private void open(List<RecipesScreen.Tab<?>> tabs) {
        Minecraft mc = Minecraft.getInstance();
        mc.setScreen(new RecipesScreen(this, tabs, mc.screen));
    }

    private record Focus<V>(RecipeIngredientRole getRole, V getValue) implements IFocus<V> {}

    private record InfoPage(List<ItemStack> getIngredients, List<Component> getDescription) implements IJeiIngredientInfoRecipe {}

    /** JEI's own category of information pages: the items on top, the text below. */
    private static final class InfoCategory implements IRecipeCategory<IJeiIngredientInfoRecipe> {
        @Override
        public RecipeType<IJeiIngredientInfoRecipe> getRecipeType() {
            return RecipeTypes.INFORMATION;
        }

        @Override
        public Component getTitle() {
            return Component.literal("Information");
        }

        @Override
        public IDrawable getIcon() {
            // The icon draws nothing here, so this category's tab is blank; real JEI shows an
            // information icon for it.
            return (g, x, y) -> {};
        }

        @Override
        public int getWidth() {
            return 160;
        }

        @Override
        public int getHeight() {
            return 125;
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, IJeiIngredientInfoRecipe recipe, IFocusGroup focuses) {
            IRecipeSlotBuilder slot = builder.addSlot(RecipeIngredientRole.INPUT, 72, 0);
            recipe.getIngredients().forEach(slot::addItemStack);
        }

        @Override
        public void draw(IJeiIngredientInfoRecipe recipe, IRecipeSlotsView slots, GuiGraphics g, double mouseX, double mouseY) {
            var font = Minecraft.getInstance().font;
            int y = 22;
            for (Component line : recipe.getDescription()) {
                g.drawString(font, line, 0, y, 0xFF404040, false);
                y += font.lineHeight + 2;
            }
        }
    }
}
