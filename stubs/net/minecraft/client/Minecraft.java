// Stand-in for Minecraft's Minecraft: the client, in one process with its integrated server, ticked by the host.
package net.minecraft.client;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.worldselection.WorldOpenFlows;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.client.tutorial.Tutorial;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.LevelSettings;
import net.minecraft.world.level.WorldDataConfiguration;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.WorldDimensions;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.levelgen.presets.WorldPresets;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.ModLoader;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.IContainerFactory;

import org.jetbrains.annotations.Nullable;

/**
 * Unlike Minecraft's client, which runs its own render loop and reaches even its integrated server
 * through a connection, this stub is driven by the host. Each tick() runs the server and copies
 * the level, the player's position and any open menu straight to the client side. It then records
 * a frame as GuiGraphics text instead of drawing one.
 */
public class Minecraft {
    /** The frame is drawn at the end of the tick it follows. */
    private static final float PARTIAL_TICK = 1f;
    private static final int WORLD_RADIUS = 32;
    private static final Map<BlockEntityType<?>, BlockEntityRenderer<?>> RENDERERS = new HashMap<>();
    private static Minecraft instance;
    public final Font font = new Font();
    public final Options options = new Options();
    public final File gameDirectory = new File(".");
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    @Nullable
    public Screen screen;
    @Nullable
    public MultiPlayerGameMode gameMode;
    /** Host: the cursor, in GUI coordinates. */
    public int mouseX = -1;
    public int mouseY = -1;
    private final Window window = new Window(1920, 1080);
    private final SoundManager soundManager = new SoundManager();
    private final Tutorial tutorial = new Tutorial();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    @Nullable
    private MinecraftServer server;
    @Nullable
    private ServerPlayer serverPlayer;
    @Nullable
    private AbstractContainerMenu serverMenu;
    private GuiGraphics lastFrame = new GuiGraphics();
    private boolean running = true;

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * Host: a client at the title screen, with the mods loaded for the client. The client setup
     * events (setup, renderers, menu screens) are fired by the first client of the process.
     */
    public static Minecraft start() {
        ModLoader.load(Dist.CLIENT);
        boolean first = instance == null;
        instance = new Minecraft();
        if (first) {
            post(new FMLClientSetupEvent());
            net.createmod.ponder.foundation.PonderIndex.start();
            post(new EntityRenderersEvent.RegisterRenderers(RENDERERS));
            post(new RegisterMenuScreensEvent());
        }
        instance.resizeDisplay();
        instance.setScreen(null);
        return instance;
    }

    private static void post(Event event) {
        (event instanceof IModBusEvent ? ModLoader.modBus() : NeoForge.EVENT_BUS).post(event);
    }

    /** Host: as --quickPlaySingleplayer: a new flat creative world named {@code name}, joined. */
    public void quickPlay(String name) {
        createWorldOpenFlows().createFreshLevel(name,
                new LevelSettings(name, GameType.CREATIVE, false, Difficulty.PEACEFUL, true, new GameRules(), WorldDataConfiguration.DEFAULT),
                new WorldOptions(0L, false, false),
                access -> access.registryOrThrow(Registries.WORLD_PRESET).getHolderOrThrow(WorldPresets.FLAT).value().createWorldDimensions(),
                screen);
    }

