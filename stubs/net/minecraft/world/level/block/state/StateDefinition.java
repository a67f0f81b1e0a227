// Stand-in for Minecraft's StateDefinition: a block's properties and one shared state per combination of values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/**
 * Makes every combination's state up front and keeps properties in the order they were added;
 * Minecraft's sorts them by name, and its builder throws on a duplicate property or one with fewer
 * than two values, which this one accepts.
 */
public class StateDefinition<O, S> {
    private final List<Property<?>> properties;
    private final Map<List<Comparable<?>>, S> states = new HashMap<>();
    private final S first;

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.properties = List.copyOf(properties);
        // every combination of values, in property order
        List<List<Comparable<?>>> combos = List.of(List.of());
        for (Property<?> p : properties) {
            List<List<Comparable<?>>> next = new ArrayList<>();
            for (List<Comparable<?>> combo : combos) {
                for (Comparable<?> v : p.getPossibleValues()) {
                    List<Comparable<?>> c = new ArrayList<>(combo);
                    c.add(v);
                    next.add(List.copyOf(c));
                }
            }
            combos = next;
        }
        for (List<Comparable<?>> combo : combos) states.put(combo, factory.create(owner, this, combo));
        first = states.get(combos.getFirst());
    }

    public S any() {
        return first;
    }

    public List<Property<?>> getProperties() {
        return properties;
    }

    S get(List<Comparable<?>> values) {
        return states.get(values);
    }

    /** Host: builds a state object for one combination of values (in property order). */
    public interface Factory<O, S> {
        S create(O owner, StateDefinition<O, S> definition, List<Comparable<?>> values);
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            properties.addAll(Arrays.asList(props));
            return this;
        }

        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
