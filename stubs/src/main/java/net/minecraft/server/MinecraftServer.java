// Stand-in for Minecraft 1.20.1 and Forge 47 (stubs/): the server: the overworld, the nether and
// the end, its players, and the game tick.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();

    public MinecraftServer() {
        for (ResourceKey<Level> key : List.of(Level.OVERWORLD, Level.f_46429_, Level.f_46430_))
            levels.put(key, new ServerLevel(key));
    }

    public ServerLevel getLevel(ResourceKey<Level> key) { return levels.get(key); }

    public ServerLevel overworld() { return levels.get(Level.OVERWORLD); }

    /** A player joins in the overworld at 0.5, 64, 0.5; the first one plays on this machine's
     * client. */
    public ServerPlayer addPlayer() {
        ServerPlayer player = new ServerPlayer(overworld());
        player.setPos(0.5, 64, 0.5);
        if (players.isEmpty()) Minecraft.m_91087_().join(player);
        players.add(player);
        return player;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    /** One game tick: each level with LevelTickEvent around it, then each player. */
    public void tickServer() {
        for (ServerLevel level : levels.values()) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        for (ServerPlayer player : List.copyOf(players)) player.tick();
    }
}
