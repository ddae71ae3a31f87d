// Stand-in for Minecraft 1.20.1 (stubs/): a level on the server: its loaded chunks and their block
// entities, ticked with its entities each server tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(ResourceKey<Level> dimension) { super(dimension, false); }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    /** Places the block entity at its position, loading its chunk. */
    public void setBlockEntity(BlockEntity blockEntity) {
        blockEntity.setLevel(this);
        var pos = blockEntity.m_58899_();
        chunkSource.f_8325_.getOrLoad(pos.x() >> 4, pos.z() >> 4).m_140085_().m_62954_().put(pos, blockEntity);
    }

    /** One tick: time moves on, furnaces cook, entities tick and removed ones are dropped. */
    public void tick() {
        gameTime++;
        List<BlockEntity> blockEntities = new ArrayList<>();
        for (ChunkHolder holder : chunkSource.f_8325_.m_140416_()) {
            LevelChunk chunk = holder.m_140085_();
            chunk.m_62954_().values().removeIf(BlockEntity::m_58901_);
            blockEntities.addAll(chunk.m_62954_().values());
        }
        for (BlockEntity be : blockEntities)
            if (be instanceof AbstractFurnaceBlockEntity furnace)
                AbstractFurnaceBlockEntity.serverTick(this, be.m_58899_(), be.m_58900_(), furnace);
        for (Entity entity : List.copyOf(entities))
            if (!entity.isRemoved()) entity.tick();
        entities.removeIf(Entity::isRemoved);
    }
}
