// Stand-in for Ponder's SceneBuilder: records each step of a storyboard with the scene time it starts at.
package net.createmod.ponder.api.scene;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.scene.SceneBuildingUtil.Selection;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class SceneBuilder {
    /** Host: one recorded step; a text step's line grows as its builder is configured. */
    public record Step(int time, StringBuilder line) {}

    private final List<Step> steps = new ArrayList<>();
    private final World world = new World();
    private final Overlay overlay = new Overlay();
    private int time;

    private StringBuilder add(String line) {
        StringBuilder text = new StringBuilder(line);
        steps.add(new Step(time, text));
        return text;
    }

    /** Host: the steps recorded so far. */
    public List<Step> steps() {
        return steps;
    }

    /** Host: the scene time after the last idle. */
    public int time() {
        return time;
    }

    /**
     * The id is ignored here; the real Ponder uses it to key the scene's title text.
     */
    public void title(String id, String title) {
        add(title);
    }

    public void configureBasePlate(int x, int z, int size) {
        add("base plate " + size + "x" + size + " at " + x + "," + z);
    }

    public void scaleSceneView(float scale) {
        add("scale " + scale);
    }

    public void showBasePlate() {
        add("show base plate");
    }

    public void idle(int ticks) {
        add("idle " + ticks);
        time += ticks;
    }

    public void rotateCameraY(float degrees) {
        add("rotate camera " + degrees);
    }

    public void markAsFinished() {
        add("finished");
    }

    public World world() {
        return world;
    }

    public Overlay overlay() {
        return overlay;
    }

    public final class World {
        /**
         * Only a line of text is recorded; the real Ponder animates the selected blocks into the
         * scene, coming in from the given direction.
         */
        public void showSection(Selection selection, Direction from) {
            add("show " + selection + " from " + from.getName());
        }
    }

    public final class Overlay {
        public Text showText(int ticks) {
            return new Text(add("text for " + ticks));
        }

        public Text showOutlineWithText(Selection selection, int ticks) {
            return new Text(add("outline " + selection + " with text for " + ticks));
        }
    }

    public static final class Text {
        private final StringBuilder line;

        private Text(StringBuilder line) {
            this.line = line;
        }

        private Text append(String part) {
            line.append(part);
            return this;
        }

        public Text text(String text) {
            return append(": " + text);
        }

        public Text pointAt(Vec3 point) {
            return append(" -> " + point);
        }

        public Text placeNearTarget() {
            return append(" (near target)");
        }

        public Text attachKeyFrame() {
            return append(" (key frame)");
        }

        public Text colored(PonderPalette color) {
            return append(" " + color.name().toLowerCase(Locale.ROOT));
        }

        public Text independent(int y) {
            return append(" (at y " + y + ")");
        }
    }
}
