/*
 * Checks that whenever two stacks of the same food join, the result takes the count-weighted
 * average of their decays in both the tag and the capability. This covers inventory insertion,
 * slots, containers, menu clicks and pickup. A source with no freshness data leaves the
 * destination's decay as it was, and so does an insert that moves nothing.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.decay;
import static com.eldatec.freshness.TestGame.item;
import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

class MergeTest {
    private ServerPlayer player;
    private Inventory inv;
    private InventoryMenu menu;

    @BeforeEach
    void start() throws Exception {
        var server = TestGame.start();
        player = server.getPlayers().get(0);
        inv = player.m_150109_();
        menu = player.inventoryMenu;
    }

    /** The merged stack's count and decay, in its tag and in its capability alike. */
    private static void assertMerged(int count, double decay, ItemStack stack) {
        assertEquals(count, stack.m_41613_());
        assertEquals(decay, decay(stack), 1e-9);
        assertEquals(decay, TestGame.freshness(stack).getAccumulatedDecay(), 1e-9);
    }

    @Test
    void mergedStacksTakeTheCountWeightedAverageDecay() {
        inv.m_6836_(0, stack("minecraft:cod", 10, 100));
        inv.add(stack("minecraft:cod", 6, 200));
        // (10 × 100 + 6 × 200) / 16 = 137.5.
        assertMerged(16, 137.5, inv.m_8020_(0));

        Slot slot = new Slot(new SimpleContainer(stack("minecraft:cod", 60, 100)), 0);
        slot.safeInsert(stack("minecraft:cod", 4, 500), 4);
        // (60 × 100 + 4 × 500) / 64 = 125, and the slot is now exactly full.
        assertMerged(64, 125, slot.m_7993_());

        SimpleContainer container = new SimpleContainer(stack("minecraft:cod", 3, 100));
        container.addItem(stack("minecraft:cod", 1, 500));
        // (3 × 100 + 1 × 500) / 4 = 200.
        assertMerged(4, 200, container.m_8020_(0));

        inv.m_6836_(1, stack("minecraft:salmon", 4, 100));
        menu.setCarried(stack("minecraft:salmon", 2, 400));
        // Menu slot 37 of the player inventory menu is inventory slot 1. Dropping the carried
        // salmon there gives (4 × 100 + 2 × 400) / 6 = 200.
        menu.clicked(37, 0, ClickType.PICKUP, player);
        assertMerged(6, 200, inv.m_8020_(1));

        inv.m_6836_(2, stack("minecraft:beef", 3, 300));
        menu.setCarried(stack("minecraft:beef", 2, 100));
        // Double-click collecting pulls the beef from menu slot 38 (inventory slot 2) into the
        // carried stack: (2 × 100 + 3 × 300) / 5 = 220.
        menu.clicked(38, 0, ClickType.PICKUP_ALL, player);
        assertMerged(5, 220, menu.m_142621_());

        inv.m_6836_(3, stack("minecraft:mutton", 4, 100));
        inv.m_6836_(9, stack("minecraft:mutton", 4, 400));
        // Shift-clicking menu slot 9 (inventory slot 9) moves its mutton onto the hotbar stack in
        // slot 3: (4 × 100 + 4 × 400) / 8 = 250.
        menu.clicked(9, 0, ClickType.QUICK_MOVE, player);
        assertMerged(8, 250, inv.m_8020_(3));
    }

    @Test
    void aPlayerPickingUpDroppedFoodMergesItTheSameWay() {
        inv.m_6836_(0, stack("minecraft:cod", 10, 100));
        ItemEntity dropped = new ItemEntity(player.m_9236_(), 1, 64, 1, stack("minecraft:cod", 6, 200));
        player.m_9236_().m_7967_(dropped);
        player.tick();
        assertFalse(dropped.m_6084_());
        // 137.5, then the player tick's own decay of 1
        assertMerged(16, 138.5, inv.m_8020_(0));
    }

    @Test
    void onlyASourceWithFreshnessDataRewritesItsDestinationAndOnlyWhenItemsArrive() {
        inv.m_6836_(0, stack("minecraft:cod", 10, 100));
        inv.add(new ItemStack(item("cod"), 6));
        // An untagged source adds its count but not its decay. A plain average would be 62.5, yet
        // 100 is kept, and no _freshness entry is written.
        assertMerged(16, 100, inv.m_8020_(0));
        assertFalse(inv.m_8020_(0).m_41783_().m_128469_("freshness_data").m_128441_("_freshness"));

        Slot full = new Slot(new SimpleContainer(stack("minecraft:cod", 64, 100)), 0);
        // The slot is full, so all 4 come back and the destination's 100 stays untouched.
        ItemStack rest = full.safeInsert(stack("minecraft:cod", 4, 500), 4);
        assertEquals(4, rest.m_41613_());
        assertMerged(64, 100, full.m_7993_());
        assertFalse(full.m_7993_().m_41783_().m_128469_("freshness_data").m_128441_("_freshness"));
    }
}
