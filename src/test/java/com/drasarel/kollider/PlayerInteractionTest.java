/*
 * Drives a started dedicated server through a real ServerPlayer's game mode: right-clicks with an
 * empty hand, blocks, upgrades and a configurator, natural and egg spawns, and block breaking with
 * and without a pickaxe. The server starts once for the class, while each test gets a new level
 * and player, so placed blocks, open menus and chat messages never carry over. Colliders are built
 * with StructureBuilder at ORIGIN and given one tick before use. Outcomes are read from the
 * returned InteractionResult, the player's open menu, its last message and the item entities left
 * around a position.
 */
package com.drasarel.kollider;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.drasarel.kollider.blockentity.ColliderInterfaceBlockEntity;
import com.drasarel.kollider.conduit.ConduitBlock;
import com.drasarel.kollider.conduit.ConduitBlockEntity;
import com.drasarel.kollider.conduit.ConduitMode;
import com.drasarel.kollider.menu.ColliderMenu;
import com.drasarel.kollider.multiblock.StructureBuilder;

import java.util.HashMap;
import java.util.Map;

import mekanism.api.Upgrade;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.loading.ModLoader;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** What a player's clicks, a mob's spawn and breaking a block do to the mod, through the host's game mode. */
class PlayerInteractionTest {
    private static final BlockPos ORIGIN = new BlockPos(0, 64, 0);
    private static MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeAll
    static void start() {
        ModLoader.load(Dist.DEDICATED_SERVER);
        server = ModLoader.startServer();
    }

    @BeforeEach
    void freshLevel() {
        level = new ServerLevel(server);
        player = new ServerPlayer(level, 0);
        level.addFreshEntity(player);
    }

