/*
 * Keeps freshness consistent on dropped item entities on the server. The HEAD hook merges matching
 * neighbors and records what each neighbor has left. It also records this stack's count, decay and
 * spoil max before ticking spoilage. The RETURN hook uses those records: when the tick body raised
 * the count, it credits the extra items to the recorded neighbors and rewrites freshness_data with
 * the new count-weighted decay. freshness$captured ties each RETURN to a HEAD that got past its
 * early checks.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.EnvironmentChecker;
import com.eldatec.freshness.FoodFreshnessProvider;
import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.FreshnessEventHandler;
import com.eldatec.freshness.IFoodFreshness;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Each tick, pulls entities of the same item and tags within 0.5 blocks into this stack with decay
 * averaged by count. It then advances spoilage and swaps a fully spoiled stack for its spoil result.
 */
@Mixin(ItemEntity.class)
public class ItemEntityMixin {

	/**
	 * Count, decay and spoil max at the end of the HEAD hook form the baseline that RETURN
	 * measures growth against; freshness$preSpoilMax also survives into the next tick's merge.
	 */
	@Unique
	private int freshness$preCount = 0;

	@Unique
	private double freshness$preDecay = 0;

	@Unique
	private long freshness$preSpoilMax = 0;

	/**
	 * Set by HEAD once its early checks pass and cleared by RETURN, so a tick that stopped early
	 * at HEAD is not blended at RETURN.
	 */
	@Unique
	private boolean freshness$captured = false;

	/**
	 * Parallel arrays with one entry per matching neighbor, in the order the second loop visits
	 * them: the count left, decay and spoil max after this tick's merge.
	 */
	@Unique
	private int[] freshness$nearbyCounts = null;

	@Unique
	private double[] freshness$nearbyDecays = null;

	@Unique
	private long[] freshness$nearbySpoilMaxs = null;

