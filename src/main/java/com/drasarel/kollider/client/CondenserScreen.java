/*
 * Draws the condenser interface from numbered synced values: a power bar, water and steam gauges,
 * a status screen, a progress bar, activate and scram buttons with an on light, a heat bar, and
 * energy and heat tabs. The gauges cannot read synced integers directly, so local placeholder
 * tanks are rebuilt and refilled from those values in refreshTanks, once before the gauges are
 * created and again on every containerTick. The gauge suppliers read the water and steam fields on
 * each call, so a tank replaced because its capacity changed is picked up without rebuilding
 * widgets. Button enable states are refreshed on every tick from the on flag.
 */
package com.drasarel.kollider.client;

import com.drasarel.kollider.KolliderConfig;
import com.drasarel.kollider.blockentity.CondenserInterfaceBlockEntity;
import com.drasarel.kollider.blockentity.MachineStatus;
import com.drasarel.kollider.client.mek.KLang;
import com.drasarel.kollider.menu.CondenserMenu;

import java.util.ArrayList;
import java.util.List;

import mekanism.api.Upgrade;
import mekanism.api.chemical.BasicChemicalTank;
import mekanism.api.chemical.ChemicalStack;
import mekanism.api.chemical.IChemicalTank;
import mekanism.api.text.EnumColor;
import mekanism.client.gui.element.GuiBigLight;
import mekanism.client.gui.element.GuiInnerScreen;
import mekanism.client.gui.element.bar.GuiBar;
import mekanism.client.gui.element.bar.GuiDynamicHorizontalRateBar;
import mekanism.client.gui.element.bar.GuiVerticalPowerBar;
import mekanism.client.gui.element.button.TranslationButton;
import mekanism.client.gui.element.gauge.GaugeType;
import mekanism.client.gui.element.gauge.GuiChemicalGauge;
import mekanism.client.gui.element.gauge.GuiFluidGauge;
import mekanism.client.gui.element.progress.GuiProgress;
import mekanism.client.gui.element.progress.ProgressType;
import mekanism.client.gui.element.tab.GuiEnergyTab;
import mekanism.client.gui.element.tab.GuiHeatTab;
import mekanism.common.capabilities.fluid.BasicFluidTank;
import mekanism.common.registries.MekanismChemicals;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.FluidStack;

/** Screen for the condenser. */
public class CondenserScreen extends KMachineScreen<CondenserMenu> {

    /**
     * Placeholder tank with capacity 1 until refreshTanks sizes it from value 3; the no-op
     * listener means changes here go nowhere else.
     */
    private BasicFluidTank water = BasicFluidTank.create(1, () -> {});
    private IChemicalTank steam = BasicChemicalTank.createAllValid(1L, () -> {});
    private TranslationButton activate;
    private TranslationButton scram;

    public CondenserScreen(CondenserMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
    }

    private boolean on() {
        // Any non-zero value 16 counts as running; this drives the big light and which button is
        // enabled.
        return value(16) != 0;
    }

    private int heat() {
        return value(8);
    }

    private MachineStatus status() {
        return MachineStatus.byOrdinal(value(7));
    }

    @Override
    protected int upgradeIndex(Upgrade type) {
        return switch (type) {
            // Synced-value indices the base screen uses for each upgrade type; -1 for types this
            // machine lacks.
            case SPEED -> 17;
            case ENERGY -> 18;
            case MUFFLING -> 19;
            default -> -1;
        };
    }

    @Override
    protected int progressIndex() {
        return 20;
    }

