// Stand-in for Mekanism's SlotType: the slot frame styles.
package mekanism.client.gui.element.slot;

public enum SlotType {
    NORMAL
}
