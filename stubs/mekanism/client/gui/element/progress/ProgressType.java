// Stand-in for Mekanism's ProgressType: the progress indicator shapes and their sizes.
package mekanism.client.gui.element.progress;

public enum ProgressType {
    SMALL_RIGHT(32, 10),
    BAR(25, 9),
    INSTALLING(10, 14),
    UNINSTALLING(10, 14);

    final int width;
    final int height;

    ProgressType(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
