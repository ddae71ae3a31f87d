// Stand-in for Minecraft 1.20.1 (stubs/): holds a chunk of the server's chunk map.
package net.minecraft.server.level;

import javax.annotation.Nullable;

import net.minecraft.world.level.chunk.LevelChunk;

public class ChunkHolder {
    private final LevelChunk chunk = new LevelChunk();

    /** getTickingChunk */
    @Nullable
    public LevelChunk m_140085_() { return chunk; }
}
