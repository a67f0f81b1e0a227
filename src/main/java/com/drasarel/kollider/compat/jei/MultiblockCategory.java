/*
 * A JEI category for multiblock structures, with a 3D preview filling the top 118 pixels and a
 * centred row of material slots below it, each slot's tooltip giving its count. setRecipe lays out
 * the materials plus a catalyst slot holding the recipe's icon. createRecipeExtras adds the
 * preview widget twice, once to be drawn and once as an input listener, so that dragging and
 * scrolling reach it.
 */
package com.drasarel.kollider.compat.jei;

import com.drasarel.kollider.Kollider;

import java.util.List;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.widgets.IRecipeExtrasBuilder;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class MultiblockCategory implements IRecipeCategory<MultiblockRecipe>
{
    public static final RecipeType<MultiblockRecipe> TYPE =
            RecipeType.create("kollider", "multiblock", MultiblockRecipe.class);

    private static final int W = 162;
    private static final int H = 150;
    /**
     * The preview's height. The material row at y=130 sits below it and above the canvas bottom at
     * 150.
     */
    private static final int PREVIEW_H = 118;

    private final IDrawable icon;

    public MultiblockCategory(IGuiHelper gui, ItemStack icon)
    {
        this.icon = gui.createDrawableItemStack(icon);
    }

    @Override
    public RecipeType<MultiblockRecipe> getRecipeType()
    {
        return TYPE;
    }

    @Override
    public Component getTitle()
    {
        return Component.translatable("jei.kollider.multiblock");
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
    public void setRecipe(IRecipeLayoutBuilder builder, MultiblockRecipe recipe, IFocusGroup focuses)
    {
        List<ItemStack> materials = recipe.materials();
        // Slots are 18 pixels wide, so the row is centred by its total width. For 4 materials, x =
        // (162 - 72) / 2 = 45, and each slot is drawn one pixel further in.
        int x = (W - materials.size() * 18) / 2;
        for (ItemStack stack : materials)
        {
            // The tooltip adds the stack's count, for example "x64", next to JEI's own lines.
            builder.addSlot(RecipeIngredientRole.INPUT, x + 1, 130).setStandardSlotBackground()
                    .addItemStack(stack)
                    .addRichTooltipCallback((view, tooltip) -> tooltip.add(Component.literal("x" + stack.getCount())));
            x += 18;
        }
        // The icon goes in a catalyst slot at the top-left corner with no slot background, so it
        // overlays the preview's corner.
        builder.addSlot(RecipeIngredientRole.CATALYST, 0, 0).addItemStack(recipe.icon());
    }

    @Override
    public void createRecipeExtras(IRecipeExtrasBuilder builder, MultiblockRecipe recipe, IFocusGroup focuses)
    {
        // Each call builds its own widget, so rotation and zoom are kept separately for each
        // layout.
        MultiblockPreviewWidget preview = new MultiblockPreviewWidget(recipe, 0, 0, W, PREVIEW_H);
        builder.addWidget(preview);
        // Without registering it as a listener the preview would draw but ignore drags and
        // scrolls.
        builder.addGuiEventListener(preview);
    }

    @Override
    public ResourceLocation getRegistryName(MultiblockRecipe recipe)
    {
        // The recipe's id is prefixed with "multiblock/" under the mod's namespace.
        return Kollider.rl("multiblock/" + recipe.id());
    }
}
