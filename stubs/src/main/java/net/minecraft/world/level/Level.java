// Stand-in for Minecraft 1.20.1 (stubs/): a dimension's world: its blocks, entities, time and
// weather. One biome covers the whole level.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create("dimension", "overworld");
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create("dimension", "the_nether");
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create("dimension", "the_end");

    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected long gameTime;
    private boolean raining;
    private final Holder<Biome> biome = new Holder<>(new Biome(Biome.Precipitation.RAIN));
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** isRaining */
    public boolean m_46471_() { return raining; }

    public void setRaining(boolean raining) { this.raining = raining; }

    /** isRainingAt: rain falls here when it rains and the biome's precipitation is rain. */
    public boolean m_46758_(BlockPos pos) {
        return m_46471_() && m_204166_(pos).m_203334_().m_264600_(pos) == Biome.Precipitation.RAIN;
    }

    /** getBiome */
    public Holder<Biome> m_204166_(BlockPos pos) { return biome; }

    /** getBlockState: air where nothing was placed */
    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public void setBlock(BlockPos pos, BlockState state) { blocks.put(pos, state); }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    /** getEntitiesOfClass: the entities of the class whose boxes touch the given box */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && !e.isRemoved() && e.m_20191_().intersects(box)) found.add(type.cast(e));
        return found;
    }

    public List<Entity> getEntities() { return entities; }
}
