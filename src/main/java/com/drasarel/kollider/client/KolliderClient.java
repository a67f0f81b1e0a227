/*
 * Client-side event hooks for the kollider mod. Client setup initializes the demo and showcase
 * helpers and installs MachineSounds::tick as the controller sound hook. It initializes Ponder
 * integration only when that mod is loaded. The class also registers the renderer for collider
 * interface block entities and maps the collider and condenser menu types to their screens.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.KRegistry;
import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.compat.ponder.KolliderPonder;
import com.drasarel.kollider.menu.ColliderMenu;
import com.drasarel.kollider.menu.CondenserMenu;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

@EventBusSubscriber(modid = "kollider", value = Dist.CLIENT)
public final class KolliderClient {

    /**
     * Holds only static event handlers, so no instances are made.
     */
    private KolliderClient() {}

    @SubscribeEvent
    static void setup(FMLClientSetupEvent event) {
        ClientDemo.init();
        ClientShowcase.init();
        // Client-side sound hook for controller block entities
        ControllerBlockEntity.clientSounds = MachineSounds::tick;
        // Guarded so the Ponder integration is touched only when the ponder mod is present.
        if (ModList.get().isLoaded("ponder")) {
            KolliderPonder.init();
        }
    }
    @SubscribeEvent
    static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(KRegistry.COLLIDER_INTERFACE_BE.get(),
                ctx -> new ColliderRenderer());
    }
    @SubscribeEvent
    static void screens(RegisterMenuScreensEvent event) {
        // The factory casts the menu it receives, so each registered menu type must create the
        // matching menu class.
        event.register(KRegistry.COLLIDER_MENU.get(),
                (menu, inv, title) -> new ColliderScreen((ColliderMenu) menu, inv, title));
        event.register(KRegistry.CONDENSER_MENU.get(),
                (menu, inv, title) -> new CondenserScreen((CondenserMenu) menu, inv, title));
    }
}
