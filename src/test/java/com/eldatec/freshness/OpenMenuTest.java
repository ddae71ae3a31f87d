/*
 * Checks food in containers that an open menu shows. A minecart chest and the player's inventory
 * each get one decay per server tick even while the menu is open. A container that belongs to no
 * level gets no decay at all.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.item;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.vehicle.MinecartChest;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;

class OpenMenuTest {
    @Test
    void anOpenMenuHandlesEachContainerOnceAndLeavesThoseWithoutALevel() throws Exception {
        MinecraftServer server = TestGame.start();
        ServerPlayer player = server.getPlayers().get(0);
        MinecartChest cart = new MinecartChest(player.m_9236_(), 3.5, 64, 3.5);
        cart.m_6836_(0, new ItemStack(item("cod")));
        player.m_150109_().m_6836_(9, new ItemStack(item("cod")));
        player.openMenu(new ShulkerBoxMenu(cart, player.m_150109_()));
        TestGame.tick(server, 100);
        // 100 ticks give exactly 100 to each, not more, even though the open menu reaches them as
        // well as their own ticking.
        assertEquals(100, TestGame.decay(cart.m_8020_(0)), 1e-9);
        assertEquals(100, TestGame.decay(player.m_150109_().m_8020_(9)), 1e-9);

        SimpleContainer box = new SimpleContainer(new ItemStack(item("cod")));
        player.openMenu(new ShulkerBoxMenu(box, player.m_150109_()));
        TestGame.tick(server, 100);
        // The SimpleContainer belongs to no level, so its cod is never given a tag.
        assertNull(box.m_8020_(0).m_41783_());
    }
}
