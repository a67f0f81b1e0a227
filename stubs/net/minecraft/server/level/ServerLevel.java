// Stand-in for Minecraft's ServerLevel: the server's level, ticked by the host.
package net.minecraft.server.level;

import com.mojang.datafixers.util.Pair;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

import org.jetbrains.annotations.Nullable;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public RecipeManager getRecipeManager() {
        return server.getRecipeManager();
    }

    @Override
    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }

    /** There is no daylight here, so the time of day changes nothing. */
    public void setDayTime(long time) {
    }

    /** The world spawn: on the surface at 0, 0. */
    public BlockPos getSharedSpawnPos() {
        return new BlockPos(0, getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0);
    }

    /** Every place is plains here: the origin if plains match, else none. */
    @Nullable
    public Pair<BlockPos, Holder<Biome>> findClosestBiome3d(Predicate<Holder<Biome>> biome, BlockPos origin, int radius,
                                                           int horizontalStep, int verticalStep) {
        return biome.test(Biomes.EVERYWHERE) ? Pair.of(origin, Biomes.EVERYWHERE) : null;
    }

    /** Hands the particles to the level's listeners (its clients); returns how many were told. */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count,
                             double dx, double dy, double dz, double speed) {
        listeners.forEach(l -> l.particles(particle, x, y, z, count));
        return listeners.size();
    }

    /** Host: every block (id and property values) and block entity, as a save keeps them. */
    public CompoundTag save() {
        ListTag saved = new ListTag(), entities = new ListTag();
        blocks.forEach((pos, state) -> {
            CompoundTag block = new CompoundTag(), props = new CompoundTag();
            block.putLong("pos", pos.asLong());
            block.putString("id", BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString());
            for (Property<?> p : state.getProperties()) props.putString(p.getName(), valueName(state, p));
            block.put("properties", props);
            saved.add(block);
            BlockEntity be = getBlockEntity(pos);
            if (be != null) entities.add(be.saveWithFullMetadata(registryAccess()));
        });
        CompoundTag tag = new CompoundTag();
        tag.put("blocks", saved);
        tag.put("block_entities", entities);
        return tag;
    }

    /** Host: places what save() kept (no shape updates, as a loaded chunk) and loads the block entities. */
    public void load(CompoundTag tag) {
        ListTag saved = tag.getList("blocks", Tag.TAG_COMPOUND), entities = tag.getList("block_entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) {
            CompoundTag block = saved.getCompound(i);
            BlockState state = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(block.getString("id"))).defaultBlockState();
            for (Property<?> p : state.getProperties()) state = withValue(state, p, block.getCompound("properties").getString(p.getName()));
            setBlock(BlockPos.of(block.getLong("pos")), state, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
        }
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag be = entities.getCompound(i);
            getBlockEntity(new BlockPos(be.getInt("x"), be.getInt("y"), be.getInt("z"))).loadWithComponents(be, registryAccess());
        }
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> p) {
        return p.getName(state.getValue(p));
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> p, String name) {
        for (T value : p.getPossibleValues()) if (p.getName(value).equals(name)) return state.setValue(p, value);
        return state;
    }

    /** Host: one game tick: block entity tickers, entities, game time + 1, then LevelTickEvent.Post. */
    public void tick() {
        tickBlockEntities();
        tickEntities();
        gameTime++;
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }
}
