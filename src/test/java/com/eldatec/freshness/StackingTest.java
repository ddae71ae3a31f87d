/*
 * Checks that ItemStack.m_150942_ matches cod stacks whose tags differ only in the freshness_data
 * decay, even against a stack with no tag, but not once another tag entry or a different item is
 * involved.
 */
package com.eldatec.freshness;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import net.minecraft.world.item.ItemStack;

class StackingTest {
    @BeforeEach
    void start() throws Exception { TestGame.start(); }

    @Test
    void stacksThatDifferOnlyInFreshnessDataStackTogether() {
        ItemStack older = TestGame.stack("minecraft:cod", 1, 5000);
        assertTrue(ItemStack.m_150942_(TestGame.stack("minecraft:cod", 1, 100), older));
        // A plain new stack has no freshness_data at all, yet it still matches the saved one.
        assertTrue(ItemStack.m_150942_(new ItemStack(TestGame.item("cod")), older));
        ItemStack named = TestGame.stack("minecraft:cod", 1, 100);
        named.m_41784_().m_128359_("CustomName", "Lunch");
        assertFalse(ItemStack.m_150942_(named, older));
        assertFalse(ItemStack.m_150942_(TestGame.stack("minecraft:salmon", 1, 5000), older));
    }
}
