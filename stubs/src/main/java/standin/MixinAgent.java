// Stand-in loader (stubs/): a java agent that applies the mods' mixins to classes as they load,
// as Forge's loader does. The mixin configs are those named by MixinConfigs in the manifests on
// the class path.
package standin;

import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.objectweb.asm.ClassReader;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class MixinAgent implements ClassFileTransformer {
    /** Classes whose weaving failed, with the reason. The JVM drops a transformer's exceptions, so
     * they are kept here; the launcher fails on any. */
    public static final List<String> FAILURES = new CopyOnWriteArrayList<>();
    /** The mixin configs added; Mixin forgets them once it has selected them. */
    public static final List<Config> CONFIGS = new CopyOnWriteArrayList<>();
    private static final String[] LIBRARIES = {"java/", "javax/", "jdk/", "sun/", "com/sun/", "org/spongepowered/",
            "org/objectweb/", "standin/"};
    private static final ThreadLocal<Boolean> BUSY = ThreadLocal.withInitial(() -> false);

    private final IMixinTransformer transformer;
    private final Instrumentation instrumentation;

    private MixinAgent(IMixinTransformer transformer, Instrumentation instrumentation) {
        this.transformer = transformer;
        this.instrumentation = instrumentation;
    }

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("META-INF/MANIFEST.MF"))) {
            try (InputStream in = url.openStream()) {
                String configs = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (configs != null) for (String config : configs.split(",")) Mixins.addConfiguration(config.trim());
            }
        }
        CONFIGS.addAll(Mixins.getConfigs());
        // Left in PREINIT, Mixin weaves nothing.
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.INIT);
        StandInMixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = (IMixinTransformer) StandInMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new MixinAgent(transformer, instrumentation));
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (className == null || loader == null || redefined != null || BUSY.get()) return null;
        for (String library : LIBRARIES) if (className.startsWith(library)) return null;
        BUSY.set(true);
        try {
            String name = className.replace('/', '.');
            byte[] woven = transformer.transformClassBytes(name, name, bytes);
            if (woven == bytes) return null;
            defineSyntheticClasses(loader, woven);
            return woven;
        } catch (Throwable t) {
            FAILURES.add(className + ": " + t);
            t.printStackTrace();
            return null;
        } finally {
            BUSY.set(false);
        }
    }

    /** A mixin's inner classes are copied for its targets under new names, which no jar holds:
     * each one the woven class refers to is generated and put on the class path. */
    private void defineSyntheticClasses(ClassLoader loader, byte[] woven) throws Exception {
        ClassReader reader = new ClassReader(woven);
        char[] buffer = new char[reader.getMaxStringLength()];
        for (int i = 1; i < reader.getItemCount(); i++) {
            int offset = reader.getItem(i);
            if (offset == 0 || reader.readByte(offset - 1) != 7) continue;
            String name = reader.readUTF8(offset, buffer);
            if (name.startsWith("[") || loader.getResource(name + ".class") != null) continue;
            byte[] synthetic = transformer.generateClass(MixinEnvironment.getCurrentEnvironment(), name.replace('/', '.'));
            if (synthetic == null) continue;
            Path jar = Files.createTempFile("mixin-synthetic", ".jar");
            jar.toFile().deleteOnExit();
            try (JarOutputStream out = new JarOutputStream(Files.newOutputStream(jar))) {
                out.putNextEntry(new JarEntry(name + ".class"));
                out.write(synthetic);
            }
            instrumentation.appendToSystemClassLoaderSearch(new JarFile(jar.toFile()));
        }
    }
}
