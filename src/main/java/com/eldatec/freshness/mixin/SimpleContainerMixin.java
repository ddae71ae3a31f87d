package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When items are added to a SimpleContainer, apply weighted freshness merging
 * between the source ItemStack and the existing slot, so that merged stacks
 * end up with averaged decay.
 *
 * Unlike SlotMixin (which merges at safeInsert HEAD), this captures pre-merge
 * state, lets vanilla's addItem run fully, then applies weighted merge in a RETURN callback.
 */
@Mixin(SimpleContainer.class)
public class SimpleContainerMixin {
	/** Per-call state captured at HEAD, consumed at RETURN. Uses replacement, not stack. */
	@Unique private ItemStack[] freshness$scPreSlots = null;
	@Unique private double freshness$scSrcDecay = 0.0;
	@Unique private long freshness$scSpoilMax = 0L;
	@Unique private boolean freshness$scHasSrc = false;

	@Inject(method = "addItem(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/item/ItemStack;",
			at = @At("HEAD"))
	private void capturePreMerge(ItemStack incoming, CallbackInfoReturnable<ItemStack> cir) {
		SimpleContainer self = (SimpleContainer) (Object) this;

		// Snapshot all slots for post-merge comparison.
		this.freshness$scPreSlots = new ItemStack[self.m_6643_()];
		for (int i = 0; i < this.freshness$scPreSlots.length; i++) {
			// Copies are required. A live reference would already show the post-merge count, so
			// pre and post would never differ and no merge would be detected.
			this.freshness$scPreSlots[i] = self.m_8020_(i).m_41777_();
		}

		// Capture source incoming freshness
		this.freshness$scHasSrc = hasFreshnessData(incoming);
		// Source values are read before addItem runs, so they describe the incoming stack as it
		// was given.
		this.freshness$scSrcDecay = getDecay(incoming);
		this.freshness$scSpoilMax = readSpoilMaxFromNbt(incoming);
	}

	@Inject(method = "addItem(Lnet/minecraft/world/item/ItemStack;)Lnet/minecraft/world/item/ItemStack;",
			at = @At("RETURN"))
	private void applyMerge(ItemStack incoming, CallbackInfoReturnable<ItemStack> cir) {
		// Only a RETURN that follows a HEAD on this instance has a snapshot to compare against.
		if (this.freshness$scPreSlots == null) {
			return;
		}

		SimpleContainer self = (SimpleContainer) (Object) this;
		double srcDecay = this.freshness$scSrcDecay;
		long spoilMax = this.freshness$scSpoilMax;
		boolean hasSrc = this.freshness$scHasSrc;

		// Detect vanilla merges by comparing pre-merge snapshot with current state.
		// A slot that existed before as the same item but now has more count = merge happened.
		// Empty slots that now have items = new insert (not a merge; leave as-is).
		for (int i = 0; i < this.freshness$scPreSlots.length; i++) {
			ItemStack pre = this.freshness$scPreSlots[i];
			if (pre.m_41619_()) continue; // was empty, not a merge

			ItemStack post = self.m_8020_(i);
			if (post.m_41619_()) continue; // now empty (defensive)
			if (post.m_41720_() != pre.m_41720_()) continue; // different item type, not a merge

			int oldCount = pre.m_41613_();
			int newCount = post.m_41613_();
			if (newCount <= oldCount) continue; // same or less — no merge happened

			int added = newCount - oldCount;

			// Merge happened: apply weighted decay
			double destDecay = getDecay(pre);
			boolean hasDest = hasFreshnessData(pre);

			// Spoil max comes from the source first, then from this slot's pre-merge NBT. Once
			// found, it is kept for the later slots in this loop.
			if (spoilMax <= 0L) {
				spoilMax = readSpoilMaxFromNbt(pre);
			}

			// Skip items without freshness data on either side
			if (!hasDest && !hasSrc) continue;

			// If only dest has freshness data, leave dest as-is.
			if (!hasSrc) continue;

			// Count-weighted mean. For example, 3 items at decay 100 plus 1 added at 500 gives
			// (300 + 500) / 4 = 200.
			double avgDecay = (oldCount * destDecay + added * srcDecay) / newCount;

			CompoundTag destTag = post.m_41784_();
			CompoundTag destData;
			// An existing freshness compound is reused so that keys not written below survive.
			if (destTag.m_128425_("freshness_data", 10)) {
				destData = destTag.m_128469_("freshness_data");
			} else {
				destData = new CompoundTag();
			}

			destData.m_128347_("decay_acc", avgDecay);

			if (spoilMax <= 0L) {
				FoodSpoilageData fd = Freshness.getFoodData(post.m_41720_());
				if (fd != null) {
					spoilMax = fd.spoilTicks();
				}
			}
			if (spoilMax > 0L) {
				// Freshness is the unspent fraction. For example, decay 200 against spoil max 1000
				// gives 0.8.
				destData.m_128350_("_freshness", (float) (1.0 - avgDecay / spoilMax));
				destData.m_128356_("spoil_max", spoilMax);
			}

			destTag.m_128365_("freshness_data", destData);

			// Reloading the capability from the written NBT stops its cached decay from replacing
			// the merged value.
			Optional<IFoodFreshness> opt = post.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
			opt.ifPresent(f -> f.deserializeNBT(destData));
		}

		// Clearing the snapshot makes a later RETURN without its own HEAD do nothing.
		this.freshness$scPreSlots = null;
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
		// The capability is used only below this spoil-duration threshold. At or above it, the
		// stack counts as having zero decay.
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
			// Spoil max may be stored as an int (type 3) or a long (type 4), and both are
			// accepted.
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