    /** Host: starts the integrated server on a new world of flat layers and joins it as an operator. */
    public void startWorld(LevelSettings settings, WorldDimensions dimensions) {
        soundManager.stop();
        server = ModLoader.startServer();
        level = new ClientLevel(server.overworld());
        int top = dimensions.surfaceY();
        for (int x = -WORLD_RADIUS; x <= WORLD_RADIUS; x++) {
            for (int z = -WORLD_RADIUS; z <= WORLD_RADIUS; z++) {
                for (int y = top - 3; y <= top; y++) {
                    Block block = y == top ? Blocks.GRASS_BLOCK : Blocks.STONE;
                    server.overworld().setBlock(new BlockPos(x, y, z), block.defaultBlockState(), Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
                }
            }
        }
        serverPlayer = server.addPlayer(4);
        serverPlayer.setPos(0.5, top + 1, 0.5);
        serverPlayer.getAbilities().instabuild = settings.gameType() == GameType.CREATIVE;
        player = new LocalPlayer(this, level, serverPlayer);
        gameMode = new MultiPlayerGameMode(serverPlayer);
        level.sync();
        mezz.jei.library.JeiHost.start();
        setScreen(null);
        System.out.println("Joined " + settings.levelName());
    }

    /** Host: one game tick: the server, the updates it sent, the client (level, screen, sounds), then a frame. */
    public void tick() {
        if (server != null) {
            server.tickServer();
            level.sync();
            syncMenu();
            player.setPos(serverPlayer.getX(), serverPlayer.getY(), serverPlayer.getZ());
        }
        if (screen != null) screen.tick();
        if (level != null) level.tick();
        soundManager.tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        render();
    }

    /** Host: a chat line typed by the player; one starting with / runs as the player's command. */
    public void chat(String line) {
        if (player == null) return;
        if (line.startsWith("/")) server.getCommands().performPrefixedCommand(serverPlayer.createCommandSourceStack(), line);
        else System.out.println("<Player> " + line);
    }

    /** Host: a left click (press and release) at a point of the open screen, in GUI coordinates. */
    public boolean click(double x, double y) {
        if (screen == null) return false;
        mouseX = (int) x;
        mouseY = (int) y;
        boolean handled = screen.mouseClicked(x, y, 0);
        screen.mouseReleased(x, y, 0);
        return handled;
    }

    /** Host: the frame drawn last. */
    public GuiGraphics lastFrame() {
        return lastFrame;
    }

    /** Host: the text of the frame drawn last, a line per string. */
    public String frameText() {
        return lastFrame.text();
    }

    /** Host: whether the client runs on (stop() ends it). */
    public boolean isRunning() {
        return running;
    }

    /** Host: the local player's player on the integrated server. */
    @Nullable
    public ServerPlayer serverPlayer() {
        return serverPlayer;
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        if (next == null && level == null) next = new TitleScreen();
        screen = next;
        if (next != null) next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void resizeDisplay() {
        // The option's value is used as the scale as it stands, whereas Minecraft treats 0 as the
        // largest scale that fits the window.
        window.setGuiScale(options.guiScale().get());
        if (screen != null) screen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public void stop() {
        running = false;
    }

    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return server;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public Tutorial getTutorial() {
        return tutorial;
    }

    public WorldOpenFlows createWorldOpenFlows() {
        return new WorldOpenFlows(this);
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    /**
     * This always returns 20, unlike Minecraft, which reports the measured frame rate.
     */
    public int getFps() {
        return 20;
    }

    /**
     * Every frame counts as exactly one tick here, unlike Minecraft's timer, which measures the
     * real time since the last frame.
     */
    public DeltaTracker getTimer() {
        return () -> 1f;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public BlockRenderDispatcher getBlockRenderer() {
        return blockRenderer;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    /** The client copy of a menu the server player opened, its screen, and its data and slots each tick. */
    private void syncMenu() {
        // The client menu is kept in step by copying the server menu directly on each tick, where
        // Minecraft sends container packets over the connection.
        AbstractContainerMenu open = serverPlayer.containerMenu;
        if (open != serverMenu) {
            serverMenu = open;
            player.containerMenu = open == null ? null : clientMenu(open);
            if (open != null) {
                copy(open, player.containerMenu);
                setScreen(MenuScreens.create(player.containerMenu, player.getInventory(), serverPlayer.menuTitle));
            } else if (screen instanceof AbstractContainerScreen<?>) {
                setScreen(null);
            }
        }
        if (open != null && player.containerMenu != null) copy(open, player.containerMenu);
    }

    private AbstractContainerMenu clientMenu(AbstractContainerMenu open) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        if (serverPlayer.menuData != null) serverPlayer.menuData.accept(buf);
        return open.getType().constructor() instanceof IContainerFactory<?> factory
                ? factory.create(open.containerId, player.getInventory(), buf)
                : open.getType().create(open.containerId, player.getInventory());
    }

    private static void copy(AbstractContainerMenu from, AbstractContainerMenu to) {
        for (int i = 0; i < Math.min(from.dataSlots.size(), to.dataSlots.size()); i++) {
            ContainerData a = from.dataSlots.get(i), b = to.dataSlots.get(i);
            for (int j = 0; j < Math.min(a.getCount(), b.getCount()); j++) {
                if (b.get(j) != a.get(j)) b.set(j, a.get(j));
            }
        }
        for (int i = 0; i < Math.min(from.slots.size(), to.slots.size()); i++) {
            ItemStack a = from.slots.get(i).getItem(), b = to.slots.get(i).getItem();
            if (a.getCount() != b.getCount() || !ItemStack.isSameItemSameComponents(a, b)) to.slots.get(i).set(a.copy());
        }
    }

    /** A frame: RenderFrameEvent.Pre, the block entity renderers, then the open screen. */
    private void render() {
        // Only the screen and block entities that have a registered renderer are drawn, and only
        // into GuiGraphics records; Minecraft also renders the world, entities and HUD.
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre());
        itemRenderer.rendered.clear();
        blockRenderer.rendered.clear();
        GuiGraphics graphics = new GuiGraphics();
        if (level != null) {
            for (BlockEntity be : level.blockEntities()) {
                BlockEntityRenderer<?> renderer = RENDERERS.get(be.getType());
                if (renderer != null) renderBlockEntity(renderer, be);
            }
        }
        if (screen != null) screen.render(graphics, mouseX, mouseY, PARTIAL_TICK);
        lastFrame = graphics;
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void renderBlockEntity(BlockEntityRenderer<T> renderer, BlockEntity be) {
        PoseStack pose = new PoseStack();
        BlockPos pos = be.getBlockPos();
        pose.translate(pos.getX(), pos.getY(), pos.getZ());
        renderer.render((T) be, PARTIAL_TICK, pose, renderBuffers.bufferSource(), LightTexture.FULL_BRIGHT, OverlayTexture.NO_OVERLAY);
    }
}
