package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercept Slot.safeInsert to apply weighted freshness merging
 * when stacks of the same item are stacked together.
 *
 * Only modifies NBT when dest is non-empty, the source carries freshness data
 * and at least one item will be transferred.
 */
@Mixin(Slot.class)
public class SlotMixin {
	@Inject(method = "safeInsert(Lnet/minecraft/world/item/ItemStack;I)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
	private void mergeFreshnessOnSafeInsert(ItemStack src, int maxCount, CallbackInfoReturnable<ItemStack> cir) {
		Slot self = (Slot) (Object) this;
		ItemStack dest = self.m_7993_();
		if (dest.m_41619_() || src.m_41619_() || dest.m_41720_() != src.m_41720_()) {
			return;
		}

		if (!hasFreshnessData(dest) && !hasFreshnessData(src)) {
			return;
		}
		// A destination with data but a source without it is left untouched. Only a source
		// carrying data triggers a merge.
		if (!hasFreshnessData(src)) {
			return;
		}

		// Merge NBT before vanilla transfers items so that copy preserves the merged decay.
		double destDecay = getDecay(dest);
		double srcDecay = getDecay(src);
		// The destination's stored spoil max is preferred, and the source's is used only when the
		// destination has none.
		long spoilMax = readSpoilMaxFromNbt(dest);
		if (spoilMax <= 0L) {
			spoilMax = readSpoilMaxFromNbt(src);
		}

		int oldCount = dest.m_41613_();
		// Clamp three ways: transferable from src, request size, and the room left below the slot's
		// limit. Without the third clamp the merged NBT would claim a count larger than dest's cap.
		int toAdd = Math.min(src.m_41613_(), Math.min(maxCount, self.m_5866_(src) - oldCount));
		// This covers a full destination or a zero request. Writing here would change decay
		// without any items arriving.
		if (toAdd <= 0) {
			// Nothing will be transferred. Never write.
			return;
		}
		int total = oldCount + toAdd;
		// For example, 60 items at decay 100 plus 4 at 500 gives (6000 + 2000) / 64 = 125.
		double avgDecay = (oldCount * destDecay + toAdd * srcDecay) / total;

		CompoundTag destTag = dest.m_41784_();
		CompoundTag destData;
		// An existing compound is reused so its other keys are kept. A new one is attached by the
		// put below.
		if (destTag.m_128425_("freshness_data", 10)) {
			destData = destTag.m_128469_("freshness_data");
		} else {
			destData = new CompoundTag();
		}

		destData.m_128347_("decay_acc", avgDecay);

		// Also update spoil_max and _freshness if we have info
		if (spoilMax <= 0L) {
			FoodSpoilageData fd = Freshness.getFoodData(dest.m_41720_());
			if (fd != null) {
				spoilMax = fd.spoilTicks();
			}
		}
		if (spoilMax > 0L) {
			// For example, decay 125 against spoil max 1000 stores freshness 0.875.
			destData.m_128350_("_freshness", (float) (1.0 - avgDecay / spoilMax));
			destData.m_128356_("spoil_max", spoilMax);
		}

		destTag.m_128365_("freshness_data", destData);

		// Sync capability cache so it doesn't overwrite our merged value on next check
		Optional<IFoodFreshness> opt = dest.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		opt.ifPresent(f -> f.deserializeNBT(destData));
	}

	/** Reads accumulated decay from NBT, falling back to the freshness capability. */
	@Unique
	private static double getDecay(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag data = tag.m_128469_("freshness_data");
			if (data.m_128425_("decay_acc", 6)) {
				return data.m_128459_("decay_acc");
			}
		}
		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		// The capability is used only below this spoil-duration threshold. Otherwise, decay is
		// zero.
		if (opt.isPresent() && opt.get().getSpoilDuration() < Long.MAX_VALUE / 2) {
			return opt.get().getAccumulatedDecay();
		}
		return 0.0;
	}

	@Unique
	private static boolean hasFreshnessData(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128425_("freshness_data", 10);
	}

	/** Reads spoil_max stored either as int or long; 0 if absent. */
	@Unique
	private static long readSpoilMaxFromNbt(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag data = tag.m_128469_("freshness_data");
			// Spoil max may be stored as an int (type 3) or a long (type 4).
			if (data.m_128425_("spoil_max", 3)) {
				return data.m_128451_("spoil_max");
			}
			if (data.m_128425_("spoil_max", 4)) {
				return data.m_128454_("spoil_max");
			}
			return 0L;
		}
		return 0L;
	}

}
