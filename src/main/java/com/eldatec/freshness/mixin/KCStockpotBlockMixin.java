/*
 * When a stockpot's recipe is set, stamps its result with freshness derived from the ingredients.
 * The hook reads the result and inputs fields by reflection and averages per-input freshness over
 * the inputs that have decay data. It gives back half the freshness lost and writes the matching
 * decay, spoil_max and freshness under the result's freshness_data tag. Any exception is
 * swallowed, so a missing field or a wrong type leaves the result untouched.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodFreshnessProvider;
import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.lang.reflect.Field;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Pseudo
@Mixin(targets = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.StockpotBlockEntity", remap = false)
public class KCStockpotBlockMixin {
	@Inject(method = "setRecipe", at = @At("RETURN"), remap = false)
	private void freshness$transferHalfDecay(Level level, CallbackInfo ci) {
		try {
			Field resultField = this.getClass().getDeclaredField("result");
			resultField.setAccessible(true);
			ItemStack result = (ItemStack) resultField.get(this);
			// An absent or empty result ends the hook before the inputs are read.
			if (result == null || result.m_41619_()) {
				return;
			}
			Field inputsField = this.getClass().getDeclaredField("inputs");
			inputsField.setAccessible(true);
			@SuppressWarnings("unchecked")
			NonNullList<ItemStack> inputs = (NonNullList<ItemStack>) inputsField.get(this);
			if (inputs == null) {
				return;
			}

			double totalFreshness = 0;
			int count = 0;
			for (ItemStack input : inputs) {
				if (input.m_41619_()) {
					continue;
				}
				CompoundTag tag = input.m_41783_();
				// Inputs lacking freshness_data first have it saved from their capability onto the
				// input stack itself, and only when the spoil duration is below Long.MAX_VALUE /
				// 2.
				if (tag == null || !tag.m_128425_("freshness_data", 10)) {
					Optional<IFoodFreshness> opt = input.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
					if (opt.isPresent()) {
						IFoodFreshness food = opt.get();
						if (food.getSpoilDuration() < Long.MAX_VALUE / 2) {
							FoodFreshnessProvider.saveFreshnessToStack(input, food);
							tag = input.m_41783_();
						}
					}
				}
				if (tag == null || !tag.m_128425_("freshness_data", 10)) {
					continue;
				}
				CompoundTag src = tag.m_128469_("freshness_data");
				// Without decay_acc an input is left out of the average, not counted as fresh.
				if (!src.m_128425_("decay_acc", 6)) {
					continue;
				}
				double decay = src.m_128459_("decay_acc");
				long spoil = readSpoilMax(src);
				// A tag spoil_max of 0 or less falls back to the item's registered spoil ticks; if
				// that is also missing, the input is skipped.
				if (spoil <= 0) {
					FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
					if (fd != null) {
						spoil = fd.spoilTicks();
					}
				}
				if (spoil <= 0) {
					continue;
				}
				// Each counted input adds 1 - decay/spoil, floored at 0: decay 5000 of 20000 adds
				// 0.75.
				totalFreshness += Math.max(0, 1.0 - decay / spoil);
				count++;
			}

			// With no counted input, the result keeps whatever freshness it already had.
			if (count == 0) {
				return;
			}
			// Example: 0.75 and 0.25 average 0.5, and the result then gets 0.5 + 0.5/2 = 0.75.
			double avgFreshness = totalFreshness / count;
			// the cooked result recovers half of the lost freshness
			double resultFreshness = avgFreshness + (1.0 - avgFreshness) / 2.0;

			long outputSpoilMax = 0;
			FoodSpoilageData fd = Freshness.getFoodData(result.m_41720_());
			if (fd != null) {
				outputSpoilMax = fd.spoilTicks();
			}
			if (outputSpoilMax <= 0) {
				return;
			}

			// Decay is rescaled to the result's spoil ticks: 0.75 freshness with 8000 ticks gives
			// 2000.
			double outputDecay = (1.0 - resultFreshness) * outputSpoilMax;
			CompoundTag out = result.m_41784_();
			CompoundTag dest = new CompoundTag();
			dest.m_128347_("decay_acc", outputDecay);
			dest.m_128356_("spoil_max", outputSpoilMax);
			dest.m_128350_("_freshness", (float) resultFreshness);
			out.m_128365_("freshness_data", dest);
		} catch (Exception ignored) {
		}
	}

	private static long readSpoilMax(CompoundTag src) {
		if (src.m_128425_("spoil_max", 3)) {
			return src.m_128451_("spoil_max");
		} else if (src.m_128425_("spoil_max", 4)) {
			return src.m_128454_("spoil_max");
		}
		return 0L;
	}
}
