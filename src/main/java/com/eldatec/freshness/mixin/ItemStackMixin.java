/*
 * Lets stacks of one item count as matching in isSameItemSameTags when their tags differ only in
 * freshness_data, and shows freshness through the item bar hooks. The three bar hooks share
 * getFreshnessForBar and change the vanilla result only for food whose spoil length is below
 * Long.MAX_VALUE / 2 and whose freshness is under 1.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Objects;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemStack.class)
public class ItemStackMixin {

	@Inject(method = "isSameItemSameTags", at = @At("HEAD"), cancellable = true)
	private static void ignoreFreshnessForStacking(ItemStack stack1, ItemStack stack2, CallbackInfoReturnable<Boolean> cir) {
		// An exact match keeps the vanilla result; different items also fall through to vanilla.
		boolean rawMatch = stack1.m_150930_(stack2.m_41720_()) && Objects.equals(stack1.m_41783_(), stack2.m_41783_());
		if (rawMatch) {
			return;
		}
		if (stack1.m_150930_(stack2.m_41720_())) {
			CompoundTag t1 = stripFreshnessTag(stack1.m_41783_());
			CompoundTag t2 = stripFreshnessTag(stack2.m_41783_());
			if (Objects.equals(t1, t2)) {
				cir.setReturnValue(true);
			}
		}
	}

	@Unique
	private static CompoundTag stripFreshnessTag(CompoundTag tag) {
		if (tag == null) return null;
		if (!tag.m_128441_("freshness_data")) return tag;
		CompoundTag copy = tag.m_6426_();
		copy.m_128473_("freshness_data");
		return copy.m_128456_() ? null : copy;
	}

	@Inject(method = "isBarVisible", at = @At("RETURN"), cancellable = true)
	private void freshness$isBarVisible(CallbackInfoReturnable<Boolean> cir) {
		// This hook only turns the bar on; a bar that vanilla already shows is left alone.
		if (cir.getReturnValue()) return;
		ItemStack self = (ItemStack) (Object) this;
		if (hasFreshnessBar(self)) {
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "getBarWidth", at = @At("RETURN"), cancellable = true)
	private void freshness$getBarWidth(CallbackInfoReturnable<Integer> cir) {
		ItemStack self = (ItemStack) (Object) this;
		double f = getFreshnessForBar(self);
		// At freshness 1 or above the vanilla width stays; otherwise it is 13 × freshness, so 0.4
		// gives round(5.2) = 5.
		if (f >= 1.0D) return;
		cir.setReturnValue(Math.round(13.0F * (float) f));
	}

	@Inject(method = "getBarColor", at = @At("RETURN"), cancellable = true)
	private void freshness$getBarColor(CallbackInfoReturnable<Integer> cir) {
		ItemStack self = (ItemStack) (Object) this;
		double f = getFreshnessForBar(self);
		if (f >= 1.0D) return;
		// Three bands, each with its own color value: 0.5 and above, from 0.21 up to 0.5, and
		// below 0.21.
		if (f >= 0.5D) {
			cir.setReturnValue(0x55FF55);
		} else if (f >= 0.21D) {
			cir.setReturnValue(0xFFFF55);
		} else {
			cir.setReturnValue(0xFF5555);
		}
	}

	/**
	 * A bar is forced only for food whose FoodSpoilageData spoilTicks is below Long.MAX_VALUE / 2
	 * and whose tag stores decay_acc.
	 */
	@Unique
	private static boolean hasFreshnessBar(ItemStack stack) {
		FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
		if (data == null || data.spoilTicks() >= Long.MAX_VALUE / 2) return false;
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("freshness_data", 10)) {
			return tag.m_128469_("freshness_data").m_128425_("decay_acc", 6);
		}
		return false;
	}

	/**
	 * Order of sources: stored _freshness, then 1 - decay_acc / spoilTicks floored at 0 (600 of
	 * 2400 gives 0.75), then the capability, and finally 1.0, which the callers treat as no
	 * override.
	 */
	@Unique
	private static double getFreshnessForBar(ItemStack stack) {
		FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
		if (data == null || data.spoilTicks() >= Long.MAX_VALUE / 2) return 1.0D;
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag fdata = tag.m_128469_("freshness_data");
			if (fdata.m_128425_("_freshness", 5)) {
				return fdata.m_128457_("_freshness");
			}
			if (fdata.m_128425_("decay_acc", 6)) {
				return Math.max(0.0D, 1.0D - fdata.m_128459_("decay_acc") / data.spoilTicks());
			}
		}
		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if (opt.isPresent() && opt.get().getSpoilDuration() < Long.MAX_VALUE / 2) {
			return opt.get().getFreshness();
		}
		return 1.0D;
	}
}
