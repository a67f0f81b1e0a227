// Stand-in for FML's mod loading: finds the mods on the classpath, builds the mod bus, fires the
// registry and capability events, and reads the mods' data (language, tags, damage types, recipes).
package net.neoforged.fml.loading;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static IEventBus modBus;
    private static Dist dist;
    private static final List<Class<?>> GAME_TEST_HOLDERS = new ArrayList<>();
    private static final List<Class<?>> SUBSCRIBERS = new ArrayList<>();
    private static final List<ModContainer> CONTAINERS = new ArrayList<>();

    private ModLoader() {}

    /**
     * Loads every mod once per process; a client load also runs client-only subscribers, which a
     * later client load subscribes when a server load came first.
     */
    public static synchronized IEventBus load(Dist side) {
        if (modBus != null && side == Dist.CLIENT && dist != Dist.CLIENT) {
            dist = side;
            for (Class<?> type : SUBSCRIBERS) {
                if (Arrays.asList(type.getAnnotation(EventBusSubscriber.class).value()).equals(List.of(Dist.CLIENT))) subscribe(type);
            }
        }
        if (modBus != null) return modBus;
        dist = side;
        modBus = BusBuilder.builder().build();
        Blocks.AIR.getClass();
        Items.AIR.getClass();
        RecipeSerializer.SHAPED_RECIPE.getClass();
        List<Class<?>> mods = new ArrayList<>();
        for (String name : classNames()) {
            try {
                Class<?> type = Class.forName(name, false, ModLoader.class.getClassLoader());
                if (type.isAnnotationPresent(Mod.class)) mods.add(type);
                if (type.isAnnotationPresent(EventBusSubscriber.class)) SUBSCRIBERS.add(type);
                if (type.isAnnotationPresent(net.neoforged.neoforge.gametest.GameTestHolder.class)) GAME_TEST_HOLDERS.add(type);
            } catch (ClassNotFoundException | LinkageError e) {
                // a class that cannot load on this side is no mod entry point
            }
        }
        for (Class<?> type : mods) {
            ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value());
            ModList.get().add(container.getModId());
            CONTAINERS.add(container);
            try {
                // Only a public constructor taking exactly (IEventBus, ModContainer) is accepted
                // here; NeoForge also accepts a mod constructor with no arguments or with other
                // mixes of these and Dist.
                type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot construct mod " + type.getName(), e);
            }
        }
        checkModsToml();
        for (Class<?> type : SUBSCRIBERS) {
            if (Arrays.asList(type.getAnnotation(EventBusSubscriber.class).value()).contains(side)) subscribe(type);
        }
        loadConfigs(Path.of(""));
        // The host's own chests and barrels offer their item handlers like any block entity.
        modBus.addListener(RegisterCapabilitiesEvent.class, event -> event.registerBlockEntity(
                Capabilities.ItemHandler.BLOCK, BlockEntityType.CHEST, (be, ctx) -> be.items));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry.key()));
        modBus.post(new RegisterCapabilitiesEvent());
        readResources("assets", "lang/en_us.json", (id, json) -> Language.load(stream(json)));
        readResources("data", "tags/block/", ModLoader::bindBlockTag);
        readResources("data", "loot_table/", LootTable::load);
        readResources("data", "damage_type/", (id, json) -> Registry.register(BuiltInRegistries.byKey(Registries.DAMAGE_TYPE),
                id, new DamageType(json.getAsJsonObject().get("message_id").getAsString(),
                        json.getAsJsonObject().get("exhaustion").getAsFloat())));
        return modBus;
    }

    /** Host: each config the mods registered, from config/<modid>-<type>.toml under the game directory. */
    public static void loadConfigs(Path gameDirectory) {
        for (ModContainer container : CONTAINERS) {
            for (ModConfig config : container.getConfigs()) {
                // Every config is read from config/ under the given directory, server configs
                // included; NeoForge reads server configs per world, from its serverconfig folder.
                config.spec().load(gameDirectory.resolve("config").resolve(
                        container.getModId() + "-" + config.type().name().toLowerCase(Locale.ROOT) + ".toml"));
            }
        }
    }

    public static IEventBus modBus() {
        return modBus;
    }

    public static List<Class<?>> gameTestHolders() {
        return GAME_TEST_HOLDERS;
    }

    /** Starts a server on the loaded mods: recipes read, commands registered. */
    public static MinecraftServer startServer() {
        MinecraftServer server = new MinecraftServer();
        List<RecipeHolder<?>> recipes = new ArrayList<>();
        readResources("data", "recipe/", (id, json) -> {
            try {
                recipes.add(new RecipeHolder<>(id, parseRecipe(json.getAsJsonObject())));
            } catch (IllegalArgumentException e) {
                System.err.println("Skipped recipe " + id + ": " + e.getMessage());
            }
        });
        server.getRecipeManager().replace(recipes);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        return server;
    }

    /** Decodes one recipe file through the codec of the serializer its type names. */
    public static Recipe<?> parseRecipe(JsonObject json) {
        ResourceLocation type = ResourceLocation.parse(json.get("type").getAsString());
        RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
        if (serializer == null) throw new IllegalArgumentException("unknown recipe type " + type);
        // No neoforge:conditions entry is evaluated, so a recipe that NeoForge would drop for an
        // unmet load condition is not dropped here.
        var result = serializer.codec().codec().parse(JsonOps.INSTANCE, json);
        return result.result().orElseThrow(() -> new IllegalArgumentException(result.error().orElse("invalid")));
    }

    /** Each mod that a neoforge.mods.toml declares needs its @Mod class and its required dependencies. */
    private static void checkModsToml() {
        ModList.get().add("minecraft");
        ModList.get().add("neoforge");
        try {
            Enumeration<URL> files = ModLoader.class.getClassLoader().getResources("META-INF/neoforge.mods.toml");
            while (files.hasMoreElements()) {
                String section = "";
                String modId = "";
                for (String line : new String(files.nextElement().openStream().readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                    line = line.strip();
                    if (line.startsWith("[[")) section = line;
                    // Lines are matched by prefix rather than parsed as TOML, and only modId and
                    // type are read, so a dependency's versionRange goes unchecked, unlike FML; a
                    // type line is checked against the modId line seen before it.
                    if (!line.startsWith("modId") && !line.startsWith("type")) continue;
                    String value = line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'));
                    if (line.startsWith("modId")) modId = value;
                    if (section.equals("[[mods]]") && line.startsWith("modId") && !ModList.get().isLoaded(modId)) {
                        throw new IllegalStateException("mod " + modId + " has no @Mod class");
                    }
                    if (line.startsWith("type") && value.equals("required") && !ModList.get().isLoaded(modId)) {
                        throw new IllegalStateException(section + " needs mod " + modId);
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            if (!method.isAnnotationPresent(SubscribeEvent.class) || !Modifier.isStatic(method.getModifiers())) continue;
            @SuppressWarnings("unchecked")
            Class<Event> event = (Class<Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            // Every listener gets NORMAL priority and is skipped for cancelled events, whatever
            // the method's @SubscribeEvent sets; NeoForge reads priority and receiveCanceled from
            // that annotation.
            bus.addListener(EventPriority.NORMAL, false, event, e -> {
                try {
                    method.invoke(null, e);
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException(ex.getCause() != null ? ex.getCause() : ex);
                }
            });
        }
    }

    private static void bindBlockTag(ResourceLocation id, JsonElement json) {
        List<Block> blocks = new ArrayList<>();
        for (JsonElement value : json.getAsJsonObject().getAsJsonArray("values")) {
            boolean required = !value.isJsonObject() || !value.getAsJsonObject().has("required")
                    || value.getAsJsonObject().get("required").getAsBoolean();
            ResourceLocation block = ResourceLocation.parse(value.isJsonObject()
                    ? value.getAsJsonObject().get("id").getAsString() : value.getAsString());
            if (BuiltInRegistries.BLOCK.containsKey(block)) blocks.add(BuiltInRegistries.BLOCK.get(block));
            else if (required) throw new IllegalStateException("tag " + id + " names missing block " + block);
        }
        BuiltInRegistries.BLOCK.bindTag(TagKey.create(Registries.BLOCK, id), blocks);
    }

    private static InputStream stream(JsonElement json) {
        return new java.io.ByteArrayInputStream(json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Each classpath file root/<ns>/<dir>... as (ns:path below dir without .json, parsed JSON), sorted. */
    private static void readResources(String root, String dir, java.util.function.BiConsumer<ResourceLocation, JsonElement> sink) {
        Map<ResourceLocation, JsonElement> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        for (Path base : roots(root)) {
            try (Stream<Path> files = Files.walk(base)) {
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    String rel = base.relativize(file).toString().replace('\\', '/');
                    int slash = rel.indexOf('/');
                    if (slash < 0 || !rel.startsWith(dir, slash + 1) || !rel.endsWith(".json")) continue;
                    String path = rel.substring(slash + 1 + (dir.endsWith("/") ? dir.length() : 0), rel.length() - 5);
                    found.put(ResourceLocation.fromNamespaceAndPath(rel.substring(0, slash), path),
                            JsonParser.parseString(Files.readString(file)));
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        found.forEach(sink);
    }

    private static List<Path> roots(String root) {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> urls = ModLoader.class.getClassLoader().getResources(root);
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                if (uri.getScheme().equals("jar")) {
                    FileSystem fs;
                    try {
                        fs = FileSystems.newFileSystem(uri, Map.of());
                    } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                        fs = FileSystems.getFileSystem(uri);
                    }
                    roots.add(fs.getPath(root));
                } else {
                    roots.add(Path.of(uri));
                }
            }
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return roots;
    }

    /** Names of the classes in the classpath's directories (the mods and the stand-ins). */
    public static List<String> classNames() {
        List<String> names = new ArrayList<>();
        for (Path dir : roots("")) {
            try (Stream<Path> files = Files.walk(dir)) {
                // Nested classes, whose file names hold a dollar sign, are never scanned, so an
                // annotated nested class is neither a mod nor a subscriber here, unlike FML's
                // scan.
                files.filter(f -> f.toString().endsWith(".class") && !f.toString().contains("$")).forEach(f -> {
                    String rel = dir.relativize(f).toString();
                    names.add(rel.substring(0, rel.length() - 6).replace(java.io.File.separatorChar, '.'));
                });
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return names;
    }
}
