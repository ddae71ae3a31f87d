// Stand-in for Forge 47 (stubs/): the game's folders; the game directory is the working directory.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR("config");

    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return Path.of("").toAbsolutePath().resolve(relative); }
}
