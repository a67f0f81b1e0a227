/*
 * Connects the mod to JEI by registering two recipe categories, their recipes and catalysts,
 * information pages for mod items and coils, and an exclusion area for the collider screen. JEI
 * calls the register hooks and then onRuntimeAvailable. That last call stores the runtime in a
 * static field, which show and showInfo read to open JEI from mod code; until it is set, both do
 * nothing. Atomic mass recipes are read from the client level's recipe manager, so they are
 * registered only when a level exists at that moment. The coil pages are generated from
 * COIL_LADDER, whose order sets each coil's tier number and the coil it is crafted from.
 */
package com.drasarel.kollider.compat.jei;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.Kollider;
import com.drasarel.kollider.client.ColliderScreen;
import com.drasarel.kollider.multiblock.Part;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.RecipeTypes;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.handlers.IGuiContainerHandler;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocus;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.vanilla.IJeiIngredientInfoRecipe;
import mezz.jei.api.registration.IGuiHandlerRegistration;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.runtime.IJeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;

@JeiPlugin
public class KolliderJeiPlugin implements IModPlugin
{
    /**
     * Shared between JEI's callback and the static helpers below, and null until JEI supplies the
     * runtime.
     */
    private static IJeiRuntime runtime;

    @Override
    public void onRuntimeAvailable(IJeiRuntime jeiRuntime)
    {
        runtime = jeiRuntime;
    }

    /**
     * true opens the multiblock category and false opens the atomic mass category, in each case
     * showing all of its recipes.
     */
    public static void show(boolean multiblocks)
    {
        if (runtime != null)
            runtime.getRecipesGui().showTypes(List.of(multiblocks ? MultiblockCategory.TYPE : AtomicMassCategory.TYPE));
    }

    /** Opens JEI on the information pages of a single item. */
    public static void showInfo(ItemStack stack)
    {
        if (runtime == null)
            return;
        // An INPUT focus on the stack limits the information lookup to pages about that item.
        IFocus<ItemStack> focus = runtime.getJeiHelpers().getFocusFactory()
                .createFocus(RecipeIngredientRole.INPUT, VanillaTypes.ITEM_STACK, stack);
        RecipeType<IJeiIngredientInfoRecipe> type = RecipeTypes.INFORMATION;
        IRecipeManager manager = runtime.getRecipeManager();
        List<IJeiIngredientInfoRecipe> pages = manager.createRecipeLookup(type)
                .limitFocus(List.of(focus)).get().toList();
        // Opens the information category with only the matched pages and keeps the focus, so JEI
        // shows them as pages for that item.
        runtime.getRecipesGui().showRecipes(manager.getRecipeCategory(type), pages, List.of(focus));
    }

