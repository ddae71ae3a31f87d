/*
 * Freshness state behind the capability: decay accumulates with each tick, and freshness and level
 * are derived from it against the spoil duration.
 */
package com.eldatec.freshness;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.util.INBTSerializable;

public interface IFoodFreshness extends INBTSerializable<CompoundTag> {

    enum FreshnessLevel { FRESH, STALE, SPOILED, ROTTEN }

    long getBirthTick();
    void setBirthTick(long tick);

    long getSpoilDuration();
    void setSpoilDuration(long ticks);

    double getAccumulatedDecay();
    void setAccumulatedDecay(double d);

    default double getFreshness() {
        long spoil = getSpoilDuration();
        // A duration of zero or less, or of at least half of Long.MAX_VALUE, counts as never
        // spoiling. Example: decay 12000 of 24000 gives 0.5 (FRESH), while 19000 gives about
        // 0.208, which is below 0.21 and so SPOILED.
        if (spoil >= Long.MAX_VALUE >> 1 || spoil <= 0) return 1.0;
        return Math.max(0.0, 1.0 - getAccumulatedDecay() / spoil);
    }

    default FreshnessLevel getLevel() {
        double f = getFreshness();
        if (f >= 0.5) return FreshnessLevel.FRESH;
        if (f >= 0.21) return FreshnessLevel.STALE;
        if (f > 0.0) return FreshnessLevel.SPOILED;
        return FreshnessLevel.ROTTEN;
    }

    default void tickSpoilage(Item item, double multiplier) {
        long spoil = getSpoilDuration();
        if (spoil >= Long.MAX_VALUE >> 1) return;
        // Each call adds the multiplier as one tick of decay, e.g. 3.0 for food dropped in the
        // nether.
        setAccumulatedDecay(getAccumulatedDecay() + multiplier);
    }
}
