/*
 * Sets the freshness of a cooking pot recipe's result from its ingredients. After assemble
 * returns, the first six input slots are read and each ingredient's freshness is taken as 1 minus
 * decay_acc over its spoil time. The values are averaged and half of the lost freshness is
 * restored before the result gets a matching decay_acc, spoil_max and _freshness. The target is
 * named by string and marked @Pseudo, so the mixin does not need that class at build time.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodFreshnessProvider;
import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "vectorwing.farmersdelight.common.crafting.CookingPotRecipe", remap = false)
public class CookingPotMixin {
    @Inject(method = "assemble", at = @At("RETURN"), cancellable = true, remap = false)
    private void freshness$transferHalfDecay(RecipeWrapper wrapper, RegistryAccess access, CallbackInfoReturnable<ItemStack> cir) {
        ItemStack result = cir.getReturnValue();
        if(result.m_41619_()) {
            return;
        }

        double totalFreshness = 0.0D;
        int count = 0;

        // Only slots 0 to 5 are read as ingredients.
        for(int i = 0; i < 6; i++) {
            ItemStack input = wrapper.m_8020_(i);
            if(input.m_41619_()) {
                continue;
            }

            CompoundTag tag = input.m_41783_();
            // An ingredient with a capability but no tag has its freshness saved into the tag
            // first and the tag read again, so both sources pass through one path.
            if(tag == null || !tag.m_128425_("freshness_data", 10)) {
                Optional<IFoodFreshness> opt = input.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
                if(opt.isPresent()) {
                    IFoodFreshness food = opt.get();
                    if(food.getSpoilDuration() < Long.MAX_VALUE / 2) {
                        FoodFreshnessProvider.saveFreshnessToStack(input, food);
                        tag = input.m_41783_();
                    }
                }
            }
            if(tag != null && tag.m_128425_("freshness_data", 10)) {
                CompoundTag src = tag.m_128469_("freshness_data");
                if(src.m_128425_("decay_acc", 6)) {
                    double decay = src.m_128459_("decay_acc");
                    long spoil = readSpoilMax(src);
                    // A missing spoil_max falls back to food data; an ingredient with no spoil
                    // time is left out of the average.
                    if(spoil <= 0) {
                        FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
                        if(fd != null) {
                            spoil = fd.spoilTicks();
                        }
                    }
                    if(spoil > 0) {
                        // Clamped at 0 so an overdue ingredient counts as fully spoiled rather
                        // than negative.
                        totalFreshness += Math.max(0.0D, 1.0D - decay / spoil);
                        count++;
                    }
                }
            }
        }

        // With no ingredient freshness, the result keeps whatever assemble produced.
        if(count == 0) {
            return;
        }

        double avgFreshness = totalFreshness / count;
        // Halves the loss, e.g. an average of 0.6 gives 0.6 + 0.4 / 2 = 0.8.
        double resultFreshness = avgFreshness + (1.0D - avgFreshness) / 2.0D;

        long outputSpoilMax = 0L;
        FoodSpoilageData fd = Freshness.getFoodData(result.m_41720_());
        if(fd != null) {
            outputSpoilMax = fd.spoilTicks();
        }
        if(outputSpoilMax <= 0) {
            return;
        }

        // Converted back to ticks of the result's own spoil time, e.g. 0.8 with 2400 gives decay
        // 480.
        double outputDecay = (1.0D - resultFreshness) * outputSpoilMax;
        CompoundTag out = result.m_41784_();
        // A new compound replaces any freshness_data the result had.
        CompoundTag dest = new CompoundTag();
        dest.m_128347_("decay_acc", outputDecay);
        dest.m_128356_("spoil_max", outputSpoilMax);
        dest.m_128350_("_freshness", (float)resultFreshness);
        out.m_128365_("freshness_data", dest);
    }

    private static long readSpoilMax(CompoundTag src) {
        if(src.m_128425_("spoil_max", 3)) {
            return src.m_128451_("spoil_max");
        }
        if(src.m_128425_("spoil_max", 4)) {
            return src.m_128454_("spoil_max");
        }
        return 0L;
    }
}