    /**
     * Looks up a Mekanism item by its registry path, such as upgrade_speed or configurator.
     */
    static Item mek(String path) {
        return BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("mekanism", path));
    }

    /** A formed 9x9 collider at ORIGIN. */
    private StructureBuilder.Built collider() {
        // Flag 3 both notifies neighbours and sends the change to clients.
        var b = StructureBuilder.collider((p, s) -> level.setBlock(p, s, 3), ORIGIN, 9, 9, 0, false);
        level.tick();
        return b;
    }

    private InteractionResult click(BlockPos pos, Direction face, ItemStack held) {
        // The stack goes into the selected hotbar slot itself, so whatever the click uses up shows
        // on the caller's held stack, as blockItemsStillPlace checks when 3 hulls drop to 2.
        player.getInventory().setItem(player.getInventory().selected, held);
        // The hit lands at the block centre on the given face.
        return player.gameMode.useItemOn(player, level, held, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5), face, pos));
    }

    private String lastMessage() {
        return player.messages.getLast().getString();
    }

    @Test
    void rightClickOnAFarHullOpensTheCollidersMenu() {
        var b = collider();
        // The block at (9, 4, 8) from ORIGIN is part of the ring, away from its controller; the
        // menu must still open on the controller's block entity.
        assertEquals(InteractionResult.SUCCESS, click(ORIGIN.offset(9, 4, 8), Direction.UP, ItemStack.EMPTY));
        assertSame(level.getBlockEntity(b.controller()),
                assertInstanceOf(ColliderMenu.class, player.containerMenu).be);
    }

    @Test
    void rightClickOnAnUnlinkedPortSaysSo() {
        level.setBlock(ORIGIN, KRegistry.COLLIDER_INPUT.get().defaultBlockState(), 3);
        // A port with no formed multiblock consumes the click and only sends a message.
        assertEquals(InteractionResult.CONSUME, click(ORIGIN, Direction.UP, ItemStack.EMPTY));
        assertEquals("Not connected to a formed multiblock", lastMessage());
        assertNull(player.containerMenu);
    }

    @Test
    void blockItemsStillPlace() {
        collider();
        BlockPos top = ORIGIN.offset(9, 4, 8);
        ItemStack hull = new ItemStack(KRegistry.COLLIDER_HULL.get(), 3);
        // When the player holds a block item, the click places it on top instead of opening the
        // menu.
        assertEquals(InteractionResult.SUCCESS, click(top, Direction.UP, hull));
        assertSame(KRegistry.COLLIDER_HULL.get(), level.getBlockState(top.above()).getBlock());
        assertEquals(2, hull.getCount());
        assertNull(player.containerMenu);
    }

    @Test
    void shiftRightClickInstallsSpeedUpgrades() {
        var b = collider();
        player.setShiftKeyDown(true);
        ItemStack speed = new ItemStack(mek("upgrade_speed"), 4);
        // Sneaking with four speed upgrades installs the whole stack and empties it; the message
        // reports the total against a limit of 8.
        assertEquals(InteractionResult.SUCCESS, click(ORIGIN.offset(9, 4, 8), Direction.UP, speed));
        assertEquals(4, ((ColliderInterfaceBlockEntity) level.getBlockEntity(b.controller())).upgrades().get(Upgrade.SPEED));
        assertTrue(speed.isEmpty());
        assertEquals("Installed 4 Speed upgrade(s), now 4/8", lastMessage());
    }

    @Test
    void shiftRightClickWithAFilterUpgradeIsNotSupported() {
        collider();
        player.setShiftKeyDown(true);
        ItemStack filter = new ItemStack(mek("upgrade_filter"));
        // The click succeeds, yet the filter upgrade stays in the hand and only the message tells
        // why.
        assertEquals(InteractionResult.SUCCESS, click(ORIGIN.offset(9, 4, 8), Direction.UP, filter));
        assertEquals(1, filter.getCount());
        assertEquals("Filter upgrade not supported", lastMessage());
    }

    @Test
    void configuratorStepsAndReportsAConduitFace() {
        // a transporter with a chest east of it; the player looks down onto its east arm
        BlockPos conduit = ORIGIN;
        level.setBlock(conduit.east(), Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(conduit, KRegistry.CREATIVE_TRANSPORTER.get().defaultBlockState(), 3);
        level.tick();
        // The feet rest on the conduit's top face, 0.875 along x; with pitch 90 the player looks
        // straight down, so pick hits the top face in its eastern quarter.
        player.setPos(conduit.getX() + 0.875, conduit.getY() + 1, conduit.getZ() + 0.5);
        player.setRot(0, 90);
        ItemStack configurator = new ItemStack(mek("configurator"));
        player.setShiftKeyDown(true);
        // Sneaking with the configurator steps the east side to Push; the block entity and the
        // block state must both show it.
        assertEquals(InteractionResult.SUCCESS, player.gameMode.useItemOn(player, level, configurator,
                InteractionHand.MAIN_HAND, (BlockHitResult) player.pick(4.5, 1, false)));
        assertEquals(ConduitMode.PUSH, ((ConduitBlockEntity) level.getBlockEntity(conduit)).configured(Direction.EAST));
        assertEquals(ConduitMode.PUSH, level.getBlockState(conduit).getValue(ConduitBlock.SIDES.get(Direction.EAST)));
        assertEquals("East side: Push", lastMessage());
        player.setShiftKeyDown(false);
        // Without sneaking, the click leaves Push in place; the messages total two and still end
        // with the east side's report.
        player.gameMode.useItemOn(player, level, configurator, InteractionHand.MAIN_HAND,
                (BlockHitResult) player.pick(4.5, 1, false));
        assertEquals(ConduitMode.PUSH, ((ConduitBlockEntity) level.getBlockEntity(conduit)).configured(Direction.EAST));
        assertEquals(2, player.messages.size());
        assertEquals("East side: Push", lastMessage());
    }

    @Test
    void naturalSpawnsInsideARingAreCancelledEggsAreNot() {
        collider();
        // The block at (5, 1, 2) from ORIGIN lies inside the ring; a natural pig spawn there
        // returns null, while an egg spawn at the same spot goes through.
        BlockPos tube = ORIGIN.offset(5, 1, 2);
        assertNull(EntityType.PIG.spawn(level, tube, MobSpawnType.NATURAL));
        assertNotNull(EntityType.PIG.spawn(level, tube, MobSpawnType.SPAWN_EGG));
    }

    /** The item stacks lying within a block of pos, counted by item. */
    private Map<Item, Integer> droppedAt(BlockPos pos) {
        Map<Item, Integer> dropped = new HashMap<>();
        // The box runs from pos - 1 to pos + 2 on each axis, so it covers the 3x3x3 blocks around
        // pos; stacks of one item are summed, so two stacks of 2 diamonds count as 4.
        for (ItemEntity e : level.getEntitiesOfClass(ItemEntity.class, new AABB(pos.getX() - 1, pos.getY() - 1, pos.getZ() - 1,
                pos.getX() + 2, pos.getY() + 2, pos.getZ() + 2), e -> true)) {
            dropped.merge(e.getItem().getItem(), e.getItem().getCount(), Integer::sum);
        }
        return dropped;
    }

    @Test
    void breakingAColliderInterfaceWithAPickaxeDropsItAndItsContents() {
        var b = collider();
        var be = (ColliderInterfaceBlockEntity) level.getBlockEntity(b.controller());
        // Three diamonds in the input, five redstone in the output and two speed upgrades must all
        // come back as item entities, along with the interface itself; Map.of equality also rules
        // out any other drop nearby.
        be.input().setStackInSlot(0, new ItemStack(Items.DIAMOND, 3));
        be.output().setStackInSlot(0, new ItemStack(Items.REDSTONE, 5));
        be.upgrades().set(Upgrade.SPEED, 2);
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(Items.IRON_PICKAXE));
        assertTrue(player.gameMode.destroyBlock(b.controller()));
        assertEquals(Map.of(Items.DIAMOND, 3, Items.REDSTONE, 5, mek("upgrade_speed"), 2,
                KRegistry.COLLIDER_INTERFACE.get().asItem(), 1), droppedAt(b.controller()));
    }

    @Test
    void hullsDropOnlyToAPickaxeConduitsToAHand() {
        // The three blocks sit four apart along x, so the boxes droppedAt searches (-5 to -2, -1
        // to 2 and 3 to 6) never overlap.
        BlockPos mined = ORIGIN.offset(0, 10, 0), byHand = mined.east(4), cable = mined.west(4);
        level.setBlock(mined, KRegistry.COLLIDER_HULL.get().defaultBlockState(), 3);
        level.setBlock(byHand, KRegistry.COLLIDER_HULL.get().defaultBlockState(), 3);
        level.setBlock(cable, KRegistry.CREATIVE_CABLE.get().defaultBlockState(), 3);
        player.getInventory().setItem(player.getInventory().selected, new ItemStack(Items.IRON_PICKAXE));
        player.gameMode.destroyBlock(mined);
        // The last two breaks use an empty hand: the hull then drops nothing, while the cable
        // still drops itself.
        player.getInventory().setItem(player.getInventory().selected, ItemStack.EMPTY);
        player.gameMode.destroyBlock(byHand);
        player.gameMode.destroyBlock(cable);
        assertEquals(Map.of(KRegistry.COLLIDER_HULL.get().asItem(), 1), droppedAt(mined));
        assertEquals(Map.of(), droppedAt(byHand));
        assertEquals(Map.of(KRegistry.CREATIVE_CABLE.get().asItem(), 1), droppedAt(cable));
    }
}
