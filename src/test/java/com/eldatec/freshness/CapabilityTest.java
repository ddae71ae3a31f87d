/*
 * Checks that food stacks get a freshness capability whose value comes from decay stored in the
 * stack's tag, that stone and the enchanted golden apple get none, and how saved state maps to
 * freshness levels. Freshness is 1 minus accumulated decay over the spoil duration, and it stops
 * at zero.
 */
package com.eldatec.freshness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

class CapabilityTest {
    @BeforeEach
    void start() throws Exception { TestGame.start(); }

    @Test
    void foodStacksCarryFreshnessThatLivesInTheirTagAndSurvivesACopy() {
        IFoodFreshness fresh = TestGame.freshness(new ItemStack(TestGame.item("cod"), 4));
        assertEquals(1.0, fresh.getFreshness());
        assertEquals(IFoodFreshness.FreshnessLevel.FRESH, fresh.getLevel());
        assertEquals(72000, fresh.getSpoilDuration());
        assertFalse(new ItemStack(TestGame.item("stone")).getCapability(FreshnessCapability.FOOD_FRESHNESS).isPresent());
        assertFalse(new ItemStack(TestGame.item("enchanted_golden_apple")).getCapability(FreshnessCapability.FOOD_FRESHNESS).isPresent());

        ItemStack loaded = TestGame.stack("minecraft:cod", 4, 18000);
        // 18000 of cod's 72000 ticks gives 1 - 18000/72000 = 0.75. The stack returned by m_41777_
        // must report the same value.
        assertEquals(0.75, TestGame.freshness(loaded).getFreshness());
        assertEquals(0.75, TestGame.freshness(loaded.m_41777_()).getFreshness());
    }

    @Test
    void savedStateReadsSpoilMaxAsIntOrLongAndLevelsFollowTheThresholds() {
        FoodFreshness food = new FoodFreshness();
        CompoundTag nbt = new CompoundTag();
        nbt.m_128405_("spoil_max", 1000);
        nbt.m_128347_("decay_acc", 500);
        food.deserializeNBT(nbt);
        assertEquals(1000, food.getSpoilDuration());
        assertEquals(IFoodFreshness.FreshnessLevel.FRESH, food.getLevel());
        // The same tag now holds spoil_max as a long. Decay 500 of 800 leaves 0.375, which must
        // read as STALE, while the 0.5 above read as FRESH.
        nbt.m_128356_("spoil_max", 800L);
        food.deserializeNBT(nbt);
        assertEquals(800, food.getSpoilDuration());
        assertEquals(IFoodFreshness.FreshnessLevel.STALE, food.getLevel());
        food.setAccumulatedDecay(640);
        // 640 of 800 leaves 0.2, which is SPOILED. 900 overshoots the duration, so the level is
        // ROTTEN and freshness stays at 0 instead of going negative.
        assertEquals(IFoodFreshness.FreshnessLevel.SPOILED, food.getLevel());
        food.setAccumulatedDecay(900);
        assertEquals(IFoodFreshness.FreshnessLevel.ROTTEN, food.getLevel());
        assertEquals(0.0, food.getFreshness());
    }
}
