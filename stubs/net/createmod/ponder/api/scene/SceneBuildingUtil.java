// Stand-in for Ponder's SceneBuildingUtil: selections, points and positions in a scene's schematic.
package net.createmod.ponder.api.scene;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.Vec3;

public final class SceneBuildingUtil {
    /** A selection of the schematic, described in words (the schematic itself is not written). */
    public record Selection(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

    public static final class Select {
        public Selection layer(int y) {
            return new Selection("layer " + y);
        }

        public Selection layers(int y, int height) {
            return new Selection("layers " + y + " to " + (y + height - 1));
        }

        public Selection fromTo(int x1, int y1, int z1, int x2, int y2, int z2) {
            return new Selection(x1 + "," + y1 + "," + z1 + " to " + x2 + "," + y2 + "," + z2);
        }

        public Selection position(int x, int y, int z) {
            return new Selection(x + "," + y + "," + z);
        }
    }

    public static final class Vectors {
        public Vec3 topOf(int x, int y, int z) {
            return new Vec3(x + .5, y + 1, z + .5);
        }

        public Vec3 centerOf(int x, int y, int z) {
            return new Vec3(x + .5, y + .5, z + .5);
        }

        public Vec3 blockSurface(BlockPos pos, Direction face) {
            return centerOf(pos.getX(), pos.getY(), pos.getZ()).add(face.getStepX() * .5, face.getStepY() * .5, face.getStepZ() * .5);
        }
    }

    public static final class Grid {
        public BlockPos at(int x, int y, int z) {
            return new BlockPos(x, y, z);
        }
    }

    private final Select select = new Select();
    private final Vectors vector = new Vectors();
    private final Grid grid = new Grid();

    public Select select() {
        return select;
    }

    public Vectors vector() {
        return vector;
    }

    public Grid grid() {
        return grid;
    }
}
