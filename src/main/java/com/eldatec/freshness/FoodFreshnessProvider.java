/*
 * Attaches freshness state to one ItemStack and mirrors it into the stack's own tag under NBT_KEY.
 * The constructor loads that mirror at once through syncFromStack, and saveToStack or
 * saveFreshnessToStack write it back, so the state travels with the stack's tag. getCapability
 * hands out the single FoodFreshness instance only for FreshnessCapability.FOOD_FRESHNESS.
 */
package com.eldatec.freshness;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

public class FoodFreshnessProvider implements ICapabilitySerializable<CompoundTag> {

    public static final String NBT_KEY = "freshness_data";
    public static final String CONTAINER_MULT_TAG = "container_mult";

    private final FoodFreshness impl;
    private final LazyOptional<IFoodFreshness> holder;
    private final ItemStack stack;

    public FoodFreshnessProvider(ItemStack stack) {
        this.stack = stack;
        this.impl = new FoodFreshness();
        // The same impl is returned each time the capability is resolved, so changes made through
        // it are what this provider's save methods write out.
        this.holder = LazyOptional.of(() -> impl);
        syncFromStack();
    }

    public void syncFromStack() {
        // Any exception while reading is swallowed and the fields keep what they held, which on
        // first construction are the defaults of 0.
        try {
            CompoundTag tag = stack.m_41783_();
            if (tag != null && tag.m_128425_(NBT_KEY, 10))
                impl.deserializeNBT(tag.m_128469_(NBT_KEY));
        } catch (Exception ignored) {}

        // A zero duration, from a fresh impl or a stored 0, is filled from the item's spoilage
        // data; items without data keep 0, which getFreshness treats as never spoiling.
        if (impl.getSpoilDuration() == 0L) {
            FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
            if (data != null) impl.setSpoilDuration(data.spoilTicks());
        }
    }

    public void saveToStack() {
        stack.m_41784_().m_128365_(NBT_KEY, impl.serializeNBT());
    }

    public static void saveFreshnessToStack(ItemStack stack, IFoodFreshness food) {
        CompoundTag data = food.serializeNBT();
        // Besides the three serialized fields this stores the current freshness as a float, e.g.
        // 0.75 for a decay of 6000 out of 24000.
        data.m_128350_("_freshness", (float) food.getFreshness());
        CompoundTag existingTag = stack.m_41783_();
        // The new compound is built from scratch, so a container_mult already stored for this
        // stack is copied into it to survive the write.
        if (existingTag != null && existingTag.m_128425_(NBT_KEY, 10)) {
            CompoundTag existing = existingTag.m_128469_(NBT_KEY);
            if (existing.m_128425_(CONTAINER_MULT_TAG, 6))
                data.m_128347_(CONTAINER_MULT_TAG, existing.m_128459_(CONTAINER_MULT_TAG));
        }
        stack.m_41784_().m_128365_(NBT_KEY, data);
    }

    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return cap == FreshnessCapability.FOOD_FRESHNESS ? holder.cast() : LazyOptional.empty();
    }

    @Override
    public CompoundTag serializeNBT() { return impl.serializeNBT().m_6426_(); }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // When nbt is null or empty, state is reloaded from the stack instead.
        if (nbt == null || nbt.m_128456_()) syncFromStack();
        else impl.deserializeNBT(nbt);

        // Runs after either branch, so a deserialized duration of 0 is also refilled from spoilage
        // data.
        if (impl.getSpoilDuration() == 0L) {
            FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
            if (data != null) impl.setSpoilDuration(data.spoilTicks());
        }
    }
}
