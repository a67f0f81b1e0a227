// Stand-in for Minecraft's EntityType: an entity kind, its factory and size, registered in BuiltInRegistries.ENTITY_TYPE.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;

import org.jetbrains.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final EntityType<Pig> PIG = register("pig", new EntityType<>(Pig::new, 0.9f, 0.9f));
    public static final EntityType<ItemEntity> ITEM = register("item", new EntityType<>(ItemEntity::new, 0.25f, 0.25f));
    /** Players are made by the server, not by their type. */
    public static final EntityType<Player> PLAYER = register("player", new EntityType<>(null, 0.6f, 1.8f));

    @Nullable
    private final EntityFactory<T> factory;
    final float width;
    final float height;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    private static <T extends Entity> EntityType<T> register(String path, EntityType<T> type) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(path), type);
    }

    /** A new entity in the level, not yet added to it. */
    public T create(Level level) {
        return factory.create(this, level);
    }

    /**
     * Host: creates the entity at the bottom centre of pos and adds it; a mob first fires
     * FinalizeSpawnEvent, and a cancelled spawn gives null.
     */
    @Nullable
    public T spawn(ServerLevel level, BlockPos pos, MobSpawnType reason) {
        T entity = create(level);
        entity.setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        if (entity instanceof Mob) {
            FinalizeSpawnEvent event = new FinalizeSpawnEvent(level, entity.getX(), entity.getY(), entity.getZ(), reason);
            NeoForge.EVENT_BUS.post(event);
            if (event.isSpawnCancelled()) return null;
        }
        level.addFreshEntity(entity);
        return entity;
    }

    @Override
    public String toString() {
        return "EntityType{" + BuiltInRegistries.ENTITY_TYPE.getKey(this) + "}";
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
