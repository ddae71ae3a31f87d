// Stand-in for Minecraft 1.20.1 and Forge 47 (stubs/): a block's extra state, kept by a level's
// chunk at its position; it answers capability requests, and has none by default.
package net.minecraft.world.level.block.entity;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity implements ICapabilityProvider {
    private final BlockPos pos;
    private final BlockState state;
    @Nullable
    protected Level level;
    private boolean remove;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.pos = pos;
        this.state = state;
    }

    /** getBlockPos */
    public BlockPos m_58899_() { return pos; }

    /** getBlockState */
    public BlockState m_58900_() { return state; }

    /** isRemoved */
    public boolean m_58901_() { return remove; }

    /** getLevel */
    @Nullable
    public Level m_58904_() { return level; }

    public void setLevel(Level level) { this.level = level; }

    public void setRemoved() { remove = true; }

    /** setChanged: its chunk must be saved again; the stand-in saves no levels. */
    public void m_6596_() {
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) { return LazyOptional.empty(); }
}
