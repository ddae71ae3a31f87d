// Stand-in for Minecraft 1.20.1 (stubs/): a server level's chunk source.
package net.minecraft.server.level;

public class ServerChunkCache {
    /** chunkMap */
    public final ChunkMap f_8325_ = new ChunkMap();
}
