/*
 * Checks that food inside block entities registered with the overworld decays as the server ticks.
 * This covers a vanilla chest and also a block entity from another mod that is reached through its
 * item handler. It also checks that a per-block multiplier from the config slows the rate.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.ChoppingBoardBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.common.capabilities.ForgeCapabilities;

class ContainerTest {
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception { server = TestGame.start(); }

    /**
     * Puts four cod in slot 3 of a chest and registers the chest with the overworld so that server
     * ticks reach it.
     */
    private ChestBlockEntity chestWithCod() {
        ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(40, 64, -20));
        chest.m_6836_(3, new ItemStack(item("cod"), 4));
        server.overworld().setBlockEntity(chest);
        return chest;
    }

    private void tick(int n) { TestGame.tick(server, n); }

    @Test
    void foodInContainersOfLoadedChunksDecays() {
        ChestBlockEntity chest = chestWithCod();
        tick(7200);
        // 7200 ticks at rate 1 against cod's 72000 gives 0.9.
        assertEquals(0.9, TestGame.freshness(chest.m_8020_(3)).getFreshness(), 1e-9);
    }

    @Test
    void aConfiguredContainerKeepsItsOwnRateAndOtherBlockEntitiesTickThroughTheirItemHandler() throws Exception {
        TestGame.writeConfig("container_multipliers.json", "{\"containers\": {\"minecraft:chest\": 0.5}}");
        ChestBlockEntity chest = chestWithCod();
        ChoppingBoardBlockEntity board = new ChoppingBoardBlockEntity(new BlockPos(3, 64, 3));
        board.currentCutStack = new ItemStack(item("beef"));
        server.overworld().setBlockEntity(board);
        tick(7200);
        // With the chest multiplier at 0.5, 7200 ticks count as 3600 decay, so freshness is 0.95,
        // and the multiplier used is recorded in the stack's freshness_data. The board has no
        // entry, so it takes the full 7200.
        assertEquals(0.95, TestGame.freshness(chest.m_8020_(3)).getFreshness(), 1e-9);
        assertEquals(0.5, chest.m_8020_(3).m_41783_().m_128469_("freshness_data").m_128459_("container_mult"));
        assertEquals(7200, TestGame.decay(board.currentCutStack), 1e-6);

        // Once removed, the board must no longer expose an item handler.
        board.setRemoved();
        assertFalse(board.getCapability(ForgeCapabilities.ITEM_HANDLER).isPresent());
    }
}
