/*
 * Blends freshness when items go into a player inventory through either add overload. The HEAD
 * hooks record every slot and read the incoming stack's decay, its spoil max and whether it
 * carries freshness_data. The RETURN hooks compare each slot with that record and rewrite each
 * slot that grew with a count-weighted decay. The four unique fields carry this state from HEAD to
 * RETURN of the same call, so the two hooks work only as a pair.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(Inventory.class)
public class InventoryMixin {

	/**
	 * Per-slot record taken at HEAD; null means no capture is pending, and applyInvMerge sets it
	 * back to null when done.
	 */
	@Unique
	private ItemStack[] freshness$preSlots = null;

	@Unique
	private double freshness$invSrcDecay = 0;

	@Unique
	private long freshness$invSpoilMax = 0;

	@Unique
	private boolean freshness$invHasSrc = false;

	@Inject(method = "add(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"))
	private void captureInvState1(ItemStack src, CallbackInfoReturnable<Boolean> cir) {
		captureInvState(src);
	}

	@Inject(method = "add(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"))
	private void applyInvMerge1(ItemStack src, CallbackInfoReturnable<Boolean> cir) {
		applyInvMerge();
	}

	@Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"))
	private void captureInvState2(int slot, ItemStack src, CallbackInfoReturnable<Boolean> cir) {
		captureInvState(src);
	}

	@Inject(method = "add(ILnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"))
	private void applyInvMerge2(int slot, ItemStack src, CallbackInfoReturnable<Boolean> cir) {
		applyInvMerge();
	}

	@Unique
	private void captureInvState(ItemStack src) {
		Inventory self = (Inventory) (Object) this;
		this.freshness$preSlots = new ItemStack[self.m_6643_()];
		for (int i = 0; i < freshness$preSlots.length; i++) {
			freshness$preSlots[i] = self.m_8020_(i).m_41777_();
		}
		// Source values are read at HEAD, so they describe src as it was before add ran.
		this.freshness$invSrcDecay = getDecay(src);
		this.freshness$invSpoilMax = readSpoilMaxFromNbt(src);
		this.freshness$invHasSrc = hasFreshnessData(src);
	}

	@Unique
	private void applyInvMerge() {
		if (this.freshness$preSlots == null) return;
		Inventory self = (Inventory) (Object) this;
		double srcDecay = this.freshness$invSrcDecay;
		long spoilMax = this.freshness$invSpoilMax;
		boolean hasSrc = this.freshness$invHasSrc;

		for (int i = 0; i < this.freshness$preSlots.length; i++) {
			ItemStack pre = this.freshness$preSlots[i];
			if (pre.m_41619_()) continue;
			ItemStack post = self.m_8020_(i);
			if (post.m_41619_() || post.m_41720_() != pre.m_41720_()) continue;
			int oldCount = pre.m_41613_();
			int newCount = post.m_41613_();
			// Only slots whose count grew are treated as receiving src items, and all of that
			// growth is credited to src.
			if (newCount <= oldCount) continue;
			int added = newCount - oldCount;
			double destDecay = getDecay(pre);
			boolean hasDest = hasFreshnessData(pre);
			// When src had no stored spoil_max, the slot's own value is used; because spoilMax is
			// a local, a value found here also carries over to later slots in this loop.
			if (spoilMax <= 0) spoilMax = readSpoilMaxFromNbt(pre);
			if (!hasDest && !hasSrc) continue;
			// Nothing is written unless src carried freshness_data, so a slot that receives
			// untagged items keeps its tag.
			if (!hasSrc) continue;
			// Example: 10 items at decay 200 plus 6 at decay 1000 gives (2000 + 6000) / 16 = 500.
			double avgDecay = (oldCount * destDecay + added * srcDecay) / newCount;

			CompoundTag destTag = post.m_41784_();
			CompoundTag destData;
			// An existing freshness_data compound is reused so its other keys survive; otherwise a
			// new one is created.
			if (destTag.m_128425_("freshness_data", 10)) {
				destData = destTag.m_128469_("freshness_data");
			} else {
				destData = new CompoundTag();
			}
			destData.m_128347_("decay_acc", avgDecay);
			// The item's FoodSpoilageData is the last fallback for the spoil length.
			if (spoilMax <= 0) {
				FoodSpoilageData fd = Freshness.getFoodData(post.m_41720_());
				if (fd != null) spoilMax = fd.spoilTicks();
			}
			// With spoilMax 2000 and decay 500, _freshness is 1 - 500 / 2000 = 0.75; when no
			// length is known, only decay_acc is written.
			if (spoilMax > 0) {
				destData.m_128350_("_freshness", (float) (1.0D - avgDecay / spoilMax));
				destData.m_128356_("spoil_max", spoilMax);
			}
			destTag.m_128365_("freshness_data", destData);

			// The capability is reloaded from the written compound so its in-memory values match
			// the tag.
			Optional<IFoodFreshness> opt = post.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
			opt.ifPresent(f -> f.deserializeNBT(destData));
		}
		// Cleared so that a RETURN with no matching HEAD capture stops at the null guard.
		this.freshness$preSlots = null;
	}

	/**
	 * Prefers decay_acc stored in the tag, then the capability's accumulated decay when its spoil
	 * duration is below Long.MAX_VALUE / 2, and otherwise 0.
	 */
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
		return 0;
	}

	@Unique
	private static boolean hasFreshnessData(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		return tag != null && tag.m_128425_("freshness_data", 10);
	}

	/**
	 * Returns 0 when freshness_data or spoil_max is missing; spoil_max is accepted as either tag
	 * type 3 or 4.
	 */
	@Unique
	private static long readSpoilMaxFromNbt(ItemStack stack) {
		CompoundTag tag = stack.m_41783_();
		if (tag == null || !tag.m_128425_("freshness_data", 10)) return 0;
		CompoundTag data = tag.m_128469_("freshness_data");
		if (data.m_128425_("spoil_max", 3)) return data.m_128451_("spoil_max");
		if (data.m_128425_("spoil_max", 4)) return data.m_128454_("spoil_max");
		return 0;
	}
}
