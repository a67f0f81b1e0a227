/*
 * Checks three things about the client's Ponder support. Each collider and condenser part has
 * exactly its one storyboard registered. The Ponder screen opened on a Collider Interface plays
 * every caption, in order, to a last line of "finished". With the ponder mod absent, the client
 * setup event adds no plugins. The third test removes "ponder" and restores it in a finally block,
 * so the first test's loaded check does not depend on test order.
 */
package com.drasarel.kollider.compat.ponder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.drasarel.kollider.KRegistry;

import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper.Entry;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.ui.PonderUI;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.junit.jupiter.api.Test;

/** The storyboards through the client's setup (Ponder loaded or not) and PonderUI. */
class KolliderPonderTest {
    /**
     * Started once for the class and shared by all tests, so the screen set by the UI test stays
     * on this instance afterwards.
     */
    private static final Minecraft MC = Minecraft.start();

    private static List<String> storyboards(DeferredHolder<?, ?> part) {
        // Only the entry names are kept, so each part's storyboards are compared by name and count
        // alone.
        return PonderIndex.storyboards(part.getId()).stream().map(Entry::name).toList();
    }

    @Test
    void storyboardsAreRegisteredForEveryPart() {
        assertTrue(ModList.get().isLoaded("ponder"));
        for (var part : List.of(KRegistry.COLLIDER_INTERFACE, KRegistry.COLLIDER_HULL, KRegistry.COLLIDER_INPUT,
                KRegistry.COLLIDER_OUTPUT))
            assertEquals(List.of("collider"), storyboards(part), part.getId().toString());
        for (var part : List.of(KRegistry.CONDENSER_INTERFACE, KRegistry.PROMETHIUM_HULL, KRegistry.TECHNETIUM_COIL,
                KRegistry.CONDENSER_INPUT, KRegistry.CONDENSER_OUTPUT))
            assertEquals(List.of("condenser"), storyboards(part), part.getId().toString());
    }

    @Test
    void ponderUiPlaysTheColliderStoryboardToItsEnd() {
        MC.setScreen(PonderUI.of(new ItemStack(KRegistry.COLLIDER_INTERFACE.get())));
        // Ticks a fixed 835 times, then requires the last line to read "finished", so a storyboard
        // that grows longer needs this count raised.
        for (int tick = 0; tick < 835; tick++) MC.tick();
        List<String> lines = MC.lastFrame().lines;
        assertEquals("Building a Collider", lines.getFirst());
        assertEquals("finished", lines.getLast());
        int at = 0;
        for (String text : List.of("The Collider is a flat ring of tube", "The inside is a 3x3 channel",
                "Every block touching the channel", "Collider Glass may replace hull", "12 Electromagnetic Coils",
                "Exactly one Collider Interface", "Collider Inputs accept", "Collider Outputs push",
                "Speed grows with ring size")) {
            // Scans forward from the previous match, so each caption must come after the one
            // before it. A line matches only when it holds ": " followed by the caption's opening
            // words.
            int next = at;
            while (next < lines.size() && !lines.get(next).contains(": " + text)) next++;
            assertTrue(next < lines.size(), "missing or out of order: " + text);
            at = next;
        }
    }

    @Test
    void withoutPonderTheClientRegistersNothing() {
        ModList.get().remove("ponder");
        try {
            // Copied before posting, so the comparison is against a snapshot of the plugins and
            // not a view of the same list.
            var before = List.copyOf(PonderIndex.plugins());
            ModLoader.modBus().post(new FMLClientSetupEvent());
            assertEquals(before, List.copyOf(PonderIndex.plugins()));
        } finally {
            ModList.get().add("ponder");
        }
    }
}