	@Inject(method = "tick", at = @At("HEAD"))
	private void onItemEntityTick(CallbackInfo ci) {
		ItemEntity self = (ItemEntity) (Object) this;
		// When the level's f_46443_ flag is set nothing happens here and captured is not set, and
		// the RETURN hook checks the same flag.
		if (self.m_9236_().f_46443_) return;
		ItemStack stack = self.m_32055_();
		if (stack.m_41619_()) return;

		// Shulker box contents are ticked whether or not the box itself is food.
		if (FreshnessEventHandler.isShulkerBoxItem(stack)) {
			FreshnessEventHandler.tickShulkerBoxContents(stack, self.m_9236_(), self.m_20183_());
		}

		this.freshness$captured = true;

		Item myItem = stack.m_41720_();
		List<ItemEntity> nearby = self.m_9236_().m_45976_(ItemEntity.class,
				self.m_20191_().m_82400_(0.5));
		// This first pass only counts matches to size the arrays; the second loop must apply the
		// same filters or idx could run past n.
		int n = 0;
		for (ItemEntity other : nearby) {
			if (other == self || !other.m_6084_() || other.m_32055_().m_41619_()) continue;
			if (other.m_32055_().m_41720_() != myItem || !ItemStack.m_150942_(stack, other.m_32055_())) continue;
			n++;
		}
		this.freshness$nearbyCounts = new int[n];
		this.freshness$nearbyDecays = new double[n];
		this.freshness$nearbySpoilMaxs = new long[n];
		int idx = 0;
		for (ItemEntity other : nearby) {
			if (other == self || !other.m_6084_() || other.m_32055_().m_41619_()) continue;
			if (other.m_32055_().m_41720_() != myItem || !ItemStack.m_150942_(stack, other.m_32055_())) continue;
			ItemStack otherStack = other.m_32055_();
			// Transfer is bounded by what the other stack holds and by the room left below
			// m_41741_; with 60 held, m_41741_ at 64 and 10 offered, 4 move and 6 remain.
			int maxTransfer = Math.min(otherStack.m_41613_(), stack.m_41741_() - stack.m_41613_());
			// Merge: mix freshness, then actually transfer items
			if (maxTransfer > 0) {
				double myDecay = getDecay(stack);
				double otherDecay = getDecay(otherStack);
				// Only food that carries freshness data gets it written; other items keep their tags.
				boolean tagged = hasFreshnessData(stack) || hasFreshnessData(otherStack);
				// freshness$preSpoilMax still holds the value from the previous tick's HEAD, or 0
				// on the first tick, so the other stack's tag and then FoodSpoilageData are tried
				// after it.
				long spoilMax = this.freshness$preSpoilMax;
				if (spoilMax <= 0) spoilMax = readSpoilMaxFromNbt(otherStack);
				if (spoilMax <= 0) {
					FoodSpoilageData fd = Freshness.getFoodData(stack.m_41720_());
					if (fd != null) spoilMax = fd.spoilTicks();
				}
				int oldCount = stack.m_41613_();
				int newCount = oldCount + maxTransfer;
				// Example: 60 items at decay 100 taking 4 at decay 500 gives (6000 + 2000) / 64 =
				// 125.
				double avgDecay = (oldCount * myDecay + maxTransfer * otherDecay) / newCount;
				stack.m_41764_(newCount);
				otherStack.m_41774_(maxTransfer);
				// An emptied neighbor is discarded, but its zero count is still recorded below, so
				// it contributes nothing at RETURN.
				if (otherStack.m_41619_()) other.m_146870_();
				// Write freshness data
				if (tagged) {
					CompoundTag tag = stack.m_41784_();
					CompoundTag destData;
					if (tag.m_128425_("freshness_data", 10)) {
						destData = tag.m_128469_("freshness_data");
					} else {
						destData = new CompoundTag();
					}
					destData.m_128347_("decay_acc", avgDecay);
					if (spoilMax > 0) {
						destData.m_128350_("_freshness", (float) (1.0D - avgDecay / spoilMax));
						destData.m_128356_("spoil_max", spoilMax);
					}
					tag.m_128365_("freshness_data", destData);
					Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
					opt.ifPresent(f -> f.deserializeNBT(destData));
				}
			}
			// Snapshot remaining nearby stack
			this.freshness$nearbyCounts[idx] = otherStack.m_41613_();
			this.freshness$nearbyDecays[idx] = getDecay(otherStack);
			this.freshness$nearbySpoilMaxs[idx] = readSpoilMaxFromNbt(otherStack);
			idx++;
		}

		// Capture pre state for the merge at tick return
		this.freshness$preCount = stack.m_41613_();
		// Recorded after the merges, so RETURN measures only the growth that happens during the
		// vanilla tick body.
		this.freshness$preDecay = getDecay(stack);
		this.freshness$preSpoilMax = readSpoilMaxFromNbt(stack);

		Optional<IFoodFreshness> optional = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		// A stack without the capability, or with a spoil duration of at least Long.MAX_VALUE / 2,
		// is merged but never ticked.
		if (optional.isEmpty()) return;

		IFoodFreshness food = optional.get();
		if (food.getSpoilDuration() >= Long.MAX_VALUE / 2) return;

		// A birth tick of 0 is treated as unset: birth tick and decay are restored from the tag
		// when present, else the birth tick starts at the level's m_46467_ value and the decay is
		// left as the capability holds it.
		if (food.getBirthTick() == 0) {
			CompoundTag tag = stack.m_41783_();
			if (tag != null && tag.m_128425_("freshness_data", 10)) {
				CompoundTag saved = tag.m_128469_("freshness_data");
				food.setBirthTick(saved.m_128425_("birth_tick", 4) ?
						saved.m_128454_("birth_tick") : self.m_9236_().m_46467_());
				food.setAccumulatedDecay(saved.m_128425_("decay_acc", 6) ?
						saved.m_128459_("decay_acc") : 0);
			} else {
				food.setBirthTick(self.m_9236_().m_46467_());
			}
		}

		double multiplier = EnvironmentChecker.getItemEntityMultiplier(self);
		food.tickSpoilage(stack.m_41720_(), multiplier);

		// Writing back after every tick keeps the tag in step with the capability, and getDecay
		// and the merges read the tag first.
		FoodFreshnessProvider.saveFreshnessToStack(stack, food);

		// At freshness 0 or below, the stack becomes its spoil result at the same count, plus the
		// same count of container items dropped at the entity's position; with no spoil result it
		// becomes ItemStack.f_41583_.
		if (food.getFreshness() <= 0) {
			FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
			if (data != null && data.spoilResult() != null) {
				int count = stack.m_41613_();
				ItemStack spoiled = new ItemStack(data.spoilResult(), count);
				self.m_32045_(spoiled);
				if (data.containerResult() != null) {
					ItemStack containerItem = new ItemStack(data.containerResult(), count);
					ItemEntity containerEntity = new ItemEntity(self.m_9236_(),
							self.m_20185_(), self.m_20186_(), self.m_20189_(), containerItem);
					self.m_9236_().m_7967_(containerEntity);
				}
			} else {
				self.m_32045_(ItemStack.f_41583_);
			}
		}
	}

