// Stand-in for Minecraft's Player: inventory, abilities, sneaking, chat messages and open menus.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private boolean shiftKeyDown;
    private int nextContainerId;
    /** The open menu, null when none is open. */
    @Nullable
    public AbstractContainerMenu containerMenu;
    /** Host: what the last openMenu wrote for the client copy of the menu. */
    @Nullable
    public Consumer<RegistryFriendlyByteBuf> menuData;
    /** Host: the open menu's title, for the client's screen. */
    public Component menuTitle;
    /** Host: every message shown to the player, oldest first. */
    public final List<Component> messages = new ArrayList<>();

    public Player(EntityType<? extends Player> type, Level level) {
        super(type, level);
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean down) {
        shiftKeyDown = down;
    }

    public double blockInteractionRange() {
        return 4.5;
    }

    /** The selected hotbar stack; there is no off-hand slot here. */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public void displayClientMessage(Component message, boolean actionBar) {
        messages.add(message);
        System.out.println((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** Opens the provider's menu on the server; the client copy is built from what extraData writes. */
    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraData) {
        if (level().isClientSide) return OptionalInt.empty();
        closeContainer();
        nextContainerId = nextContainerId % 100 + 1;
        containerMenu = provider.createMenu(nextContainerId, inventory, this);
        menuData = extraData;
        menuTitle = provider.getDisplayName();
        return OptionalInt.of(nextContainerId);
    }

    public OptionalInt openMenu(MenuProvider provider, BlockPos pos) {
        return openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    public void closeContainer() {
        containerMenu = null;
        menuData = null;
    }
}
