/*
 * Draws the collider interface: energy, progress and particle bars, a status screen and an energy
 * tab on the main panel, plus a side panel to the right with a mode toggle and a scrollable 5×7
 * grid of atomic-mass recipes. Every bar, tooltip and colour reads numbered synced values from the
 * menu through value(n), while recipe lists and the target come from the menu's block entity. The
 * grid's slots map to recipes through the shared scroll field, which mouseScrolled changes and
 * renderBg clamps. Button clicks send ids to the block entity, and containerTick keeps the mode
 * label in step with the synced mode.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.MachineStatus;
import com.drasarel.kollider.client.mek.KLang;
import com.drasarel.kollider.menu.ColliderMenu;
import com.drasarel.kollider.recipe.AtomicMassRecipe;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Upgrade;
import mekanism.client.gui.GuiUtils;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.bar.GuiVerticalRateBar;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.slot.GuiSlot;
import mekanism.client.gui.element.slot.SlotType;
import mekanism.client.gui.element.tab.GuiEnergyTab;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

/** Screen for the collider interface, with a side panel for mode and recipe selection. */
public class ColliderScreen extends KMachineScreen<ColliderMenu> {

    /**
     * Horizontal gap between the main image and the side panel; the panel starts at imageWidth +
     * SIDE_GAP relative to leftPos.
     */
    private static final int SIDE_GAP = 30;
    private static final int SIDE_W = 110;
    private static final int COLS = 5;
    private static final int ROWS = 7;
    /**
     * Y offset of the first grid row inside the side panel, shared by the slots and the scrollbar
     * so the two line up.
     */
    private static final int GRID_Y = 38;

    private TranslationButton modeButton;
    /**
     * First visible grid row, in whole rows; kept between 0 and maxScroll().
     */
    private int scroll;

