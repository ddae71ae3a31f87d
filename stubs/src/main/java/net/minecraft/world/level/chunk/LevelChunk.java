// Stand-in for Minecraft 1.20.1 (stubs/): a loaded 16x16 column of a level, with its block entities.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;

public class LevelChunk {
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();

    /** isEmpty: only the game's placeholder chunks are empty. */
    public boolean m_6430_() { return false; }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }
}
