/*
 * Tests the JEI integration inside a running client. The class starts one client, joins the "jei"
 * world and takes the JeiHost, and every test reads from them. It checks the two categories'
 * recipes and each coil's information page with its tier and ladder line. It also checks that
 * KolliderJeiPlugin.show and showInfo open the right page, that the multiblock preview turns on
 * drag and zooms on scroll, and that JEI gets the collider side panel as an extra area. open()
 * runs a show action, ticks once so the screen appears, and returns the page's first recipe
 * layout.
 */
package com.drasarel.kollider.compat.jei;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.client.ColliderScreen;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;
import mezz.jei.library.JeiHost;
import mezz.jei.library.RecipeLayout;
import mezz.jei.library.RecipesScreen;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.registries.DeferredBlock;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

/** JEI loads the plugin once the client's world has loaded, and shows its pages. */
class KolliderJeiTest {
    /**
     * Static fields initialize top to bottom, so the world is joined before JeiHost.get() runs, as
     * JEI loads the plugin only once the world has loaded.
     */
    private static final Minecraft MC = world();
    private static final JeiHost JEI = JeiHost.get();

    private static Minecraft world() {
        Minecraft mc = Minecraft.start();
        mc.quickPlay("jei");
        return mc;
    }

    private static <R> List<R> recipes(RecipeType<R> type) {
        // Every recipe JEI holds for the type, with no focus applied.
        return JEI.createRecipeLookup(type).get().toList();
    }

    private static RecipeLayout<?> open(Runnable show) {
        show.run();
        MC.tick();
        return assertInstanceOf(RecipesScreen.class, MC.screen).layouts().getFirst();
    }

    private static List<String> slots(RecipeLayout<?> layout, RecipeIngredientRole role) {
        // Each slot's first displayed stack as "count id" text; slots that cycle several stacks
        // are reduced to their first.
        return layout.getSlotViews().stream().filter(s -> s.getRole() == role)
                .map(IRecipeSlotView::getItemStacks).map(s -> s.getFirst().toString()).toList();
    }

    @Test
    void bothCategoriesHoldTheirRecipes() {
        assertInstanceOf(MultiblockCategory.class, JEI.getRecipeCategory(MultiblockCategory.TYPE));
        // Collider first, then condenser.
        assertEquals(List.of("collider", "condenser"), recipes(MultiblockCategory.TYPE).stream().map(MultiblockRecipe::id).toList());
        var atomic = MC.level.getRecipeManager().getAllRecipesFor(KRegistry.ATOMIC_MASS_TYPE.get());
        // At least 110 atomic mass recipes, and JEI's list must equal the recipe manager's, order
        // included.
        assertTrue(atomic.size() >= 110);
        assertEquals(atomic, recipes(AtomicMassCategory.TYPE));
    }

    @Test
    void coilInfoPagesCarryTheLadderWithTheCoilNames() {
        List<DeferredBlock<Block>> coils = List.of(KRegistry.BASIC_CIRCUIT_COIL, KRegistry.ADVANCED_CIRCUIT_COIL,
                KRegistry.ELITE_CIRCUIT_COIL, KRegistry.ULTIMATE_CIRCUIT_COIL, KRegistry.TECHNETIUM_COIL,
                KRegistry.AMERICIUM_COIL, KRegistry.OGANESSON_COIL);
        // A regex with escaped parentheses: each coil name is followed by a decimal
        // particles-per-second figure and a whole FE/t, joined with ", " in list order.
        String ladder = "Ladder \\(particles/s / FE/t\\): " + List.of("Basic Circuit", "Advanced Circuit", "Elite Circuit",
                "Ultimate Circuit", "Technetium", "Americium", "Oganesson").stream()
                .map(name -> name + " [\\d.]+/\\d+").collect(Collectors.joining(", "));
        for (int i = 0; i < coils.size(); i++) {
            var focus = JEI.createFocus(RecipeIngredientRole.INPUT, VanillaTypes.ITEM_STACK, new ItemStack(coils.get(i).get()));
            // An input focus on the coil's item narrows the information pages to that coil's
            // single page.
            List<IJeiIngredientInfoRecipe> pages = JEI.createRecipeLookup(RecipeTypes.INFORMATION).limitFocus(List.of(focus)).get().toList();
            assertEquals(1, pages.size());
            List<String> text = pages.getFirst().getDescription().stream().map(Component::getString).toList();
            // Tier numbers follow list order: 1 for the basic circuit coil up to 7 for oganesson.
            assertTrue(text.getFirst().startsWith("Tier " + (i + 1) + ": "), text.getFirst());
            // The ladder must be the fourth description line on every page.
            assertTrue(text.get(3).matches(ladder), text.get(3));
        }
    }

