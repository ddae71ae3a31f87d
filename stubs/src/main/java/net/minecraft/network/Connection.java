// Stand-in for Minecraft 1.20.1 (stubs/): the server's end of a player's network connection. The
// client runs in the same process, so a packet is handed straight to its receiving end.
package net.minecraft.network;

import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.simple.SimpleChannel;

public class Connection {
    public void send(FriendlyByteBuf buf, SimpleChannel channel, NetworkDirection direction) {
        channel.receive(buf, direction);
    }
}