    @Override
    public ResourceLocation getPluginUid()
    {
        return Kollider.rl("jei");
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration)
    {
        IGuiHelper gui = registration.getJeiHelpers().getGuiHelper();
        // The multiblock category uses the collider interface item as its icon, as the atomic mass
        // category does.
        registration.addRecipeCategories(
                new MultiblockCategory(gui, new ItemStack(KRegistry.COLLIDER_INTERFACE.get())),
                new AtomicMassCategory(gui));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration)
    {
        // Multiblock recipes come from MultiblockRecipe.all() and do not depend on a loaded world.
        registration.addRecipes(MultiblockCategory.TYPE, MultiblockRecipe.all());

        ClientLevel level = Minecraft.getInstance().level;
        // With no client level the atomic mass category gets no recipes in this registration.
        if (level != null)
            registration.addRecipes(AtomicMassCategory.TYPE,
                    level.getRecipeManager().getAllRecipesFor(KRegistry.ATOMIC_MASS_TYPE.get()));

        registration.addItemStackInfo(new ItemStack(KRegistry.ATOMIC_PARTICLE.get()),
                Component.translatable("jei.kollider.particle.info"));
        registration.addItemStackInfo(List.of(new ItemStack(KRegistry.PROMETHIUM_INGOT.get()),
                        new ItemStack(KRegistry.TECHNETIUM_INGOT.get())),
                Component.translatable("jei.kollider.ingot.info"));
        coilInfo(registration);
        registration.addItemStackInfo(new ItemStack(KRegistry.COLLIDER_GLASS_BLOCK.get()),
                Component.translatable("jei.kollider.glass.info"));

        // The item registry resolves an unknown id to air, so this page is added only when the
        // other mod's coil item exists.
        Item emCoil = BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("mekanismgenerators", "electromagnetic_coil"));
        if (emCoil != Items.AIR)
            registration.addItemStackInfo(new ItemStack(emCoil),
                    Component.translatable("jei.kollider.em_coil.info"));
    }

    /** Coil tiers in recipe order. */
    public static final List<Part> COIL_LADDER = List.of(
            Part.BASIC_CIRCUIT_COIL,
            Part.ADVANCED_CIRCUIT_COIL,
            Part.ELITE_CIRCUIT_COIL,
            Part.ULTIMATE_CIRCUIT_COIL,
            Part.TECHNETIUM_COIL,
            Part.AMERICIUM_COIL,
            Part.OGANESSON_COIL);

    /**
     * Lists every coil's output and the recipe ladder (each coil crafts from the one before it,
     * starting with the basic circuit coil).
     */
    private static void coilInfo(IRecipeRegistration registration)
    {
        // The first ladder entry is the baseline for the rate and efficiency ratios on every coil
        // page.
        var basic = COIL_LADDER.getFirst();
        StringBuilder ladder = new StringBuilder();
        for (var p : COIL_LADDER)
        {
            if (!ladder.isEmpty())
                ladder.append(", ");
            // Each entry is the displayed name with " Coil" removed, then the rate and the energy.
            // For example, a coil with rate 2.5 and energy 100 adds "Name 2.5/100", and entries
            // are joined with ", ".
            ladder.append(coilItem(p).getHoverName().getString().replace(" Coil", ""))
                  .append(' ').append(num(p.coilRate())).append('/').append(p.coilEnergy());
        }
        // Index i gives the tier number i + 1, and entry i - 1 is the coil this tier is crafted
        // from.
        for (int i = 0; i < COIL_LADDER.size(); i++)
        {
            var p = COIL_LADDER.get(i);
            // The first coil has its own text because no coil comes before it.
            Component recipe = i == 0
                    ? Component.translatable("jei.kollider.coil.first")
                    : Component.translatable("jei.kollider.coil.recipe",
                    coilItem(COIL_LADDER.get(i - 1)).getHoverName());
            // Each page lists the rate and its multiple of the basic coil's rate, the energy and
            // its per-MFE yield against the basic coil, the crafting line, the whole ladder and a
            // note about upgrades.
            registration.addItemStackInfo(coilItem(p),
                    Component.translatable("jei.kollider.coil.rate", i + 1, num(p.coilRate()), num(p.coilRate() / basic.coilRate())),
                    Component.translatable("jei.kollider.coil.energy", p.coilEnergy(),
                            num(perMegaFe(p)), num(perMegaFe(basic))),
                    recipe,
                    Component.translatable("jei.kollider.coil.ladder", ladder.toString()),
                    Component.translatable("jei.kollider.coil.upgrades"));
        }
    }

    /** Coil rate per 1 MFE, taking the coil energy as a per-tick cost. */
    public static double perMegaFe(Part p)
    {
        // The energy is multiplied by 20 ticks to get FE per second, then the rate is divided by
        // that and scaled to one million FE. A coil with rate 4 and energy 100 gives 4 / 2000 ×
        // 1,000,000 = 2000.
        return p.coilRate() / (p.coilEnergy() * 20.0) * 1_000_000;
    }

    private static ItemStack coilItem(Part p)
    {
        // Any Part not named in a case maps to the oganesson coil block.
        Block block = switch (p)
        {
            case BASIC_CIRCUIT_COIL -> KRegistry.BASIC_CIRCUIT_COIL.get();
            case ADVANCED_CIRCUIT_COIL -> KRegistry.ADVANCED_CIRCUIT_COIL.get();
            case ELITE_CIRCUIT_COIL -> KRegistry.ELITE_CIRCUIT_COIL.get();
            case ULTIMATE_CIRCUIT_COIL -> KRegistry.ULTIMATE_CIRCUIT_COIL.get();
            case TECHNETIUM_COIL -> KRegistry.TECHNETIUM_COIL.get();
            case AMERICIUM_COIL -> KRegistry.AMERICIUM_COIL.get();
            default -> KRegistry.OGANESSON_COIL.get();
        };
        return new ItemStack(block);
    }

    private static String num(double v)
    {
        // Whole values print without a fraction, for example 2000.0 becomes "2000". Other values
        // are rounded to three significant digits and trailing zeros are stripped: 0.123456
        // becomes "0.123", and 1234.5 becomes "1230" through toPlainString rather than exponent
        // form.
        return v == Math.rint(v)
                ? String.valueOf((long) v)
                : new BigDecimal(v).round(new MathContext(3)).stripTrailingZeros().toPlainString();
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration)
    {
        // Both interface blocks are catalysts for multiblocks, and only the collider interface is
        // a catalyst for atomic mass.
        registration.addRecipeCatalysts(MultiblockCategory.TYPE,
                KRegistry.COLLIDER_INTERFACE.get(), KRegistry.CONDENSER_INTERFACE.get());
        registration.addRecipeCatalysts(AtomicMassCategory.TYPE, KRegistry.COLLIDER_INTERFACE.get());
    }

    @Override
    public void registerGuiHandlers(IGuiHandlerRegistration registration)
    {
        // JEI keeps its overlay out of the collider screen's side panel rectangle, which is read
        // from the screen each time JEI asks.
        registration.addGuiContainerHandler(ColliderScreen.class, new IGuiContainerHandler<>()
        {
            @Override
            public List<Rect2i> getGuiExtraAreas(ColliderScreen screen)
            {
                return List.of(screen.sidePanelArea());
            }
        });
    }
}