    @Override
    protected void addGuiElements() {
        super.addGuiElements();
        // Must run before the gauges are added so they first draw with the synced capacities and
        // amounts, not the placeholder capacity of 1.
        refreshTanks();

        addRenderableWidget(new GuiVerticalPowerBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                return Component.translatable("gui.kollider.energy",
                        fmt(value(0)), fmt(value(1)));
            }

            @Override
            public double getLevel() {
                // Fill is value 0 over value 1, and 0 when value 1 is not positive so nothing is
                // divided by zero.
                return value(1) <= 0 ? 0
                        : (double) value(0) / value(1);
            }
        }, 6, 16, 56));

        // gauges read from local tanks that mirror the synced amounts
        addRenderableWidget(new GuiFluidGauge(() -> water, () -> List.of(water),
                GaugeType.STANDARD, this, 14, 14)
                .setLabel(Component.translatable("gui.kollider.gauge.water").withStyle(ChatFormatting.AQUA)));
        addRenderableWidget(new GuiChemicalGauge(() -> steam, () -> List.of(steam),
                GaugeType.STANDARD, this, 34, 14)
                .setLabel(Component.translatable("gui.kollider.gauge.steam").withStyle(ChatFormatting.GRAY)));

        addRenderableWidget(new GuiInnerScreen(this, 117, 16, 54, 45, this::statusLines).spacing(1).textScale(0.68F));

        addRenderableWidget(new GuiProgress(
                () -> Math.min(100, value(6)) / 100.0,
                ProgressType.BAR, this, 131, 64));

        activate = addRenderableWidget(new TranslationButton(this, 6, 79, 72, 16, KLang.ACTIVATE,
                (element, mouseX, mouseY) -> {
                    click(CondenserInterfaceBlockEntity.BUTTON_ACTIVATE);
                    return true;
                }, () -> EnumColor.DARK_GREEN));
        scram = addRenderableWidget(new TranslationButton(this, 80, 79, 72, 16, KLang.SCRAM,
                (element, mouseX, mouseY) -> {
                    click(CondenserInterfaceBlockEntity.BUTTON_SCRAM);
                    return true;
                }, () -> EnumColor.DARK_RED));

        addRenderableWidget(new GuiBigLight(this, 156, 80, this::on));

        addRenderableWidget(new GuiDynamicHorizontalRateBar(this, new GuiBar.IBarInfoHandler() {
            @Override
            public Component getTooltip() {
                // Heat is shown as heat() / 10 using integer division, so a stored 1234 reads as
                // 123.
                return Component.translatable("gui.kollider.heat", heat() / 10);
            }

            @Override
            public double getLevel() {
                // Fraction of the block entity's MAX_HEAT; the bar's level is not capped here.
                return heat() / (double) CondenserInterfaceBlockEntity.MAX_HEAT;
            }
        }, 5, 99, imageWidth - 12));

        addRenderableWidget(new GuiEnergyTab(this, () -> List.of(
                Component.translatable("gui.kollider.energy_use", fmt(value(12))),
                Component.translatable("gui.kollider.energy",
                        fmt(value(0)), fmt(value(1)))
        )));
        addRenderableWidget(new GuiHeatTab(this, () -> List.of(
                Component.translatable("gui.kollider.heat", heat() / 10),
                Component.translatable("gui.kollider.heat.hint")
        )));
        updateButtons();
    }

    private List<Component> statusLines() {
        List<Component> out = new ArrayList<>();
        if (!menu.be.isFormed()) {
            out.add(Component.translatable("gui.kollider.not_formed").withStyle(ChatFormatting.RED));
            out.add(Component.literal(menu.be.errorText()));
            return out;
        }
        MachineStatus s = status();
        ChatFormatting c = switch (s) {
            case RUNNING -> ChatFormatting.GREEN;
            case OVERHEATING -> ChatFormatting.RED;
            case NO_ENERGY, NO_WATER, STEAM_FULL, OUTPUT_FULL -> ChatFormatting.GOLD;
            default -> ChatFormatting.WHITE;
        };
        // Status text gets 0 as its argument, unlike the collider, which passes a synced value.
        out.add(s.text(0).copy().withStyle(c));
        out.add(Component.translatable("gui.kollider.screen.rate",
                String.format("%.2f", value(10) / 100.0)));
        out.add(Component.translatable("gui.kollider.screen.coils", value(9)));
        out.add(Component.translatable("gui.kollider.screen.size",
                value(13),
                value(14),
                value(15)));
        return out;
    }

    private void refreshTanks() {
        // Capacities are at least 1, so a zero or negative synced capacity still gives a valid
        // tank.
        int waterCap = Math.max(1, value(3));
        int steamCap = Math.max(1, value(5));
        // A tank is rebuilt only when its capacity changes, because capacity is fixed at creation;
        // amounts are overwritten every call.
        if (water.getCapacity() != waterCap) {
            water = BasicFluidTank.create(waterCap, () -> {});
        }
        if (steam.getCapacity() != steamCap) {
            steam = BasicChemicalTank.createAllValid(steamCap, () -> {});
        }
        // A non-positive amount sets an empty stack, and the unchecked setter skips capacity
        // validation on the mirrored value.
        water.setStackUnchecked(value(2) > 0
                ? new FluidStack(Fluids.WATER, value(2)) : FluidStack.EMPTY);
        steam.setStackUnchecked(value(4) > 0
                ? MekanismChemicals.STEAM.asStack(value(4)) : ChemicalStack.EMPTY);
    }

    private void updateButtons() {
        // Exactly one button is enabled at a time: activate while off, scram while on.
        activate.active = !on();
        scram.active = on();
    }

    @Override
    public void containerTick() {
        super.containerTick();
        refreshTanks();
        updateButtons();
    }

    @Override
    protected void drawForegroundText(GuiGraphics g, int mouseX, int mouseY) {
        super.drawForegroundText(g, mouseX, mouseY);
        // While overheating, the status screen's rectangle (same bounds as the GuiInnerScreen)
        // also shows the meltdown tooltip.
        if (status() == MachineStatus.OVERHEATING) {
            tooltipIfOver(g, 117, 16, 54, 45, mouseX, mouseY,
                    () -> List.of(Component.translatable("gui.kollider.meltdown")));
        }
        // Hover area matches the progress bar's position and reports the capped percentage and the
        // buffered amount from value 11.
        tooltipIfOver(g, 131, 64, 25, 9, mouseX, mouseY, () -> List.of(
                Component.translatable("gui.kollider.progress", Math.min(100, value(6))),
                Component.translatable("gui.kollider.buffered", fmt(value(11)))
        ));
    }

    @Override
    public List<Component> effects(Upgrade type) {
        return switch (type) {
            case SPEED -> List.of(Component.translatable("gui.kollider.upgrade.condenser_speed",
                    String.format("%.1f", KolliderConfig.speedMultiplier(count(Upgrade.SPEED)))));
            case ENERGY -> List.of(Component.translatable("gui.kollider.upgrade.energy_use",
                    String.format("%.2f", KolliderConfig.energyMultiplier(count(Upgrade.SPEED), count(Upgrade.ENERGY)))));
            case MUFFLING -> List.of(Component.translatable("gui.kollider.upgrade.muffling"));
            default -> List.of();
        };
    }
}
