/*
 * Checks decay of food the player holds or carries. Every inventory section, the container from
 * m_36327_, the crafting grid, the carried stack and food inside a shulker box item's tag all
 * decay at one per tick at the base rate. It also covers the water, rain and nether multipliers,
 * spoiled food turning into its result with any container handed back, and the per-slot values the
 * client display cache keeps.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.item;
import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class SpoilageTest {
    private MinecraftServer server;
    private ServerPlayer player;
    private Inventory inv;

    @BeforeEach
    void start() throws Exception {
        server = TestGame.start();
        player = server.getPlayers().get(0);
        inv = player.m_150109_();
    }

    private void tick(int n) { TestGame.tick(server, n); }

    private static double freshness(ItemStack stack) { return TestGame.freshness(stack).getFreshness(); }

    /**
     * Wraps an item list into a shulker box item under BlockEntityTag and Items. The tests later
     * inspect that same ListTag and expect the changes to appear in it.
     */
    private static ItemStack shulkerBox(ListTag items) {
        CompoundTag blockEntity = new CompoundTag();
        blockEntity.m_128365_("Items", items);
        ItemStack box = new ItemStack(item("shulker_box"));
        box.m_41784_().m_128365_("BlockEntityTag", blockEntity);
        return box;
    }

    @Test
    void foodEverywhereAboutThePlayerDecaysEachTick() {
        inv.m_6836_(0, new ItemStack(item("cod"), 4));
        inv.m_6836_(9, new ItemStack(item("cod"), 4));
        player.m_36327_().m_6836_(0, new ItemStack(item("cod"), 4));
        player.inventoryMenu.craftSlots.m_6836_(0, new ItemStack(item("cod")));
        player.inventoryMenu.setCarried(new ItemStack(item("cod")));
        CompoundTag cod = new CompoundTag();
        cod.m_128359_("id", "minecraft:cod");
        cod.m_128405_("Count", 2);
        ListTag items = new ListTag();
        items.add(cod);
        inv.m_6836_(1, shulkerBox(items));

        // 7200 ticks at the base rate against cod's 72000 leave every stack at 0.9.
        tick(7200);
        assertEquals(0.9, freshness(inv.m_8020_(0)), 1e-9);
        assertEquals(0.9, freshness(inv.m_8020_(9)), 1e-9);
        assertEquals(0.9, freshness(player.m_36327_().m_8020_(0)), 1e-9);
        assertEquals(0.9, freshness(player.inventoryMenu.craftSlots.m_8020_(0)), 1e-9);
        assertEquals(0.9, freshness(player.inventoryMenu.m_142621_()), 1e-9);
        // The boxed cod entry had no tag. Its decay is expected in a tag and freshness_data
        // created inside that list entry.
        assertEquals(7200, cod.m_128469_("tag").m_128469_("freshness_data").m_128459_("decay_acc"), 1e-6);
    }

    @Test
    void waterAndRainSpoilTheHeldSlotsFasterAndTheNetherAllOfThem() {
        inv.m_6836_(0, new ItemStack(item("cod"), 4));
        inv.m_6836_(9, new ItemStack(item("cod"), 4));
        // Water at the player's block speeds the selected slot 0 by 1.3: 7200 × 1.3 = 9360, or
        // 0.87. Slot 9 stays at the base 0.9.
        player.m_9236_().setBlock(player.m_20183_(), Blocks.WATER.defaultBlockState());
        tick(7200);
        assertEquals(0.87, freshness(inv.m_8020_(0)), 1e-9);
        assertEquals(0.9, freshness(inv.m_8020_(9)), 1e-9);

        player.m_9236_().setBlock(player.m_20183_(), Blocks.AIR.defaultBlockState());
        // Rain in place of water applies the same 1.3 to a fresh stack in slot 0.
        player.m_9236_().setRaining(true);
        inv.m_6836_(0, new ItemStack(item("cod"), 4));
        tick(7200);
        assertEquals(0.87, freshness(inv.m_8020_(0)), 1e-9);

        // The nether's 1.5 applies to every slot: 7200 × 1.5 = 10800, so both stacks are at 0.85.
        player.teleportTo(server.getLevel(Level.f_46429_), 0.5, 64, 0.5);
        inv.m_6836_(0, new ItemStack(item("cod"), 4));
        inv.m_6836_(9, new ItemStack(item("cod"), 4));
        tick(7200);
        assertEquals(0.85, freshness(inv.m_8020_(0)), 1e-9);
        assertEquals(0.85, freshness(inv.m_8020_(9)), 1e-9);
    }

    @Test
    void spoiledFoodBecomesItsResultAndLeavesItsContainer() throws Exception {
        // One tick from 71999 reaches 72000, and the cod becomes rotten flesh with its count kept.
        inv.m_6836_(0, stack("minecraft:cod", 4, 71999));
        tick(1);
        assertEquals("4 minecraft:rotten_flesh", inv.m_8020_(0).toString());

        // The new rotten flesh joins the stack in slot 0, which empties slot 1 and makes a count
        // of 8.
        inv.m_6836_(1, stack("minecraft:cod", 4, 71999));
        tick(1);
        assertTrue(inv.m_8020_(1).m_41619_());
        assertEquals(8, inv.m_8020_(0).m_41613_());

        // The stew becomes bone meal in place, and its bowl goes into the first empty slot, slot
        // 1.
        inv.m_6836_(2, stack("minecraft:mushroom_stew", 1, 239999));
        tick(1);
        assertEquals(item("bone_meal"), inv.m_8020_(2).m_41720_());
        assertEquals(item("bowl"), inv.m_8020_(1).m_41720_());

        // Bread and stew go into the box's list at Slot 0 and 1, each with 239999 decay.
        ListTag items = new ListTag();
        for (String id : new String[] {"minecraft:bread", "minecraft:mushroom_stew"}) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", id);
            entry.m_128405_("Count", 1);
            entry.m_128365_("tag", stack(id, 1, 239999).m_41783_());
            entry.m_128344_("Slot", (byte) items.size());
            items.add(entry);
        }
        inv.m_6836_(3, shulkerBox(items));
        tick(1);
        // The stew's bowl is appended as a third entry with Slot 2, after the existing entries.
        assertEquals("minecraft:bowl", items.m_128728_(2).m_128461_("id"));
        assertEquals(2, items.m_128728_(2).m_128445_("Slot"));

        // Inventory indices 0 to 40 are all filled with stone, so the bowl has no free slot.
        for (int i = 0; i < 41; i++) inv.m_6836_(i, new ItemStack(item("stone"), 64));
        inv.m_6836_(5, stack("minecraft:mushroom_stew", 1, 239999));
        tick(1);
        ItemEntity bowl = player.m_9236_().m_45976_(ItemEntity.class, player.m_20191_().m_82400_(2)).get(0);
        assertEquals(item("bowl"), bowl.m_32055_().m_41720_());
        // Instead, the bowl is dropped as an item entity near the player, at height 65.0.
        assertEquals(65.0, bowl.m_20186_());

        // With spoil_result "null", 99 plus one tick reaches the new 100, and the stack simply
        // disappears.
        TestGame.writeConfig("food_spoilage.json", "{\"foods\": {\"minecraft:cod\": {\"spoil_ticks\": 100,"
                + " \"spoil_result\": \"null\"}}}");
        inv.m_6836_(6, stack("minecraft:cod", 4, 99));
        tick(1);
        assertTrue(inv.m_8020_(6).m_41619_());
    }

    @Test
    void theClientKeepsTheFreshnessOfEachFoodSlot() {
        inv.m_6836_(0, stack("minecraft:cod", 4, 7199));
        player.inventoryMenu.craftSlots.m_6836_(0, stack("minecraft:cod", 1, 35999));
        tick(1);
        // Slot 0 at 7200 of 72000 shows 0.9. The crafting grid's first slot is keyed as -2 and
        // shows 36000/72000 = 0.5. A slot with no food reads -1.0.
        assertEquals(0.9f, FreshnessDisplayCache.get(0));
        assertEquals(0.5f, FreshnessDisplayCache.get(-2));
        assertEquals(-1.0f, FreshnessDisplayCache.get(9));
    }
}
