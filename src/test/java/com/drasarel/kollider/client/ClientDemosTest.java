/*
 * Runs the two client demo scripts headlessly and checks the screenshots they take, in order.
 * run() starts a client and sets the autodemo system property only while the script's init hook
 * runs. It then clears Screenshot.TAKEN and ticks until the script stops the client, at most 5000
 * times. assertShots compares each shot's file name, the class of the screen open when it was
 * taken, and a piece of text from that frame.
 */
package com.drasarel.kollider.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;

import org.junit.jupiter.api.Test;

/** The two demo scripts, -Dkollider.autodemo=true and =showcase, run headless to their end. */
class ClientDemosTest {
    /**
     * Starts a client at the title screen, lets the demo hook in as the client setup would, and
     * ticks it (no waiting between ticks) until the script stops it. Returns its shots.
     */
    private static List<Screenshot.Shot> run(String autodemo, Runnable init) {
        Minecraft mc = Minecraft.start();
        // The property is set only around init and cleared right after, so it does not carry over
        // into the other test's run.
        System.setProperty("kollider.autodemo", autodemo);
        init.run();
        System.clearProperty("kollider.autodemo");
        // Cleared after init, so only shots taken while ticking are counted.
        Screenshot.TAKEN.clear();
        // The 5000-tick cap ends the loop if the script never stops; the assertion below then
        // fails instead of the test hanging.
        for (int i = 0; i < 5000 && mc.isRunning(); i++) mc.tick();
        assertFalse(mc.isRunning(), "the script stops the client");
        // A copy, so later clears of TAKEN do not change the returned list.
        return List.copyOf(Screenshot.TAKEN);
    }

    /** Each expected shot is "name|screen class|text in its frame" (screen and text may be empty). */
    private static void assertShots(String prefix, List<Screenshot.Shot> shots, String... expected) {
        // The message lists the names actually taken, showing which shot is missing or extra.
        assertEquals(expected.length, shots.size(), shots.stream().map(Screenshot.Shot::name).toList().toString());
        for (int i = 0; i < expected.length; i++) {
            // The -1 limit keeps trailing empty fields, so "world_glass||" splits into three parts
            // and e[2] exists; without it the split would yield one element and e[1] would fail.
            String[] e = expected[i].split("\\|", -1);
            Screenshot.Shot shot = shots.get(i);
            assertEquals(prefix + e[0] + ".png", shot.name());
            // A shot taken with no screen open compares as the empty string.
            assertEquals(e[1], shot.screen() == null ? "" : shot.screen().getClass().getSimpleName(), shot.name());
            // An empty expected text is contained in any frame text, so such entries check only
            // name and screen.
            assertTrue(shot.text().contains(e[2]), shot.name() + ":\n" + shot.text());
        }
    }

    @Test
    void clientDemoTakesEveryShot() {
        var shots = run("true", ClientDemo::init);
        assertShots("kollider_", shots,
                "world_collider||", "world_collider_inside||", "world_glass||", "world_conduits||",
                "world_condenser_overheating||",
                "gui_collider_scale2|ColliderScreen|Gold Ingot",
                "gui_collider_upgrades|ColliderScreen|Upgrades",
                "gui_collider_scale1|ColliderScreen|Upgrades",
                "gui_condenser_scale2|CondenserScreen|Overheating!",
                "gui_condenser_upgrades|CondenserScreen|Upgrades",
                "gui_condenser_scale1|CondenserScreen|Upgrades",
                "jei_multiblock|RecipesScreen|Multiblock Structures",
                "jei_collider|RecipesScreen|Atomic Mass",
                "jei_coil_info|RecipesScreen|Tier 5",
                "ponder_collider|PonderUI|Building a Collider",
                "ponder_condenser|PonderUI|Building a Mass Energy Condenser");
        // the upgrade window opens from its tab, not before
        assertFalse(shots.get(5).text().contains("Upgrades"));
        // Shots 5 and 8 are the scale-2 collider and condenser GUIs, taken before their upgrade
        // tabs are clicked.
        assertFalse(shots.get(8).text().contains("Upgrades"));
    }

    @Test
    void showcaseTakesEveryShot() {
        var shots = run("showcase", ClientShowcase::init);
        assertShots("showcase_", shots,
                "collider_sunset||", "condenser_tiers||", "collider_tube||", "collider_night||",
                "formation||", "condenser_overheating||", "condenser_meltdown||",
                "gui_collider|ColliderScreen|Ring 21x21, coil rings: 10",
                "gui_condenser|CondenserScreen|Mass Energy Condenser",
                "jei_multiblock|RecipesScreen|Multiblock Structures",
                "jei_collider|RecipesScreen|Atomic Mass",
                "ponder_collider|PonderUI|Building a Collider",
                "ponder_condenser|PonderUI|Building a Mass Energy Condenser");
    }
}
