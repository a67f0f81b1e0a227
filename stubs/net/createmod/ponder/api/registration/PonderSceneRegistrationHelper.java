// Stand-in for Ponder's PonderSceneRegistrationHelper: attaches storyboards to components (item ids).
package net.createmod.ponder.api.registration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;

public final class PonderSceneRegistrationHelper<T> {
    public interface StoryBoard {
        void program(SceneBuilder scene, SceneBuildingUtil util);
    }

    public record Entry(String modId, String name, StoryBoard board) {}

    private final String modId;
    private final Map<T, List<Entry>> scenes;

    public PonderSceneRegistrationHelper(String modId, Map<T, List<Entry>> scenes) {
        this.modId = modId;
        this.scenes = scenes;
    }

    @SafeVarargs
    public final Components forComponents(T... components) {
        return new Components(List.of(components));
    }

    public final class Components {
        private final List<T> components;

        private Components(List<T> components) {
            this.components = components;
        }

        public Components addStoryBoard(String name, StoryBoard board) {
            // The name is only stored in the entry and no schematic is read; the real Ponder loads
            // a schematic by that name to build the scene.
            for (T c : components) scenes.computeIfAbsent(c, k -> new ArrayList<>()).add(new Entry(modId, name, board));
            return this;
        }
    }
}
