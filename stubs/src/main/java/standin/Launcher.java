// Stand-in loader (stubs/): starts the stand-in game as Forge starts Minecraft: fills the
// registries, checks that every mixin was woven, constructs each mod's @Mod class (found through
// its META-INF/mods.toml) and posts FMLCommonSetupEvent on its mod bus; then starts the server
// with one player, whose client runs in the same process.
package standin;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Launcher {
    /** The ids of the loaded mods. */
    public static final List<String> MOD_IDS = new ArrayList<>();
    private static final List<String> REPORT = new ArrayList<>();
    private static boolean loaded;

    /** Loads the game and its mods, once. Throws when a mixin failed. */
    public static synchronized void load() throws Exception {
        if (loaded) return;
        loaded = true;
        Bootstrap.bootStrap();
        weaveMixinTargets();
        ClassLoader loader = Launcher.class.getClassLoader();
        for (URL toml : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String modId = modId(toml);
            Class<?> modClass = Class.forName(findModClass(toml, modId));
            MOD_IDS.add(modId);
            EventBus modBus = FMLJavaModLoadingContext.begin().getModEventBus();
            modClass.getConstructor().newInstance();
            REPORT.add("constructed mod " + modId + " (" + modClass.getName() + ")");
            modBus.post(new FMLCommonSetupEvent());
            REPORT.add("posted FMLCommonSetupEvent to " + modId);
        }
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins failed: " + MixinAgent.FAILURES);
        REPORT.add(MinecraftForge.EVENT_BUS.listenerCount() + " listeners on the game's event bus");
        for (SimpleChannel channel : NetworkRegistry.CHANNELS)
            channel.getMessages().values().forEach(m -> REPORT.add("channel " + channel.getName() + ": message "
                    + m.index() + " " + m.type().getSimpleName()));
    }

    public static List<String> report() { return REPORT; }

    /** Loads the game, starts the server with one player, then runs the console's commands. */
    public static void main(String[] args) throws Exception {
        try {
            load();
        } finally {
            REPORT.forEach(line -> System.out.println("[stand-in] " + line));
        }
        MinecraftServer server = new MinecraftServer();
        server.addPlayer();
        System.out.println("[stand-in] server started with one player in the overworld; config in " + FMLPaths.CONFIGDIR.get());
        new Console(server).run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    /** Loads every class the mixin configs target, as the game would, so that each is woven now;
     * throws unless every target took a mixin. A woven method names its mixin in @MixinMerged. */
    private static void weaveMixinTargets() throws Exception {
        Set<String> applied = new TreeSet<>();
        for (Config config : MixinAgent.CONFIGS) {
            for (String target : config.getConfig().getTargets()) {
                Set<String> mixins = new TreeSet<>();
                for (Method m : Class.forName(target).getDeclaredMethods())
                    if (m.isAnnotationPresent(MixinMerged.class)) mixins.add(m.getAnnotation(MixinMerged.class).mixin());
                if (mixins.isEmpty()) MixinAgent.FAILURES.add(target + ": no mixin applied");
                applied.addAll(mixins);
            }
        }
        if (!MixinAgent.FAILURES.isEmpty()) throw new IllegalStateException("Mixins failed: " + MixinAgent.FAILURES);
        REPORT.add(applied.size() + " mixins woven from " + MixinAgent.CONFIGS.size() + " mixin config(s): "
                + String.join(", ", applied.stream().map(n -> n.substring(n.lastIndexOf('.') + 1)).toList()));
    }

    private static String modId(URL toml) throws Exception {
        try (InputStream in = toml.openStream()) {
            Matcher m = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            if (!m.find()) throw new IllegalStateException("No modId in " + toml);
            return m.group(1);
        }
    }

    /** The class annotated @Mod(modId) under the folder or jar that holds the mods.toml; classes
     * are read as bytes, not loaded. */
    private static String findModClass(URL toml, String modId) throws Exception {
        URI uri = toml.toURI();
        Path root;
        if (uri.getScheme().equals("jar")) {
            FileSystem fs;
            try {
                fs = FileSystems.newFileSystem(uri, Map.of());
            } catch (FileSystemAlreadyExistsException e) {
                fs = FileSystems.getFileSystem(uri);
            }
            root = fs.getPath("/");
        } else {
            root = Path.of(uri).getParent().getParent();
        }
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode a : node.visibleAnnotations)
                    if (a.desc.equals("Lnet/minecraftforge/fml/common/Mod;") && modId.equals(a.values.get(1)))
                        return node.name.replace('/', '.');
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class next to " + toml);
    }
}
