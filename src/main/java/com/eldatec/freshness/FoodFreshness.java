/*
 * Plain holder for a food item's birth tick, its total spoil duration and the decay it has
 * accumulated so far, plus their round trip through NBT under three fixed keys.
 */
package com.eldatec.freshness;

import net.minecraft.nbt.CompoundTag;

public class FoodFreshness implements IFoodFreshness {

    private long birthTick = 0L;
    /**
     * Zero means not yet known; FoodFreshnessProvider fills it from the food's spoilage data
     * whenever it reads zero.
     */
    private long spoilDuration = 0L;
    private double accumulatedDecay = 0.0;

    private static final String TAG_BIRTH = "birth_tick";
    private static final String TAG_MAX = "spoil_max";
    private static final String TAG_DECAY = "decay_acc";

    @Override
    public long getBirthTick() { return birthTick; }

    @Override
    public void setBirthTick(long tick) { this.birthTick = tick; }

    @Override
    public long getSpoilDuration() { return spoilDuration; }

    @Override
    public void setSpoilDuration(long ticks) { this.spoilDuration = ticks; }

    @Override
    public double getAccumulatedDecay() { return accumulatedDecay; }

    @Override
    public void setAccumulatedDecay(double d) { this.accumulatedDecay = d; }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();
        tag.m_128356_(TAG_BIRTH, birthTick);
        tag.m_128356_(TAG_MAX, spoilDuration);
        tag.m_128347_(TAG_DECAY, accumulatedDecay);
        return tag;
    }

    /**
     * Each field that is absent or stored with another type falls back to 0 instead of throwing.
     */
    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // Tag type ids: 3 = int, 4 = long, 6 = double
        this.birthTick = nbt.m_128425_(TAG_BIRTH, 4) ? nbt.m_128454_(TAG_BIRTH) : 0L;
        // spoil_max is read whether it was stored as an int or a long, but serializeNBT always
        // writes it back as a long.
        if (nbt.m_128425_(TAG_MAX, 3)) this.spoilDuration = nbt.m_128451_(TAG_MAX);
        else if (nbt.m_128425_(TAG_MAX, 4)) this.spoilDuration = nbt.m_128454_(TAG_MAX);
        else this.spoilDuration = 0L;
        this.accumulatedDecay = nbt.m_128425_(TAG_DECAY, 6) ? nbt.m_128459_(TAG_DECAY) : 0.0;
    }
}