    public ColliderScreen(ColliderMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    private int sideX() {
        return imageWidth + SIDE_GAP;
    }

    @Override
    protected void init() {
        super.init();
        // Recentres leftPos so the main image, gap and side panel together sit in the middle of
        // the window, not just the main image.
        leftPos = (width - imageWidth - SIDE_GAP - SIDE_W) / 2;
        // Widgets that super.init added are dropped and built again after leftPos has changed, so
        // the rebuilt set uses the recentred origin and is not added twice.
        clearWidgets();
        addGuiElements();
    }

    private boolean synth() {
        // Synthesize mode is detected by comparing synced value 7 with the enum ordinal; any other
        // value counts as disintegrate.
        return value(7) == ColliderInterfaceBlockEntity.Mode.SYNTHESIZE.ordinal();
    }

    private List<RecipeHolder<AtomicMassRecipe>> recipes() {
        return menu.be.recipes();
    }

    private int maxScroll() {
        // Row count rounded up minus the seven visible rows, never below zero. For example, 38
        // recipes give 8 rows, so the limit is 1; 0 to 35 recipes give 0.
        return Math.max(0, (recipes().size() + COLS - 1) / COLS - ROWS);
    }

    @Override
    protected int upgradeIndex(Upgrade type) {
        // Maps each upgrade type to the synced-value index the base screen reads for it;
        // unsupported types get -1.
        return switch (type) {
            case SPEED -> 14;
            case ENERGY -> 13;
            case MUFFLING -> 15;
            default -> -1;
        };
    }

    @Override
    protected int progressIndex() {
        return 16;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        addRenderableWidget(new GuiVerticalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                return Component.translatable("gui.kollider.energy",
                        fmt(value(0)),
                        fmt(value(1)));
            }

            @Override
            public double getLevel() {
                // Fill fraction is value 0 over value 1, and 0 when value 1 is not positive so
                // nothing is divided by zero.
                return value(1) <= 0 ? 0
                        : (double) value(0) /
                        value(1);
            }
        }, 6, 16, 56));

        // Progress is value 2 over value 3, capped at 1, and 0 while value 3 is not positive.
        addRenderableWidget(new GuiProgress(
                () -> value(3) > 0
                        ? Math.min(1, (double) value(2)
                        / value(3)) : 0,
                ProgressType.SMALL_RIGHT, this, 77, 41));

        addRenderableWidget(new GuiVerticalRateBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                return Component.translatable("gui.kollider.particles",
                        fmt(value(11)),
                        fmt(value(12)));
            }

            @Override
            public double getLevel() {
                // Same guarded ratio as the power bar, using values 11 and 12.
                return value(12) <= 0 ? 0
                        : (double) value(11) /
                        value(12);
            }
        }, 162, 15));

        addRenderableWidget(new GuiInnerScreen(this, 6, 76, 164, 20, this::statusLines).spacing(1));
        // The second line divides 20 times value 4 by value 3, giving 0 when value 3 is not
        // positive, and shows it with two decimals. For example, value 4 = 5 and value 3 = 40 give
        // 2.50.
        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                Component.translatable("gui.kollider.energy",
                        fmt(value(0)),
                        fmt(value(1))),
                Component.translatable("gui.kollider.ops",
                        String.format("%.2f", value(3) > 0
                                ? 20.0 * value(4) /
                                value(3) : 0))
        )));

        // side panel: mode toggle and recipe grid
        int sx = sideX();
        // The label starts as disintegrate, and updateMode at the end of addGuiElements and on
        // every tick corrects it.
        modeButton = addRenderableWidget(new TranslationButton(this, sx + 6, 16, 98, 18,
                KLang.DISINTEGRATE, (element, mouseX, mouseY) -> {
            click(ColliderInterfaceBlockEntity.BUTTON_MODE);
            return true;
        }));
        modeButton.setTooltip(Tooltip.create(Component.translatable("gui.kollider.mode.tooltip")));

        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLS; c++) {
                // Tile number is fixed per slot; the recipe it shows changes with scroll through
                // recipeAt.
                final int tile = r * COLS + c;
                addRenderableWidget(new GuiSlot(SlotType.NORMAL, this, sx + 7 + c * 18, GRID_Y + r * 18)
                        .stored(() -> {
                            RecipeHolder<AtomicMassRecipe> h = recipeAt(tile);
                            return h == null ? ItemStack.EMPTY : h.value().item();
                        })
                        .overlayColor(() -> tileColor(tile))
                        .hover(slot -> tileTooltip(tile))
                        .click((element, mouseX, mouseY) -> {
                            // Same index formula as recipeAt, worked out at click time against the
                            // current scroll so a click never selects a recipe beyond the list.
                            int i = (scroll + tile / COLS) * COLS + tile % COLS;
                            if (i >= recipes().size()) return false;
                            // recipe picks are sent as button ids starting at 100
                            click(ColliderInterfaceBlockEntity.TARGET_BUTTON + i);
                            return true;
                        }));
            }
        }
        // Needs modeButton already assigned above, so this call must stay after the button is
        // created.
        updateMode();
    }

    private RecipeHolder<AtomicMassRecipe> recipeAt(int tile) {
        // Adds scroll rows to the tile's row. For example, scroll 2 and tile 7 (row 1, column 2)
        // give (2+1)*5+2 = 17; an index past the list end returns null and the slot shows empty.
        int i = (scroll + tile / COLS) * COLS + tile % COLS;
        List<RecipeHolder<AtomicMassRecipe>> all = recipes();
        return i < all.size() ? all.get(i) : null;
    }

    private int tileColor(int tile) {
        RecipeHolder<AtomicMassRecipe> h = recipeAt(tile);
        if (h == null) return 0;
        // The selected target gets an overlay whose colour depends on mode; otherwise a recipe
        // whose minimum speed is above value 4 is marked; all other tiles get 0, meaning no
        // overlay.
        if (h.id().equals(menu.be.target())) return synth() ? 0x803FD14A : 0x507F9F7F;
        if (value(4) < h.value().minSpeed()) return 0x60B02020;
        return 0;
    }

    private List<Component> tileTooltip(int tile) {
        RecipeHolder<AtomicMassRecipe> h = recipeAt(tile);
        if (h == null) return List.of();
        AtomicMassRecipe r = h.value();
        List<Component> tip = new ArrayList<>();
        tip.add(r.item().getHoverName());
        tip.add(Component.translatable(synth() ? "gui.kollider.tip.cost" : "gui.kollider.tip.yield",
                fmt(r.particles())).withStyle(ChatFormatting.AQUA));
        // The speed line turns green when value 4 meets the recipe's minimum speed and red
        // otherwise, matching the tileColor check.
        tip.add(Component.translatable("gui.kollider.tip.speed", r.minSpeed())
                .withStyle(value(4) >= r.minSpeed()
                        ? ChatFormatting.GREEN : ChatFormatting.RED));
        tip.add(Component.translatable("gui.kollider.tip.energy", fmt(r.energy()))
                .withStyle(ChatFormatting.GRAY));
        return tip;
    }

    private List<Component> statusLines() {
        List<Component> out = new ArrayList<>();
        // An unformed structure shows only the not-formed line and the block entity's error text
        // and skips the status lookup.
        if (!menu.be.isFormed()) {
            out.add(Component.translatable("gui.kollider.not_formed").withStyle(ChatFormatting.RED));
            out.add(Component.literal(menu.be.errorText()));
            return out;
        }
        MachineStatus status = MachineStatus.byOrdinal(value(5));
        ChatFormatting color = switch (status) {
            case RUNNING -> ChatFormatting.GREEN;
            case NO_ENERGY, LOW_POWER, TOO_SLOW, OUTPUT_FULL -> ChatFormatting.GOLD;
            default -> ChatFormatting.WHITE;
        };
        // The status text takes value 6 as its argument, and the speed from value 4 is appended on
        // the same line.
        out.add(status.text(value(6))
                .copy().withStyle(color)
                .append(Component.literal("   "))
                .append(Component.translatable("gui.kollider.speed", value(4))
                        .withStyle(ChatFormatting.WHITE)));
        // Second line shows values 8, 9 and 10 through the ring translation key.
        out.add(Component.translatable("gui.kollider.ring",
                value(8),
                value(9),
                value(10)));
        return out;
    }

    private void updateMode() {
        modeButton.setMessage((synth() ? KLang.SYNTHESIZE : KLang.DISINTEGRATE).translate());
    }

    @Override
    public void containerTick() {
        super.containerTick();
        updateMode();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        int x = leftPos + sideX();
        int y = topPos;
        GuiUtils.renderBackgroundTexture(g, BASE_BACKGROUND, 4, 4, x, y, SIDE_W, imageHeight, 256, 256);

        // scrollbar beside the recipe grid
        scroll = Math.min(scroll, maxScroll());
        int bx = x + 99;
        int by = y + GRID_Y;
        int bh = ROWS * 18;
        g.fill(bx, by, bx + 6, by + bh, 0xFF373737);
        g.fill(bx + 1, by + 1, bx + 6, by + bh, 0xFF8B8B8B);
        int max = maxScroll();
        // Knob height is proportional to the visible share of rows, with a minimum of 10. For
        // example, with max 1 the height is 124*7/8 = 108; with max 0 the knob fills the track.
        int knob = max == 0 ? bh - 2 : Math.max(10, (bh - 2) * ROWS / (ROWS + max));
        // Knob top moves linearly over the free track length; with max 1 and scroll 1 it sits 16
        // pixels lower than at scroll 0.
        int ky = by + 1 + (max == 0 ? 0 : (bh - 2 - knob) * scroll / max);
        g.fill(bx + 1, ky, bx + 5, ky + knob, 0xFFC6C6C6);
        g.fill(bx + 1, ky, bx + 4, ky + 1, 0xFFFFFFFF);
        g.fill(bx + 1, ky + knob - 1, bx + 5, ky + knob, 0xFF555555);
    }

    @Override
    protected void drawForegroundText(GuiGraphics g, int mouseX, int mouseY) {
        super.drawForegroundText(g, mouseX, mouseY);
        int sx = sideX();
        g.drawString(font, Component.translatable("gui.kollider.mode"), sx + 7, 5, titleTextColor(), false);
        RecipeHolder<AtomicMassRecipe> t = menu.be.targetRecipe();
        Component footer = synth()
                ? (t == null ? Component.translatable("gui.kollider.pick") : t.value().item().getHoverName())
                : Component.translatable("gui.kollider.accepted");
        String text = footer.getString();
        if (font.width(text) > 96) {
            // Trims the footer so the text plus the ellipsis fits in 96 pixels, reserving the
            // ellipsis width first.
            text = font.plainSubstrByWidth(text, 96 - font.width("...")) + "...";
        }
        g.drawString(font, text, sx + 7, imageHeight - 16,
                synth() && t != null ? 0xFF1F7A1F : titleTextColor(), false);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Only the horizontal span of the side panel is checked; there the event is always
        // consumed and scrolls one row against the wheel direction, clamped to 0..maxScroll().
        if (mouseX >= leftPos + sideX() && mouseX < leftPos + sideX() + SIDE_W) {
            scroll = Math.max(0, Math.min(maxScroll(), scroll - (int) Math.signum(scrollY)));
            return true;
        }
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** Clicks on the side panel don't count as outside the screen. */
    @Override
    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) {
        // The side panel lies beyond imageWidth, so the base check alone would treat clicks on it
        // as outside.
        boolean inSide = mouseX >= left + sideX() && mouseX < left + sideX() + SIDE_W
                && mouseY >= top && mouseY < top + imageHeight;
        return !inSide && super.hasClickedOutside(mouseX, mouseY, left, top, button);
    }

    public Rect2i sidePanelArea() {
        // Returns the side panel's bounds in absolute screen coordinates, the same rectangle
        // renderBg fills.
        return new Rect2i(leftPos + sideX(), topPos, SIDE_W, imageHeight);
    }

    @Override
    public List<Component> effects(Upgrade type) {
        return switch (type) {
            // Bonus percentage is 100 × speed upgrades × the configured bonus, rounded. For
            // example, 4 upgrades with a bonus of 0.25 show 100.
            case SPEED -> List.of(Component.translatable("gui.kollider.upgrade.collider_speed",
                    Math.round(100 * count(Upgrade.SPEED) * KolliderConfig.COLLIDER_UPGRADE_BONUS.get())));
            case ENERGY -> List.of(
                    Component.translatable("gui.kollider.upgrade.energy_use",
                            String.format("%.2f", KolliderConfig.energyMultiplier(0, count(Upgrade.ENERGY)))),
                    Component.translatable("gui.kollider.upgrade.buffer", Math.round(100 * count(Upgrade.ENERGY) / 3.0)));
            case MUFFLING -> List.of(Component.translatable("gui.kollider.upgrade.muffling"));
            default -> List.of();
        };
    }
}
