/*
 * Registers guided build scenes for the collider and the condenser with the Ponder library. init()
 * hands a single instance to PonderIndex, and registerScenes() links each multiblock part's
 * registry id to a storyboard method. Each storyboard reveals its structure layer by layer, then
 * outlines single positions with text. It pauses with idle() after every overlay, so the texts
 * appear one after another rather than overlapping.
 */
package com.drasarel.kollider.compat.ponder;

import com.drasarel.kollider.KRegistry;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.registration.PonderPlugin;
import net.createmod.ponder.api.registration.PonderSceneRegistrationHelper;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public final class KolliderPonder implements PonderPlugin {

    /**
     * Private, so init() is the only place an instance is made.
     */
    private KolliderPonder() {
    }

    public static void init() {
        PonderIndex.addPlugin(new KolliderPonder());
    }

    @Override
    public String getModId() {
        // Identifies this plugin to the Ponder index.
        return "kollider";
    }

    @Override
    public void registerScenes(PonderSceneRegistrationHelper<ResourceLocation> helper) {
        // Every listed block gets the same storyboard, so pondering the hull, an input or an
        // output opens the collider walkthrough; the same "collider" string is reused as the scene
        // id in collider().
        helper.forComponents(KRegistry.COLLIDER_INTERFACE.getId(), KRegistry.COLLIDER_HULL.getId(),
                        KRegistry.COLLIDER_INPUT.getId(), KRegistry.COLLIDER_OUTPUT.getId())
                .addStoryBoard("collider", KolliderPonder::collider);
        // The condenser parts share one storyboard in the same way; only the Technetium coil is
        // listed among the coil types.
        helper.forComponents(KRegistry.CONDENSER_INTERFACE.getId(), KRegistry.PROMETHIUM_HULL.getId(),
                        KRegistry.TECHNETIUM_COIL.getId(), KRegistry.CONDENSER_INPUT.getId(),
                        KRegistry.CONDENSER_OUTPUT.getId())
                .addStoryBoard("condenser", KolliderPonder::condenser);
    }

    /**
     * The coordinates below fit a 13-wide plate: the hull floor is y 1, the outlined 3x3 channel
     * spans x 2..10, y 2..4, z 2..4, and the roof is y 5. The interface, input and output are
     * pointed at on the north face at z 1 (x 6, 4 and 8).
     */
    static void collider(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("collider", "Building a Collider");
        scene.configureBasePlate(0, 0, 13);
        // Halved so the 13-block plate fits in view.
        scene.scaleSceneView(.5f);
        scene.showBasePlate();
        scene.idle(10);

        scene.world().showSection(util.select().layer(1), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("The Collider is a flat ring of tube. Start with a floor of Collider Hull")
                .pointAt(util.vector().topOf(6, 1, 3))
                .placeNearTarget()
                .attachKeyFrame();
        // Each idle is the text's duration plus about 10 ticks, for example 70 + 10 = 80, so one
        // text clears before the next appears.
        scene.idle(80);

        // layers(2, 3) reveals three layers starting at y 2, matching the channel outline's y
        // 2..4, before the roof at layer 5 is shown.
        scene.world().showSection(util.select().layers(2, 3), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showOutlineWithText(util.select().fromTo(2, 2, 2, 10, 4, 4), 80)
                .colored(PonderPalette.GREEN)
                .text("The inside is a 3x3 channel. It must be empty and form a closed rectangular loop")
                .pointAt(util.vector().centerOf(6, 3, 3))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(90);

        scene.world().showSection(util.select().layer(5), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("Every block touching the channel is part of the wall. The tube's corners can be left out")
                .pointAt(util.vector().topOf(1, 4, 1))
                .placeNearTarget();
        scene.idle(80);

        scene.overlay().showOutlineWithText(util.select().position(6, 5, 3), 70)
                .colored(PonderPalette.WHITE)
                .text("Collider Glass may replace hull in the middle of a tube face")
                .pointAt(util.vector().topOf(6, 5, 3))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);

        scene.overlay().showOutlineWithText(util.select().fromTo(5, 1, 7, 5, 5, 11), 90)
                .colored(PonderPalette.BLUE)
                .text("12 Electromagnetic Coils around one slice of a straight section form a coil ring. Only complete rings count, and each one speeds the collider up")
                .pointAt(util.vector().topOf(5, 5, 9))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        // Rotates the view toward the z 1 face, where the next three outlines point at north block
        // surfaces.
        scene.rotateCameraY(-35);
        scene.idle(10);
        scene.overlay().showOutlineWithText(util.select().position(6, 3, 1), 70)
                .colored(PonderPalette.GREEN)
                .text("Exactly one Collider Interface controls the ring. Right-click it to pick a mode and a target")
                .pointAt(util.vector().blockSurface(util.grid().at(6, 3, 1), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);
        scene.overlay().showOutlineWithText(util.select().position(4, 3, 1), 70)
                .colored(PonderPalette.GREEN)
                .text("Collider Inputs accept items, Atomic Particles and energy")
                .pointAt(util.vector().blockSurface(util.grid().at(4, 3, 1), Direction.NORTH))
                .placeNearTarget();
        scene.idle(80);
        scene.overlay().showOutlineWithText(util.select().position(8, 3, 1), 70)
                .colored(PonderPalette.RED)
                .text("Collider Outputs push the results into adjacent pipes and inventories")
                .pointAt(util.vector().blockSurface(util.grid().at(8, 3, 1), Direction.NORTH))
                .placeNearTarget();
        scene.idle(80);
        // independent(40) places the text at a fixed height instead of pointing at a block, since
        // it describes the whole machine.
        scene.overlay().showText(90)
                .text("Speed grows with ring size (9x9 up to 64x64), coil rings and speed upgrades. Rare items need more speed")
                .independent(40)
                .attachKeyFrame();
        scene.idle(100);
        scene.markAsFinished();
    }

    /**
     * Uses the same reveal order on a 5-wide plate: floor layer 1 with the interface pointed at
     * (2,1,1), layers 2..4 holding the coils, and layer 5 on top. The input and output outlines
     * sit at (1,1,2) on its west surface and (3,1,2) on its east surface.
     */
    static void condenser(SceneBuilder scene, SceneBuildingUtil util) {
        scene.title("condenser", "Building a Mass Energy Condenser");
        scene.configureBasePlate(0, 0, 5);
        // A larger scale than the collider's .5, because the plate is only 5 wide.
        scene.scaleSceneView(.8f);
        scene.showBasePlate();
        scene.idle(10);

        scene.world().showSection(util.select().layer(1), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(70)
                .text("The bottom layer is Promethium Hull with the Condenser Interface in the middle of one edge")
                .pointAt(util.vector().blockSurface(util.grid().at(2, 1, 1), Direction.NORTH))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);

        scene.world().showSection(util.select().layers(2, 3), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(90)
                .text("Fill the inside with coils: circuit coils, Technetium, Americium or Oganesson. Every coil adds to the rate, so any size from 3x3x5 up to 32x32x64 works")
                .pointAt(util.vector().centerOf(3, 3, 1))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(100);

        scene.world().showSection(util.select().layer(5), Direction.DOWN);
        scene.idle(15);
        scene.overlay().showText(60)
                .text("And a Promethium Hull layer on top")
                .pointAt(util.vector().topOf(2, 5, 2))
                .placeNearTarget();
        scene.idle(70);

        scene.overlay().showOutlineWithText(util.select().position(1, 1, 2), 70)
                .colored(PonderPalette.GREEN)
                .text("Any hull block can be swapped for a Condenser Input, which takes energy and water as coolant")
                .pointAt(util.vector().blockSurface(util.grid().at(1, 1, 2), Direction.WEST))
                .placeNearTarget()
                .attachKeyFrame();
        scene.idle(80);
        scene.overlay().showOutlineWithText(util.select().position(3, 1, 2), 70)
                .colored(PonderPalette.RED)
                .text("Condenser Outputs push out steam and the Atomic Particles it slowly condenses")
                .pointAt(util.vector().blockSurface(util.grid().at(3, 1, 2), Direction.EAST))
                .placeNearTarget();
        scene.idle(80);
        // Red marks the overheating warning, and like the collider's closing text it floats at a
        // fixed height rather than pointing at a block.
        scene.overlay().showText(100)
                .colored(PonderPalette.RED)
                .text("Speed and Energy Upgrades go in its GUI. Keep it cooled! Powered without water, or with its steam backed up, it overheats and explodes")
                .independent(40)
                .attachKeyFrame();
        scene.idle(110);
        scene.markAsFinished();
    }
}
