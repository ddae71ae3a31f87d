/*
 * Carries freshness through every single-item recipe assembly by rewriting the freshness_data of
 * the stack the recipe returns. Only the first container slot is read as the input. Its decay and
 * spoil_max come from its tag, or from its capability saved onto that tag, with the item's
 * registered spoil ticks as the fallback. The result keeps half of the freshness the input lost,
 * rescaled to the result's own spoil ticks.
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
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.SingleItemRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SingleItemRecipe.class)
public class KCSteamerMixin {
	@Inject(method = "assemble(Lnet/minecraft/world/Container;Lnet/minecraft/core/RegistryAccess;)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"), cancellable = true)
	private void freshness$transferHalfDecay(Container container, RegistryAccess access, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack result = cir.getReturnValue();
		if (result.m_41619_()) {
			return;
		}
		ItemStack input = container.m_8020_(0);
		if (input.m_41619_()) {
			return;
		}

		// Decay stays 0 when decay_acc is missing, so such an input counts as fully fresh.
		double decay = 0;
		long inputSpoilMax = 0;

		CompoundTag srcTag = input.m_41783_();
		// When the input lacks freshness_data, it is saved from the capability onto the input
		// stack itself, and only if the spoil duration is below Long.MAX_VALUE / 2.
		if (srcTag == null || !srcTag.m_128425_("freshness_data", 10)) {
			Optional<IFoodFreshness> opt = input.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
			if (opt.isPresent()) {
				IFoodFreshness food = opt.get();
				if (food.getSpoilDuration() < Long.MAX_VALUE / 2) {
					FoodFreshnessProvider.saveFreshnessToStack(input, food);
					srcTag = input.m_41783_();
				}
			}
		}
		if (srcTag != null && srcTag.m_128425_("freshness_data", 10)) {
			CompoundTag src = srcTag.m_128469_("freshness_data");
			if (src.m_128425_("decay_acc", 6)) {
				decay = src.m_128459_("decay_acc");
			}
			if (src.m_128425_("spoil_max", 3)) {
				inputSpoilMax = src.m_128451_("spoil_max");
			} else if (src.m_128425_("spoil_max", 4)) {
				inputSpoilMax = src.m_128454_("spoil_max");
			}
		}
		if (inputSpoilMax <= 0) {
			FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
			if (fd != null) {
				inputSpoilMax = fd.spoilTicks();
			}
		}
		// Without any spoil length the input's freshness cannot be computed, so the result is left
		// as assembled.
		if (inputSpoilMax <= 0) {
			return;
		}
		// Example: decay 3000 of 10000 ticks gives 0.7, and the result gets 0.7 + 0.3/2 = 0.85.
		double inputFreshness = Math.max(0, 1.0 - decay / inputSpoilMax);
		// the result recovers half of the lost freshness
		double resultFreshness = inputFreshness + (1.0 - inputFreshness) / 2.0;
		long outputSpoilMax = 0;

		FoodSpoilageData fd = Freshness.getFoodData(result.m_41720_());
		if (fd != null) {
			outputSpoilMax = fd.spoilTicks();
		}
		if (outputSpoilMax <= 0) {
			return;
		}
		double outputDecay = (1.0 - resultFreshness) * outputSpoilMax;
		CompoundTag dest = new CompoundTag();
		dest.m_128347_("decay_acc", outputDecay);
		dest.m_128356_("spoil_max", outputSpoilMax);
		dest.m_128350_("_freshness", (float) resultFreshness);

		// The returned stack is edited in place, so no new return value is set; any freshness_data
		// already on it is replaced.
		CompoundTag resultTag = result.m_41784_();
		resultTag.m_128365_("freshness_data", dest);
	}
}
