// Stand-in for Mekanism's SelectedWindowData: identifies a GUI window (its saved position).
package mekanism.common.inventory.container;

public class SelectedWindowData {
}
