// Stand-in for Forge 47 (stubs/): the context a received message is handled in.
package net.minecraftforge.network;

import net.minecraft.client.Minecraft;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private boolean packetHandled;

        public Context(NetworkDirection direction) { this.direction = direction; }

        /** Runs the work on the receiving side's main thread: the client's, for a packet to it. */
        public void enqueueWork(Runnable work) {
            if (direction == NetworkDirection.PLAY_TO_CLIENT) Minecraft.m_91087_().execute(work);
            else work.run();
        }

        public void setPacketHandled(boolean handled) { packetHandled = handled; }
    }
}
