// Stand-in for Minecraft 1.20.1 (stubs/): a server level's loaded chunks, by chunk coordinates.
package net.minecraft.server.level;

import java.util.LinkedHashMap;
import java.util.Map;

public class ChunkMap {
    private final Map<Long, ChunkHolder> holders = new LinkedHashMap<>();

    /** getChunks */
    public Iterable<ChunkHolder> m_140416_() { return holders.values(); }

    /** The holder of the chunk at chunk coordinates x, z; loads it when it is not. */
    public ChunkHolder getOrLoad(int x, int z) {
        return holders.computeIfAbsent(((long) x << 32) | (z & 0xFFFFFFFFL), k -> new ChunkHolder());
    }
}
