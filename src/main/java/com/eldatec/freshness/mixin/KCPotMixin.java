/*
 * When a pot starts cooking, gives its result a freshness derived from the ingredients. The hook
 * reads the result and inputs fields by reflection and averages the freshness of the inputs that
 * carry decay data. It restores half of the freshness lost, then stores the matching decay under
 * the result's freshness_data tag, replacing any earlier entry. Any reflection or other exception
 * is swallowed, which leaves the result unchanged.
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
@Mixin(targets = "com.github.ysbbbbbb.kaleidoscopecookery.blockentity.kitchen.PotBlockEntity", remap = false)
public class KCPotMixin {
	@Inject(method = "startCooking", at = @At("RETURN"), remap = false)
	private void freshness$transferDecay(Level level, CallbackInfo ci) {
		try {
			Field resultField = this.getClass().getDeclaredField("result");
			resultField.setAccessible(true);
			ItemStack result = (ItemStack) resultField.get(this);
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
				// An input with no freshness_data first gets it saved from its capability, but
				// only if its spoil duration is below Long.MAX_VALUE / 2; this writes onto the
				// input stack itself.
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
				// Inputs without decay_acc are left out of the average rather than counted as
				// fresh.
				if (!src.m_128425_("decay_acc", 6)) {
					continue;
				}
				double decay = src.m_128459_("decay_acc");
				long spoil = readSpoilMax(src);
				// spoil_max from the tag takes precedence, and the item's registered spoil ticks
				// are the fallback; an input with neither is skipped.
				if (spoil <= 0) {
					FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
					if (fd != null) {
						spoil = fd.spoilTicks();
					}
				}
				if (spoil <= 0) {
					continue;
				}
				// Per-input freshness is 1 - decay/spoil, floored at 0: decay 3000 of 10000 gives
				// 0.7, and decay beyond spoil counts as 0.
				totalFreshness += Math.max(0, 1.0 - decay / spoil);
				count++;
			}

			if (count == 0) {
				return;
			}
			// Example: inputs at 0.6 and 1.0 average 0.8, and the result then gets 0.8 + 0.2/2 =
			// 0.9.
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

			// Decay is rescaled to the result's own spoil ticks: freshness 0.9 with 24000 ticks
			// gives 2400.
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

	/**
	 * Accepts spoil_max stored under either of two tag types and returns 0 when it is absent,
	 * which callers treat as unknown.
	 */
	private static long readSpoilMax(CompoundTag src) {
		if (src.m_128425_("spoil_max", 3)) {
			return src.m_128451_("spoil_max");
		} else if (src.m_128425_("spoil_max", 4)) {
			return src.m_128454_("spoil_max");
		}
		return 0L;
	}
}
