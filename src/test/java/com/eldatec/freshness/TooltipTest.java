/*
 * Checks the client-side tooltip lines and bar of food stacks, on a new one-player TestGame server
 * for each test. Stacks carry a saved decay_acc and sit in the player's inventory or in a chest.
 * The figures fit a 72000-tick life at 20 ticks a second: decay 18000 leaves 54000 ticks, which is
 * 75% and 0:45:00.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.item;
import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

class TooltipTest {
    private MinecraftServer server;
    private ServerPlayer player;

    @BeforeEach
    void start() throws Exception {
        server = TestGame.start();
        player = server.getPlayers().get(0);
    }

    /** The client's tooltip of the stack, each line as shown with its colour, the name left out. */
    private static List<String> tooltip(ItemStack stack) {
        // Drops the item name and puts each line's colour in front of its text, e.g. "GREEN Fresh
        // 75%".
        return stack.getTooltipLines().stream().skip(1)
                .map(line -> line.getColor() + " " + line.getString()).toList();
    }

    private ItemStack held(double decay) {
        ItemStack cod = stack("minecraft:cod", 1, decay);
        // Slot 0 of the player's inventory; the cache test reads the client's value under index 0.
        player.m_150109_().m_6836_(0, cod);
        return cod;
    }

    @Test
    void foodShowsItsFreshnessRemainingTimeAndWhatSpeedsItUp() {
        assertEquals(List.of("GREEN Fresh 75%", "GREEN Spoils in 0:45:00"), tooltip(held(18000)));
        assertEquals(List.of("YELLOW Stale 30%", "YELLOW Spoils in 0:18:00"), tooltip(held(50400)));
        assertEquals(List.of("RED Spoiled 13%", "RED Spoils in 0:07:30"), tooltip(held(63000)));
        assertEquals(List.of("GOLD Never spoils"), tooltip(new ItemStack(item("enchanted_golden_apple"))));
        assertEquals(List.of(), tooltip(new ItemStack(item("stone"))));

        // The 54000 ticks left now run at x1.5, giving 36000 ticks, or 0:30:00, with the cause
        // added as a third line.
        player.teleportTo(server.getLevel(Level.f_46429_), 0.5, 64, 0.5);
        assertEquals(List.of("GREEN Fresh 75%", "GREEN Spoils in 0:30:00", "RED Nether x1.5"), tooltip(held(18000)));
    }

    @Test
    void waterCountsBeforeRainAndOnlyForHeldSlots() {
        server.overworld().setRaining(true);
        assertEquals("RED Rain x1.3", tooltip(held(18000)).get(2));
        // With water under the player as well, the third line names water instead of rain, at the
        // same x1.3.
        server.overworld().setBlock(player.m_20183_().m_7495_(), Blocks.WATER.defaultBlockState());
        assertEquals("RED Water x1.3", tooltip(held(18000)).get(2));
        ItemStack main = stack("minecraft:cod", 1, 3600);
        // Slot 9 gets no multiplier line, only freshness and time, even though it is still raining
        // over water.
        player.m_150109_().m_6836_(9, main);
        assertEquals(2, tooltip(main).size());
    }

    @Test
    void theClientsCachedValueIsKeptWhileItIsCloseToTheTag() {
        FreshnessDisplayCache.put(0, 0.752f);
        // 0.752 × 72000 = 54144 ticks, about 2707 seconds, so the close cached value is shown as
        // 0:45:07 instead of the tag's 0:45:00.
        assertEquals("GREEN Spoils in 0:45:07", tooltip(held(18000)).get(1));
        FreshnessDisplayCache.put(0, 0.9f);
        // 0.9 is far from the tag's 0.75, so the tag's value is shown and is also written back
        // into the cache.
        assertEquals("GREEN Spoils in 0:45:00", tooltip(held(18000)).get(1));
        assertEquals(0.75f, FreshnessDisplayCache.get(0));
    }

    @Test
    void foodInAnOpenContainerShowsTheContainersRate() throws Exception {
        TestGame.writeConfig("container_multipliers.json", "{\"containers\": {\"minecraft:chest\": 0.5}}");
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(2, 64, 2));
        chest.m_6836_(4, new ItemStack(item("cod")));
        server.overworld().setBlockEntity(chest);
        server.tickServer();
        player.openMenu(new ChestMenu(chest, player.m_150109_()));
        // one tick at 0.5 in the chest: (72000 - 0.5) / 0.5 ticks left
        assertEquals(List.of("GREEN Fresh 100%", "GREEN Spoils in 1:59:59", "BLUE Container: slower x0.5"),
                tooltip(chest.m_8020_(4)));
        // the client keeps it under menu slot 4's index, -1 - 4
        assertEquals(chest.m_8020_(4).m_41783_().m_128469_("freshness_data").m_128457_("_freshness"), FreshnessDisplayCache.get(-5));
    }

    @Test
    void foodWithSavedDecayShowsABar() {
        // The widths fit 13 × the remaining fraction, rounded: 36000 leaves 0.5 → 7, 54000 leaves
        // 0.25 → 3, and 64800 leaves 0.1 → 1.
        assertBar(7, 0x55FF55, held(36000));
        assertBar(3, 0xFFFF55, held(54000));
        assertBar(1, 0xFF5555, held(64800));
        // A cod with no saved decay shows no bar, and neither does stone.
        assertFalse(new ItemStack(item("cod")).isBarVisible());
        assertFalse(new ItemStack(item("stone")).isBarVisible());
    }

    private static void assertBar(int width, int colour, ItemStack stack) {
        assertEquals(List.of(true, width, colour), List.of(stack.isBarVisible(), stack.getBarWidth(), stack.getBarColor()));
    }
}
