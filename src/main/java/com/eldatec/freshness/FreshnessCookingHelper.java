/*
 * Per-thread slots that let one call hand an input stack or an eating level to a later call on the
 * same thread without passing a parameter.
 */
package com.eldatec.freshness;

import net.minecraft.world.item.ItemStack;

public final class FreshnessCookingHelper {
    private static final ThreadLocal<ItemStack> PENDING_INPUT = new ThreadLocal<>();
    private static final ThreadLocal<IFoodFreshness.FreshnessLevel> PENDING_EAT_LEVEL = new ThreadLocal<>();

    /**
     * A value stays set until cleared, so each set should be paired with the matching clear once
     * the consuming call has run.
     */
    public static void setPendingInput(ItemStack stack) { PENDING_INPUT.set(stack); }
    public static void clearPendingInput() { PENDING_INPUT.remove(); }
    /**
     * Never returns null; falls back to the empty stack.
     */
    public static ItemStack getPendingInput() {
        ItemStack s = PENDING_INPUT.get();
        return s != null ? s : ItemStack.f_41583_;
    }

    public static void setPendingEatLevel(IFoodFreshness.FreshnessLevel level) { PENDING_EAT_LEVEL.set(level); }
    public static void clearPendingEatLevel() { PENDING_EAT_LEVEL.remove(); }
    /**
     * Falls back to FRESH when nothing is pending on this thread.
     */
    public static IFoodFreshness.FreshnessLevel getPendingEatLevel() {
        IFoodFreshness.FreshnessLevel level = PENDING_EAT_LEVEL.get();
        return level != null ? level : IFoodFreshness.FreshnessLevel.FRESH;
    }
}
