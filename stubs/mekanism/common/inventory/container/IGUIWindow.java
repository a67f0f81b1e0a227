// Stand-in for Mekanism's IGUIWindow: a GUI window a virtual slot can be linked to.
package mekanism.common.inventory.container;

public interface IGUIWindow {
}
