/*
 * Checks item entities holding food: they decay faster than inventory stacks, and faster again in
 * the nether or in water. Touching entities of the same food merge by count-weighted decay, and
 * food turns into its spoil result once decay reaches the spoil duration. Entities are spawned
 * along a line with x spread apart, so only the intended pairs touch.
 */
package com.eldatec.freshness;

import static com.eldatec.freshness.TestGame.decay;
import static com.eldatec.freshness.TestGame.item;
import static com.eldatec.freshness.TestGame.stack;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

class DroppedTest {
    private MinecraftServer server;

    @BeforeEach
    void start() throws Exception { server = TestGame.start(); }

    /**
     * Spawns the stack as an entity in the given level at the given x, with y fixed at 64 and z at
     * 20.5.
     */
    private ItemEntity drop(ServerLevel level, double x, ItemStack stack) {
        ItemEntity entity = new ItemEntity(level, x, 64, 20.5, stack);
        level.m_7967_(entity);
        return entity;
    }

    private void tick(int n) { TestGame.tick(server, n); }

    @Test
    void droppedFoodDecaysFasterAndTakesInTouchingStacksOfTheSameItem() {
        ItemEntity dry = drop(server.overworld(), 20.5, new ItemStack(item("cod"), 4));
        ItemEntity nether = drop(server.getLevel(Level.f_46429_), 20.5, new ItemStack(item("cod"), 4));
        ItemEntity wet = drop(server.overworld(), 30.5, new ItemStack(item("cod"), 4));
        // Water fills block x 30, the block the wet entity at x 30.5 sits in.
        server.overworld().setBlock(new BlockPos(30, 64, 20), Blocks.WATER.defaultBlockState());
        tick(2000);
        // 2000 ticks times the dropped multiplier of 1.5 gives 3000.
        assertEquals(3000, decay(dry.m_32055_()), 1e-6);
        assertEquals(1 - 3000 / 72000.0, TestGame.freshness(dry.m_32055_()).getFreshness(), 1e-9);
        // In the nether, the dimension's 1.5 also applies: 2000 × 1.5 × 1.5 = 4500. In water, the
        // 1.3 applies instead: 2000 × 1.5 × 1.3 = 3900.
        assertEquals(4500, decay(nether.m_32055_()), 1e-6);
        assertEquals(3900, decay(wet.m_32055_()), 1e-6);

        // These two entities are 0.1 apart, so they touch and merge within one tick.
        ItemEntity four = drop(server.overworld(), 40.5, stack("minecraft:cod", 4, 100));
        ItemEntity two = drop(server.overworld(), 40.6, stack("minecraft:cod", 2, 400));
        tick(1);
        List<ItemEntity> left = server.overworld().m_45976_(ItemEntity.class, four.m_20191_().m_82400_(1));
        assertEquals(1, left.size());
        assertEquals(6, left.get(0).m_32055_().m_41613_());
        // The merge is count-weighted: (4 × 100 + 2 × 400) / 6 = 200, plus 1.5 for the tick, gives
        // 201.5. The tag and the capability must agree on this value.
        assertEquals(201.5, decay(left.get(0).m_32055_()), 1e-9);
        assertEquals(201.5, TestGame.freshness(left.get(0).m_32055_()).getAccumulatedDecay(), 1e-9);
        // At least one of the two source entities is gone after the merge.
        assertFalse(four.m_6084_() && two.m_6084_());

        // This tag has an extra name entry, so it differs from the plain stack beyond freshness.
        // The two must not merge, and the named tag must stay as it was.
        ItemStack named = stack("minecraft:cod", 3, 100);
        named.m_41783_().m_128359_("name", "Lunch");
        drop(server.overworld(), 50.5, named);
        ItemEntity plain = drop(server.overworld(), 50.6, stack("minecraft:cod", 2, 400));
        ItemEntity bowls = drop(server.overworld(), 60.5, new ItemStack(item("bowl")));
        drop(server.overworld(), 60.6, new ItemStack(item("bowl")));
        tick(1);
        assertEquals(List.of(3, 2), server.overworld().m_45976_(ItemEntity.class, plain.m_20191_().m_82400_(1)).stream()
                .map(e -> e.m_32055_().m_41613_()).toList());
        assertEquals("Lunch", named.m_41783_().m_128461_("name"));
        // Non-food bowls still merge the ordinary way.
        assertEquals("2 minecraft:bowl", bowls.m_32055_().toString());
    }

    @Test
    void droppedFoodSpoilsIntoItsResultWithItsContainerBesideIt() throws Exception {
        server.overworld().setRaining(true);
        // One tick from 71999 reaches cod's 72000, and the stack becomes rotten flesh with its
        // count kept.
        ItemEntity cod = drop(server.overworld(), 20.5, stack("minecraft:cod", 4, 71999));
        ItemEntity stew = drop(server.overworld(), 30.5, stack("minecraft:mushroom_stew", 1, 239999));
        tick(1);
        assertEquals("4 minecraft:rotten_flesh", cod.m_32055_().toString());
        assertEquals("1 minecraft:bone_meal", stew.m_32055_().toString());
        // The stew's bowl is spawned as a separate entity in the same spot as the bone meal.
        List<ItemEntity> here = server.overworld().m_45976_(ItemEntity.class, stew.m_20191_());
        assertEquals(List.of("1 minecraft:bone_meal", "1 minecraft:bowl"), here.stream().map(e -> e.m_32055_().toString()).toList());

        // With spoil_result "null", a spoiled stack becomes nothing and its entity is removed. 99
        // plus two dropped ticks passes the new 100.
        TestGame.writeConfig("food_spoilage.json", "{\"foods\": {\"minecraft:cod\": {\"spoil_ticks\": 100,"
                + " \"spoil_result\": \"null\"}}}");
        ItemEntity gone = drop(server.overworld(), 50.5, stack("minecraft:cod", 4, 99));
        tick(2);
        assertFalse(gone.m_6084_());
    }
}