	@Inject(method = "tick", at = @At("RETURN"))
	private void freshness$onTickReturn(CallbackInfo ci) {
		// Cleared at once so each HEAD capture is used at most once.
		if (!this.freshness$captured) return;
		this.freshness$captured = false;
		ItemEntity self = (ItemEntity) (Object) this;
		if (self.m_9236_().f_46443_) return;
		ItemStack stack = self.m_32055_();
		if (stack.m_41619_()) return;
		// A stack without freshness data, such as one that is not food, keeps its tag as it is.
		if (!hasFreshnessData(stack)) return;
		int newCount = stack.m_41613_();
		// Only growth beyond the HEAD count is blended; a stack that shrank or stayed the same
		// keeps the decay written at HEAD.
		if (newCount <= this.freshness$preCount) return;
		int added = newCount - this.freshness$preCount;
		double totalDecay = this.freshness$preCount * this.freshness$preDecay;
		long spoilMax = this.freshness$preSpoilMax;
		if (spoilMax <= 0) {
			FoodSpoilageData fd = Freshness.getFoodData(stack.m_41720_());
			if (fd != null) spoilMax = fd.spoilTicks();
		}
		// Attribute the added items to the nearby stacks snapshotted at the head of the tick
		if (this.freshness$nearbyCounts != null) {
			// Added items are taken from neighbors in record order, each up to its remaining count
			// at its recorded decay, and items beyond all records add no decay. Example: 20 at
			// decay 100 growing to 30, with records of 4 at 500 and 8 at 300, gives (2000 + 2000 +
			// 1800) / 30 ≈ 193.3.
			for (int i = 0; i < this.freshness$nearbyCounts.length && added > 0; i++) {
				// A neighbor's spoil max is used only when neither this stack's record nor
				// FoodSpoilageData supplied one.
				if (this.freshness$nearbySpoilMaxs[i] > 0 && spoilMax <= 0) {
					spoilMax = this.freshness$nearbySpoilMaxs[i];
				}
				int toTake = Math.min(added, this.freshness$nearbyCounts[i]);
				totalDecay += toTake * this.freshness$nearbyDecays[i];
				added -= toTake;
			}
		}
		double avgDecay = totalDecay / newCount;

		CompoundTag tag = stack.m_41784_();
		CompoundTag destData;
		if (tag.m_128425_("freshness_data", 10)) {
			destData = tag.m_128469_("freshness_data");
		} else {
			destData = new CompoundTag();
		}
		if (spoilMax <= 0) {
			FoodSpoilageData fd = Freshness.getFoodData(stack.m_41720_());
			if (fd != null) spoilMax = fd.spoilTicks();
		}
		destData.m_128347_("decay_acc", avgDecay);
		if (spoilMax > 0) {
			destData.m_128350_("_freshness", (float) (1.0D - avgDecay / spoilMax));
			destData.m_128356_("spoil_max", spoilMax);
		}
		tag.m_128365_("freshness_data", destData);

		// The capability is reloaded so its in-memory decay matches the blended tag.
		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		opt.ifPresent(f -> f.deserializeNBT(destData));
	}

	/**
	 * Uses decay_acc from the tag first, then the capability's accumulated decay when its spoil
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
	 * Returns 0 when freshness_data or spoil_max is missing; spoil_max is read as either tag type
	 * 3 or 4.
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
