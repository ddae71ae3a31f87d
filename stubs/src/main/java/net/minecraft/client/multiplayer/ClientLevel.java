// Stand-in for Minecraft 1.20.1 (stubs/): the client's level. It shows the dimension, weather and
// blocks of the level its player is in on the server.
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.state.BlockState;

public class ClientLevel extends Level {
    private final ServerPlayer player;

    public ClientLevel(ServerPlayer player) {
        super(null, true);
        this.player = player;
    }

    @Override
    public ResourceKey<Level> m_46472_() { return player.m_9236_().m_46472_(); }

    @Override
    public boolean m_46471_() { return player.m_9236_().m_46471_(); }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) { return player.m_9236_().m_204166_(pos); }

    @Override
    public BlockState m_8055_(BlockPos pos) { return player.m_9236_().m_8055_(pos); }
}
