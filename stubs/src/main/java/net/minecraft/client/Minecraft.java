// Stand-in for Minecraft 1.20.1 (stubs/): the client, which plays as a player of the server in
// the same process.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** level: the client's view of the player's level */
    public ClientLevel f_91073_;
    /** player */
    public LocalPlayer f_91074_;

    /** getInstance */
    public static Minecraft m_91087_() { return INSTANCE; }

    public void join(ServerPlayer player) {
        f_91074_ = new LocalPlayer(player);
        f_91073_ = (ClientLevel) f_91074_.m_9236_();
    }

    /** Runs work on the client's main thread, which is this one. */
    public void execute(Runnable work) { work.run(); }
}
