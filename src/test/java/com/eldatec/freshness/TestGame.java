package com.eldatec.freshness;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import standin.Launcher;
import standin.MixinAgent;

/** Starts the stand-in game with the mod, as its launcher does, on the default config. */
final class TestGame {
    static final Path CONFIG = FMLPaths.CONFIGDIR.get().resolve("freshness");

    /** A new server with one player, the game loaded once; no mixin may have failed. */
    static MinecraftServer start() throws Exception {
        Launcher.load();
        assertEquals(List.of(), MixinAgent.FAILURES);
        resetConfig();
        FreshnessDisplayCache.clear();
        MinecraftServer server = new MinecraftServer();
        server.addPlayer();
        return server;
    }

    static void tick(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** Writes the default files and reads them back. */
    static void resetConfig() throws IOException {
        if (Files.exists(CONFIG)) try (Stream<Path> files = Files.walk(CONFIG)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
        FreshnessConfig.load();
        FreshnessConfig.load();
    }

    static void writeConfig(String file, String json) throws IOException {
        Files.writeString(CONFIG.resolve(file), json);
        FreshnessConfig.load();
    }

    static Item item(String id) { return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id)); }

    /** A stack as the game loads it, whose freshness_data holds the decay. */
    static ItemStack stack(String id, int count, double decay) {
        CompoundTag data = new CompoundTag();
        data.m_128347_("decay_acc", decay);
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("freshness_data", data);
        CompoundTag saved = new CompoundTag();
        saved.m_128359_("id", id);
        saved.m_128405_("Count", count);
        saved.m_128365_("tag", tag);
        return ItemStack.m_41712_(saved);
    }

    static IFoodFreshness freshness(ItemStack stack) {
        return stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve().orElseThrow();
    }

    /** decay_acc as the stack's tag holds it. */
    static double decay(ItemStack stack) {
        return stack.m_41783_().m_128469_("freshness_data").m_128459_("decay_acc");
    }
}
