/*
 * Defines a data-driven recipe that gives one item a particle count, a minimum speed and an energy
 * value, rather than producing crafting output. A recipe matches an input when the item and its
 * data components agree, and the nested serializer supplies the shared map codec for datapack JSON
 * and the stream codec for network sync.
 */
package com.drasarel.kollider.recipe;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.drasarel.kollider.KRegistry;

import net.minecraft.core.HolderLookup;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SingleRecipeInput;
import net.minecraft.world.level.Level;

/** Assigns an item its particle count, minimum speed and energy. */
public record AtomicMassRecipe(ItemStack item, int particles, int minSpeed, int energy)
        implements Recipe<SingleRecipeInput> {

    /**
     * Out-of-range values are rejected when decoding: particles must be at least 1, while
     * min_speed and energy must be at least 0.
     */
    public static final MapCodec<AtomicMassRecipe> CODEC =
            RecordCodecBuilder.mapCodec(instance -> instance.group(
                    ItemStack.SINGLE_ITEM_CODEC.fieldOf("item").forGetter(AtomicMassRecipe::item),
                    Codec.intRange(1, Integer.MAX_VALUE).fieldOf("particles").forGetter(AtomicMassRecipe::particles),
                    Codec.intRange(0, Integer.MAX_VALUE).fieldOf("min_speed").forGetter(AtomicMassRecipe::minSpeed),
                    Codec.intRange(0, Integer.MAX_VALUE).fieldOf("energy").forGetter(AtomicMassRecipe::energy)
            ).apply(instance, AtomicMassRecipe::new));

    /**
     * Fields are written and read in constructor order, each integer as a variable-length int.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, AtomicMassRecipe> STREAM_CODEC =
            StreamCodec.composite(
                    ItemStack.STREAM_CODEC, AtomicMassRecipe::item,
                    ByteBufCodecs.VAR_INT, AtomicMassRecipe::particles,
                    ByteBufCodecs.VAR_INT, AtomicMassRecipe::minSpeed,
                    ByteBufCodecs.VAR_INT, AtomicMassRecipe::energy,
                    AtomicMassRecipe::new);

    @Override
    public boolean matches(SingleRecipeInput input, Level level) {
        // Compares item type and data components but ignores stack count, so a stack of 64 matches
        // a recipe stored with count 1.
        return ItemStack.isSameItemSameComponents(this.item, input.item());
    }

    @Override
    public ItemStack assemble(SingleRecipeInput input, HolderLookup.Provider registries) {
        // Returns a copy, so a caller that changes the result cannot alter the recipe's stored
        // stack.
        return this.item.copy();
    }

    @Override
    public boolean canCraftInDimensions(int width, int height) {
        return true;
    }

    @Override
    public ItemStack getResultItem(HolderLookup.Provider registries) {
        return this.item;
    }

    @Override
    public boolean isSpecial() {
        // Marking the recipe special keeps it out of the vanilla recipe book.
        return true;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return KRegistry.ATOMIC_MASS_SERIALIZER.get();
    }

    @Override
    public RecipeType<?> getType() {
        return KRegistry.ATOMIC_MASS_TYPE.get();
    }

    /**
     * Hands out the static codecs, so every use of the serializer shares one instance of each.
     */
    public static class Serializer implements RecipeSerializer<AtomicMassRecipe> {
        @Override
        public MapCodec<AtomicMassRecipe> codec() {
            return CODEC;
        }

        @Override
        public StreamCodec<RegistryFriendlyByteBuf, AtomicMassRecipe> streamCodec() {
            return STREAM_CODEC;
        }
    }
}
