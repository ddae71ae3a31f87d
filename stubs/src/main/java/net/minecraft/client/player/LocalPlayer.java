// Stand-in for Minecraft 1.20.1 (stubs/): the client's player. It sees the inventory, the open
// menu and the position of the server's player it plays as.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final ServerPlayer server;

    public LocalPlayer(ServerPlayer server) {
        super(new ClientLevel(server));
        this.server = server;
        f_36096_ = server.f_36096_;
    }

    @Override
    public Inventory m_150109_() { return server.m_150109_(); }

    @Override
    public BlockPos m_20183_() { return server.m_20183_(); }
}
