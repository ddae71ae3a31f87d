/*
 * Spoilage settings for one item: ticks until spoiled and the optional items it turns into; get
 * returns null for items that have no config data.
 */
package com.eldatec.freshness;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;

public record FoodSpoilageData(long spoilTicks, @Nullable Item spoilResult, @Nullable Item containerResult) {

    public FoodSpoilageData(long spoilTicks, @Nullable Item spoilResult) {
        this(spoilTicks, spoilResult, null);
    }

    @Nullable
    public static FoodSpoilageData get(Item item) {
        return FreshnessConfig.getFoodData(item);
    }
}
