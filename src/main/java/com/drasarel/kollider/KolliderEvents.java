package com.drasarel.kollider;

import com.drasarel.kollider.blockentity.ControllerBlockEntity;
import com.drasarel.kollider.blockentity.KUpgrades;
import com.drasarel.kollider.blockentity.PortBlockEntity;
import com.drasarel.kollider.multiblock.FormedStructures;

import java.util.EnumSet;
import java.util.Set;

import mekanism.api.Upgrade;
import mekanism.api.text.EnumColor;
import mekanism.common.MekanismLang;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@EventBusSubscriber(modid = "kollider")
public final class KolliderEvents {

    /**
     * Only these spawn reasons are cancelled inside a structure. Any reason not listed, such as
     * spawn eggs or commands, passes.
     */
    private static final Set<MobSpawnType> BLOCKED = EnumSet.of(
        MobSpawnType.NATURAL, MobSpawnType.CHUNK_GENERATION, MobSpawnType.SPAWNER,
        MobSpawnType.STRUCTURE, MobSpawnType.PATROL, MobSpawnType.REINFORCEMENT, MobSpawnType.EVENT
    );

    private KolliderEvents() {
    }

    /**
     * Interaction with any part of a formed collider/condenser opens the controller menu.
     * The controller and the ports are left to their own block handling. Sneaking or
     * holding a block item keeps the normal interaction.
     */
    @SubscribeEvent
    static void rightClick(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        // Sneaking leaves this handler and goes to installUpgrade, which only acts while sneaking.
        // Because of that, the two handlers never both act on the same click.
        if (level.isClientSide || event.getEntity().isShiftKeyDown()) {
            return;
        }
        // Block items keep their normal placement.
        if (event.getItemStack().getItem() instanceof BlockItem) {
            return;
        }
        // Controllers and ports open their menu from PartBlock.useWithoutItem. Handling them here
        // as well would open it twice.
        if (level.getBlockEntity(event.getPos()) instanceof ControllerBlockEntity
            || level.getBlockEntity(event.getPos()) instanceof PortBlockEntity) {
            return; // the block's own handler opens the menu
        }
        ControllerBlockEntity c = FormedStructures.at(level, event.getPos());
        if (c == null) {
            return;
        }
        event.getEntity().openMenu(c, c.getBlockPos());
        // Cancelling stops the normal block and item use from running after the menu opens.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
    }

    /**
     * Shift-right clicking a part of a formed structure with a Mekanism upgrade installs
     * it into the controller's upgrade slots.
     */
    @SubscribeEvent
    static void installUpgrade(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        ItemStack stack = event.getItemStack();
        if (!player.isShiftKeyDown() || KUpgrades.typeOf(stack) == null) {
            return;
        }
        Level level = event.getLevel();
        // The lookup order is the controller itself, then a formed structure covering the
        // position, then the controller of an unformed-structure port.
        ControllerBlockEntity c = level.getBlockEntity(event.getPos()) instanceof ControllerBlockEntity own
            ? own : FormedStructures.at(level, event.getPos());
        if (c == null && level.getBlockEntity(event.getPos()) instanceof PortBlockEntity port) {
            c = port.controller();
        }
        if (c == null || c.upgradesOrNull() == null) {
            return;
        }
        // The event is cancelled on both sides before the client returns. That way the client also
        // skips the upgrade item's normal use.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (level.isClientSide) {
            return;
        }
        Upgrade type = KUpgrades.typeOf(stack);
        KUpgrades upgrades = c.upgradesOrNull();
        if (!upgrades.supports(type)) {
            player.displayClientMessage(
                MekanismLang.UPGRADE_NOT_SUPPORTED.translateColored(EnumColor.RED, type), true);
            return;
        }
        // install reports how many items were taken. Creative players keep their stack, and the
        // message is sent even when nothing was installed.
        int installed = upgrades.install(stack);
        if (installed > 0 && !player.getAbilities().instabuild) {
            stack.shrink(installed);
        }
        player.displayClientMessage(Component.translatable(
            "message.kollider.upgrade_installed", installed,
            type.getTranslatedName(), upgrades.get(type), type.getMax()), true);
    }

    /**
     * Natural, chunk generation, spawner, structure, patrol, reinforcement and event
     * spawns are cancelled inside a formed structure; eggs and commands still work.
     */
    @SubscribeEvent
    static void spawn(FinalizeSpawnEvent event) {
        if (!BLOCKED.contains(event.getSpawnType())) {
            return;
        }
        // getLevel() is called twice to get from the spawn's level accessor to the level that
        // FormedStructures expects.
        if (FormedStructures.covers(event.getLevel().getLevel(), event.getX(), event.getY(), event.getZ())) {
            event.setSpawnCancelled(true);
        }
    }
}
