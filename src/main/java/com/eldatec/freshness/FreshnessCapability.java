/*
 * Holds the capability handle for IFoodFreshness, which FoodFreshnessProvider compares against in
 * getCapability, and a resource id under the "freshness" namespace.
 */
package com.eldatec.freshness;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class FreshnessCapability {

    public static final Capability<IFoodFreshness> FOOD_FRESHNESS =
            CapabilityManager.get(new CapabilityToken<>() {});

    public static final ResourceLocation ID =
            new ResourceLocation("freshness", "food_freshness");
}