    @Test
    void showOpensTheMultiblockAndAtomicMassPages() {
        // show(true) opens the multiblock page; show(false) opens the atomic mass page.
        RecipeLayout<?> multiblock = open(() -> KolliderJeiPlugin.show(true));
        assertTrue(MC.frameText().contains("Multiblock Structures"));
        // The first multiblock's materials appear as input slots, in the same order and counts.
        assertEquals(MultiblockRecipe.all().getFirst().materials().stream().map(ItemStack::toString).toList(),
                slots(multiblock, RecipeIngredientRole.INPUT));
        assertTrue(slots(multiblock, RecipeIngredientRole.INPUT).contains("1 kollider:collider_interface"));

        RecipeLayout<?> atomic = open(() -> KolliderJeiPlugin.show(false));
        // The layout's recipe is a RecipeHolder; its value gives the speed and particle count the
        // page must show.
        AtomicMassRecipe recipe = (AtomicMassRecipe) ((RecipeHolder<?>) atomic.recipe).value();
        assertTrue(MC.frameText().contains("Atomic Mass"));
        assertTrue(MC.frameText().contains("Needs speed " + recipe.minSpeed()));
        // The single output is the recipe's particle count of atomic particles.
        assertEquals(List.of(recipe.particles() + " kollider:atomic_particle"), slots(atomic, RecipeIngredientRole.OUTPUT));
    }

    @Test
    void showInfoOpensTheTechnetiumCoilPage() {
        RecipeLayout<?> page = open(() -> KolliderJeiPlugin.showInfo(new ItemStack(KRegistry.TECHNETIUM_COIL.get())));
        assertEquals(List.of("1 kollider:technetium_coil"), slots(page, RecipeIngredientRole.INPUT));
        assertTrue(MC.frameText().contains("Information"));
        assertTrue(MC.frameText().contains("Tier 5: "));
        // Tier 5 is technetium, fifth in the ladder.
        assertTrue(MC.frameText().contains("Crafted around the Ultimate Circuit Coil."));
    }

    @Test
    void dragTurnsThePreviewAndScrollZoomsIt() {
        open(() -> KolliderJeiPlugin.show(true));
        // the last preview on the page draws the last block
        RecipeLayout<?> layout = ((RecipesScreen) MC.screen).layouts().getLast();
        // (80, 60) from the layout's corner lands on its preview.
        double x = layout.x + 80, y = layout.y + 60;
        Matrix4f spinning = MC.getBlockRenderer().lastPose;
        MC.tick();
        // Before any drag the preview turns on its own, so successive ticks render different
        // poses.
        assertNotEquals(spinning, MC.getBlockRenderer().lastPose);
        // A 20-px horizontal drag must be taken by the screen; afterwards the pose stays the same
        // between ticks.
        assertTrue(MC.screen.mouseDragged(x, y, 0, 20, 0));
        MC.tick();
        Matrix4f dragged = MC.getBlockRenderer().lastPose;
        MC.tick();
        assertEquals(dragged, MC.getBlockRenderer().lastPose);
        // A further drag with a vertical part changes the pose again.
        assertTrue(MC.screen.mouseDragged(x, y, 0, 20, 10));
        MC.tick();
        assertNotEquals(dragged, MC.getBlockRenderer().lastPose);
        float scale = MC.getBlockRenderer().lastPose.getScale(new Vector3f()).x;
        assertTrue(MC.screen.mouseScrolled(x, y, 0, 1));
        MC.tick();
        // One scroll step up multiplies the scale by 1.15; for example 2.0 becomes 2.3, checked to
        // within 0.001.
        assertEquals(scale * 1.15f, MC.getBlockRenderer().lastPose.getScale(new Vector3f()).x, 1e-3);
    }

    @Test
    void colliderScreenReportsItsSidePanelAsExtraArea() {
        BlockPos pos = MC.serverPlayer().blockPosition().offset(3, 0, 3);
        var level = MC.getSingleplayerServer().overworld();
        // A lone interface block, not a formed collider, opens the screen through openMenu with
        // its block entity as the MenuProvider.
        level.setBlock(pos, KRegistry.COLLIDER_INTERFACE.get().defaultBlockState(), Block.UPDATE_ALL);
        MC.serverPlayer().openMenu((MenuProvider) level.getBlockEntity(pos), pos);
        MC.tick();
        ColliderScreen screen = assertInstanceOf(ColliderScreen.class, MC.screen);
        Rect2i panel = screen.sidePanelArea();
        List<Rect2i> areas = JEI.getGuiExtraAreas(screen);
        assertEquals(1, areas.size());
        // The single extra area must match the side panel in x, y, width and height.
        assertEquals(List.of(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight()),
                List.of(areas.getFirst().getX(), areas.getFirst().getY(), areas.getFirst().getWidth(), areas.getFirst().getHeight()));
        // Closes the menu so the screen does not stay open for the next test sharing this client.
        MC.serverPlayer().closeContainer();
        MC.tick();
    }
}
