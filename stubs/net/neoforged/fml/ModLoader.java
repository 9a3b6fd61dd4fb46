// Stand-in for NeoForge 21.1: a plain replacement of the host's class for this project's build and tests.
package net.neoforged.fml;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/** The loader's part of the host: builds the mod bus, constructs the mod, registers its subscribers. */
public final class ModLoader {
    /** The creative tabs the host builds, with what the mods put into each. */
    public static final Map<ResourceLocation, List<ItemLike>> CREATIVE_TABS = new LinkedHashMap<>();
    private static final Map<Class<?>, ModContainer> LOADED = new LinkedHashMap<>();
    private static final List<ResourceLocation> TABS = List.of(
            ResourceLocation.fromNamespaceAndPath("minecraft", "combat"),
            ResourceLocation.fromNamespaceAndPath("minecraft", "tools_and_utilities"),
            ResourceLocation.fromNamespaceAndPath("superbwarfare", "item"));

    static {
        // The event bus logs through log4j's API; the host's logging backend is not part of the stand-in.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
    }

    private ModLoader() {}

    /** Loads the mod once per run, as the game does at start-up; a later call returns the same container. */
    public static synchronized ModContainer load(Class<?> modClass) {
        ModContainer loaded = LOADED.get(modClass);
        if (loaded != null) return loaded;
        String modId = modClass.getAnnotation(Mod.class).value();
        Language.loadNamespace(modId);
        IEventBus modBus = BusBuilder.builder().build();
        ModContainer container = new ModContainer();
        try {
            modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            for (Class<?> c : classesBeside(modClass)) {
                EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
                if (sub == null || !(sub.modid().isEmpty() || sub.modid().equals(modId))) continue;
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("Failed to load mod " + modId, e);
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        Minecraft mc = Minecraft.getInstance();
        modBus.post(new RegisterKeyMappingsEvent(mc.options.keyMappings));
        modBus.post(new RegisterGuiLayersEvent(mc.gui));
        for (ResourceLocation tab : TABS) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(
                    ResourceKey.<CreativeModeTab>create(tab));
            modBus.post(event);
            CREATIVE_TABS.computeIfAbsent(tab, t -> new ArrayList<>()).addAll(event.getAccepted());
        }
        LOADED.put(modClass, container);
        return container;
    }

    /** Every class in the mod's package and below, from the folder or jar the mod class came from. */
    private static List<Class<?>> classesBeside(Class<?> modClass)
            throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        String prefix = modClass.getPackageName().replace('.', '/') + "/";
        List<String> names = new ArrayList<>();
        if (Files.isDirectory(root)) {
            try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                files.map(p -> root.relativize(p).toString().replace('\\', '/')).forEach(names::add);
            }
        } else {
            try (JarFile jar = new JarFile(root.toFile())) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(prefix)).forEach(names::add);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class")) continue;
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            classes.add(Class.forName(className, false, modClass.getClassLoader()));
        }
        return classes;
    }
}
