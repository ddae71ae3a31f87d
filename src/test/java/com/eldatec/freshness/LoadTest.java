/*
 * Checks that starting the test game loads the mod fully. Its mixins are applied, the config is
 * written, its network channel registers FreshnessSyncPacket first, and food stacks get the
 * capability.
 */
package com.eldatec.freshness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;
import standin.Launcher;

class LoadTest {
    @Test
    void theGameLoadsTheModWithItsMixinsHandlersConfigAndPacket() throws Exception {
        TestGame.start();
        // The first report line carries the count of woven mixins. That line doubles as the
        // failure message when it does not match.
        assertTrue(Launcher.report().get(0).startsWith("18 mixins woven"), Launcher.report().get(0));
        assertTrue(Files.exists(TestGame.CONFIG.resolve("food_spoilage.json")));
        assertEquals(FreshnessSyncPacket.class, Freshness.NETWORK.getMessages().get(0).type());
        // the static handlers are on the game's bus: a new food stack gets its capability
        assertTrue(new ItemStack(TestGame.item("cod")).getCapability(FreshnessCapability.FOOD_FRESHNESS).isPresent());
    }
}
