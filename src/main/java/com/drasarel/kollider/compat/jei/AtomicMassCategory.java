/*
 * Shows each atomic mass recipe in JEI as one input item, an arrow and a stack of atomic
 * particles, with the recipe's minimum speed and energy cost centred below. JEI calls setRecipe
 * and createRecipeExtras to place the slots and the arrow, then calls draw to write the two text
 * lines. The fixed 140×50 canvas is shared by the slot coordinates and the text centring, and TYPE
 * links this category to the recipes and catalyst the plugin registers.
 */
package com.drasarel.kollider.compat.jei;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.client.KMachineScreen;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class AtomicMassCategory implements IRecipeCategory<RecipeHolder<AtomicMassRecipe>>
{
    /**
     * The plugin registers recipes and catalysts and opens this category under this key. The raw
     * RecipeHolder.class is passed because Java has no class literal for a parameterised type.
     */
    public static final RecipeType<RecipeHolder<AtomicMassRecipe>> TYPE =
            RecipeType.create("kollider", "atomic_mass", RecipeHolder.class);

    /**
     * draw centres its text against this width, so changing it also moves the text.
     */
    private static final int W = 140;
    private static final int H = 50;

    private final IDrawable icon;

    public AtomicMassCategory(IGuiHelper gui)
    {
        // The icon is built once from the collider interface item and reused for every layout.
        this.icon = gui.createDrawableItemStack(new ItemStack(KRegistry.COLLIDER_INTERFACE.get()));
    }

    @Override
    public RecipeType<RecipeHolder<AtomicMassRecipe>> getRecipeType()
    {
        return TYPE;
    }

    @Override
    public Component getTitle()
    {
        return Component.translatable("jei.kollider.atomic_mass");
    }

    @Override
    public IDrawable getIcon()
    {
        return icon;
    }

    @Override
    public int getWidth()
    {
        return W;
    }

    @Override
    public int getHeight()
    {
        return H;
    }

    @Override
    public void setRecipe(IRecipeLayoutBuilder builder, RecipeHolder<AtomicMassRecipe> holder, IFocusGroup focuses)
    {
        AtomicMassRecipe r = holder.value();
        // The input slot at x=20 shows the recipe's item. The output slot at x=104 shows an atomic
        // particle stack whose count is the recipe's particle count, and its tooltip also spells
        // the count out, for example "x12" for 12 particles.
        builder.addSlot(RecipeIngredientRole.INPUT, 20, 5).setStandardSlotBackground()
                .addItemStack(r.item());
        builder.addSlot(RecipeIngredientRole.OUTPUT, 104, 5).setOutputSlotBackground()
                .addItemStack(new ItemStack(KRegistry.ATOMIC_PARTICLE.get(), r.particles()))
                .addRichTooltipCallback((view, tooltip) -> tooltip.add(Component.literal("x" + r.particles())));
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, RecipeHolder<AtomicMassRecipe> recipe,
                                   IFocusGroup focuses)
    {
        // The arrow at x=58 sits between the input slot at 20 and the output slot at 104.
        builder.addRecipeArrow().setPosition(58, 5);
    }

    @Override
    public void draw(RecipeHolder<AtomicMassRecipe> holder, IRecipeSlotsView slots, GuiGraphics g,
                     double mouseX, double mouseY)
    {
        Font font = Minecraft.getInstance().font;
        AtomicMassRecipe r = holder.value();
        Component speed = Component.translatable("gui.kollider.tip.speed", r.minSpeed());
        Component energy = Component.translatable("gui.kollider.tip.energy", KMachineScreen.fmt(r.energy()));
        // Each line is centred with integer division, so a 60-pixel line starts at (140 - 60) / 2
        // = 40 and odd leftovers round to the left. 0xFF404040 is opaque dark grey, drawn without
        // a shadow.
        g.drawString(font, speed, (W - font.width(speed)) / 2, 28, 0xFF404040, false);
        g.drawString(font, energy, (W - font.width(energy)) / 2, 39, 0xFF404040, false);
    }

    @Override
    public ResourceLocation getRegistryName(RecipeHolder<AtomicMassRecipe> recipe)
    {
        // The recipe holder's id gives each recipe its own registry name within this category.
        return recipe.id();
    }
}
