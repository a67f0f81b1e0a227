/*
 * Base screen for menu-backed machines that also serves as the data source for the upgrade window.
 * Its size and label positions come from the menu. It draws frames for ordinary slots and adds the
 * upgrade tab. The upgrade queries read synced menu values at indices that each subclass supplies
 * through upgradeIndex and progressIndex. Uninstall requests go to the server as container button
 * clicks. Concrete subclasses must also supply effects, which this class leaves open.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.blockentity.UpgradeButtons;
import com.drasarel.kollider.client.mek.KUpgradeTab;
import com.drasarel.kollider.client.mek.UpgradeView;
import com.drasarel.kollider.menu.KVirtualSlot;
import com.drasarel.kollider.menu.MachineMenu;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.function.Supplier;

import mekanism.api.Upgrade;
import mekanism.client.gui.GuiMekanism;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.common.inventory.container.slot.IVirtualSlot;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * GuiMekanism base for kollider screens. 
 */
public abstract class KMachineScreen<M extends MachineMenu<?>> extends GuiMekanism<M> implements UpgradeView {

    /**
     * Set in addGuiElements. The tab gets a supplier that reads this field when called, so it
     * yields the tab only after addRenderableWidget has returned.
     */
    private KUpgradeTab upgradeTab;

    protected KMachineScreen(M menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.imageWidth = 176;
        // The height comes from the menu, so each machine's menu decides how tall the panel is.
        this.imageHeight = menu.height();
        // The inventory label sits 11 pixels above the player-inventory rows, which start at
        // menu.invY.
        this.inventoryLabelY = menu.invY - 11;
        this.titleLabelY = 5;
    }

    /** Data-field index of this machine's installed count for {@code type}, or negative if unsupported. */
    protected abstract int upgradeIndex(Upgrade type);

    /** Data-field index of the install-progress (0..100). */
    protected abstract int progressIndex();

    /**
     * Reads synced data field i from the menu; every upgrade query below goes through this.
     */
    protected int value(int i) {
        return menu.value(i);
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Virtual slots are drawn by the upgrade window, not as plain slot frames
        for (Slot s : menu.slots) {
            if (s instanceof IVirtualSlot) {
                continue;
            }
            // Shifted one pixel up and left so the 18-pixel frame surrounds the slot's 16-pixel
            // item area.
            addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, s.x - 1, s.y - 1));
        }
        // The tab gets this screen twice, as the GUI wrapper and as the UpgradeView it displays.
        this.upgradeTab = addRenderableWidget(new KUpgradeTab(this, this, () -> upgradeTab));
    }

    @Override
    protected void drawForegroundText(GuiGraphics g, int mouseX, int mouseY) {
        // Title and inventory labels are drawn before super so the base class's foreground text is
        // drawn over them.
        renderTitleText(g);
        renderInventoryText(g);
        super.drawForegroundText(g, mouseX, mouseY);
    }

    // --- UpgradeView ---

    @Override
    public Set<Upgrade> supported() {
        // An upgrade counts as supported exactly when upgradeIndex gives it a non-negative index,
        // so subclasses declare support only through that method.
        Set<Upgrade> out = EnumSet.noneOf(Upgrade.class);
        for (Upgrade u : Upgrade.values()) {
            if (upgradeIndex(u) >= 0) {
                out.add(u);
            }
        }
        return out;
    }

    @Override
    public int count(Upgrade type) {
        int i = upgradeIndex(type);
        // Unsupported types report 0 rather than reading a negative data index.
        return i < 0 ? 0 : value(i);
    }

    @Override
    public double installProgress() {
        // Scales the 0..100 field to 0..1; for example, a stored 45 gives 0.45.
        return value(progressIndex()) / 100.0;
    }

    @Override
    public void uninstall(Upgrade type, boolean all) {
        // The id from UpgradeButtons.remove encodes both the type and the all flag for the
        // server-side menu.
        click(UpgradeButtons.remove(type, all));
    }

    @Override
    public KVirtualSlot inputSlot() {
        return menu.upgradeInput;
    }

    @Override
    public KVirtualSlot outputSlot() {
        return menu.upgradeOutput;
    }

    // --- helpers shared by per-block screens ---

    protected void click(int buttonId) {
        // Does nothing when there is no client game mode. Otherwise it sends the id together with
        // the menu's container id to the server.
        if (minecraft != null && minecraft.gameMode != null) {
            minecraft.gameMode.handleInventoryButtonClick(menu.containerId, buttonId);
        }
    }

    /** Shows {@code text} as a tooltip while the cursor hovers the area at local ({@code x},{@code y}). */
    protected void tooltipIfOver(GuiGraphics g, int x, int y, int w, int h, int mouseX, int mouseY,
            Supplier<List<Component>> text) {
        // Converts the mouse position to GUI-local coordinates. The bounds include x and y but
        // exclude x+w and y+h, and no tooltip shows while an item is on the cursor.
        int rx = mouseX - leftPos;
        int ry = mouseY - topPos;
        if (rx >= x && ry >= y && rx < x + w && ry < y + h && menu.getCarried().isEmpty()) {
            g.renderComponentTooltip(font, text.get(), rx, ry);
        }
    }

    /** Formats a value: raw under 10 000, {@code k} / {@code M} above. */
    public static String fmt(long v) {
        // 9999 gives "9999", 12345 gives "12.3k" and 2500000 gives "2.50M". Negative values always
        // take the raw branch.
        if      (v <     10_000L) return Long.toString(v);
        else if (v <  1_000_000L) return String.format("%.1fk", v / 1e3);
        else                      return String.format("%.2fM", v / 1e6);
    }
}
