/*
 * Keeps freshness consistent when a container menu merges stacks through moveItemStackTo. The head
 * hook records each slot's stack and the source stack in two per-menu fields. The return hook
 * compares each slot with its record. Where the same item grew, it sets that slot's decay to the
 * count-weighted average of old and incoming decay and loads the result into the stack's
 * capability. The return hook then clears the records, so each move is handled once and relies on
 * the head hook having run first.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerMenu.class)
public class QuickMoveMixin {
	/**
	 * Null between moves; the return hook does nothing while it is null.
	 */
	@Unique
	private ItemStack[] freshness$quickPreSlots = null;
	@Unique
	private ItemStack freshness$quickPreSrc = ItemStack.f_41583_;

	@Inject(method = "moveItemStackTo", at = @At("HEAD"))
	private void captureState(ItemStack src, int startSlot, int endSlot, boolean reverse, CallbackInfoReturnable<Boolean> cir) {
		AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
		freshness$quickPreSlots = new ItemStack[self.f_38839_.size()];
		for (int i = 0; i < freshness$quickPreSlots.length; i++) {
			freshness$quickPreSlots[i] = self.f_38839_.get(i).m_7993_().m_41777_();
		}
		freshness$quickPreSrc = src.m_41777_();
	}

	@Inject(method = "moveItemStackTo", at = @At("RETURN"))
	private void applyMerge(ItemStack src, int startSlot, int endSlot, boolean reverse, CallbackInfoReturnable<Boolean> cir) {
		if (freshness$quickPreSlots == null) {
			return;
		}
		AbstractContainerMenu self = (AbstractContainerMenu) (Object) this;
		// The source's spoil_max is resolved once and reused for every slot that grew; if it is
		// unknown, the first grown slot's value is kept for the rest.
		double srcDecay = getDecay(freshness$quickPreSrc);
		long spoilMax = resolveSpoilMax(freshness$quickPreSrc, null);
		boolean hasSrc = hasFreshnessData(freshness$quickPreSrc);

		for (int i = 0; i < freshness$quickPreSlots.length; i++) {
			ItemStack pre = freshness$quickPreSlots[i];
			if (pre.m_41619_()) {
				continue;
			}
			ItemStack post = self.f_38839_.get(i).m_7993_();
			if (post.m_41619_()) continue;
			if (post.m_41720_() != pre.m_41720_()) continue;
			int oldCount = pre.m_41613_();
			int newCount = post.m_41613_();
			// Only slots whose count rose on the same item received items, and a slot that was
			// empty before is skipped, so a stack moved into an empty slot keeps its own tag.
			if (newCount <= oldCount) continue;

			int added = newCount - oldCount;
			double destDecay = getDecay(pre);
			boolean hasDest = hasFreshnessData(pre);

			if (spoilMax <= 0) {
				spoilMax = resolveSpoilMax(pre, null);
			}

			// Merging happens only when the source stack had freshness_data; a destination without
			// it uses its capability decay, or 0.
			if ((hasDest || hasSrc) && hasSrc) {
				// decay of the merged stack is the count-weighted average
				double avgDecay = (oldCount * destDecay + added * srcDecay) / newCount;
				// For example, 10 items at decay 100 joined by 5 at decay 400 store (1000 + 2000)
				// / 15 = 200; other keys already in freshness_data are kept.
				CompoundTag destTag = post.m_41784_();
				CompoundTag destData;
				if (destTag.m_128425_("freshness_data", 10)) {
					destData = destTag.m_128469_("freshness_data");
				} else {
					destData = new CompoundTag();
				}
				destData.m_128347_("decay_acc", avgDecay);
				if (spoilMax <= 0) {
					FoodSpoilageData fd = Freshness.getFoodData(post.m_41720_());
					if (fd != null) {
						spoilMax = fd.spoilTicks();
					}
				}
				// Freshness and spoil_max are written only when a spoil length is known; otherwise
				// only decay_acc is updated.
				if (spoilMax > 0) {
					destData.m_128350_("_freshness", (float) (1.0 - avgDecay / spoilMax));
					destData.m_128356_("spoil_max", spoilMax);
				}
				destTag.m_128365_("freshness_data", destData);

				Optional<IFoodFreshness> opt = post.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
				opt.ifPresent(f -> f.deserializeNBT(destData));
			}
		}
		freshness$quickPreSlots = null;
		freshness$quickPreSrc = ItemStack.f_41583_;
	}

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

	@Unique
	private static long resolveSpoilMax(ItemStack first, ItemStack second) {
		long found = readSpoilMaxFromNbt(first);
		if (found > 0) return found;
		if (second != null) {
			found = readSpoilMaxFromNbt(second);
			if (found > 0) return found;
		}
		FoodSpoilageData fd = first != null ? Freshness.getFoodData(first.m_41720_()) : null;
		if (fd != null) return fd.spoilTicks();
		if (second != null) {
			fd = Freshness.getFoodData(second.m_41720_());
			if (fd != null) return fd.spoilTicks();
		}
		return 0L;
	}

	@Unique
	private static long readSpoilMaxFromNbt(ItemStack stack) {
		if (stack == null) return 0L;
		CompoundTag tag = stack.m_41783_();
		if (tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag data = tag.m_128469_("freshness_data");
			if (data.m_128425_("spoil_max", 3)) {
				return data.m_128451_("spoil_max");
			} else if (data.m_128425_("spoil_max", 4)) {
				return data.m_128454_("spoil_max");
			}
		}
		return 0L;
	}
}
