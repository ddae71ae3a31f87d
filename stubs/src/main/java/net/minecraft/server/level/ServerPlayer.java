// Stand-in for Minecraft 1.20.1 (stubs/): a player on the server, connected to their client.
package net.minecraft.server.level;

import net.minecraft.client.Minecraft;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;

public class ServerPlayer extends Player {
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl();

    public ServerPlayer(ServerLevel level) { super(level); }

    public void teleportTo(ServerLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    /** The player's client is told to show the same menu. */
    @Override
    public void openMenu(AbstractContainerMenu menu) {
        super.openMenu(menu);
        Minecraft client = Minecraft.m_91087_();
        if (client.f_91074_ != null && client.f_91074_.server == this) client.f_91074_.f_36096_ = menu;
    }

    /** The open menu sends its changes to the client each tick. */
    @Override
    public void tick() {
        super.tick();
        f_36096_.broadcastChanges();
    }
}
