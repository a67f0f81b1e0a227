// Stand-in for NeoForge's EntityRenderersEvent: mod-bus events that set up the renderers.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public abstract class EntityRenderersEvent extends Event implements IModBusEvent {
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers;

        /** Host: the registered renderers go into this map. */
        public RegisterRenderers(Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers) {
            this.renderers = renderers;
        }

        public <T extends BlockEntity> void registerBlockEntityRenderer(BlockEntityType<? extends T> type,
                                                                        BlockEntityRendererProvider<T> provider) {
            // The renderer is built at once with a bare Context; NeoForge keeps the provider and
            // builds renderers later, on resource reload.
            renderers.put(type, provider.create(new BlockEntityRendererProvider.Context()));
        }
    }
}
