/*
 * Advances food spoilage inside containers whenever a container menu broadcasts changes, by
 * walking the menu's slots and visiting each distinct backing container once. A container is
 * processed only if it is not one of the excluded types and getContainerLevel gives it a level
 * whose f_46443_ flag is false. A static map records the game time at which each container was
 * last processed, so several menus open on the same container tick its food at most once per game
 * time. For each perishable stack, the capability is seeded from saved NBT if needed, ticked with
 * the environment multiplier and written back. A stack whose freshness reaches zero becomes its
 * spoil result plus any container item.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.EnvironmentChecker;
import com.eldatec.freshness.FoodFreshnessProvider;
import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCapability;
import com.eldatec.freshness.IFoodFreshness;

import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {

	/**
	 * The menu's slot list; each slot's f_40218_ is the container that the spoilage pass reaches
	 * through it.
	 */
	@Shadow
	@Final
	public NonNullList<Slot> f_38839_;

	/**
	 * Shared by all menus and keyed weakly, so an entry lasts only while the container is
	 * reachable elsewhere; the value is the m_46467_ time of the last pass.
	 */
	private static final Map<Container, Long> LAST_TICKED = new WeakHashMap<>();

	private final Set<Container> freshness$tickedContainers = new HashSet<>();

	@Inject(method = "broadcastChanges", at = @At("HEAD"))
	private void onBroadcastChanges(CallbackInfo ci) {
		// The set only removes duplicates within a single call, so it is emptied first; otherwise
		// a container would be skipped on every later broadcast.
		this.freshness$tickedContainers.clear();

		for (Slot slot : this.f_38839_) {
			Container container = slot.f_40218_;
			// add returns false for a container already reached through an earlier slot, so a
			// 27-slot container is scanned once, not 27 times.
			if (container == null || !this.freshness$tickedContainers.add(container)) {
				continue;
			}
			if (container instanceof Inventory
					|| container instanceof CraftingContainer
					|| container instanceof ResultContainer
					|| container instanceof PlayerEnderChestContainer
					|| container instanceof BlockEntity) {
				continue;
			}
			Level level = getContainerLevel(container);
			if (level != null && !level.f_46443_) {
				long gameTime = level.m_46467_();
				Long last = LAST_TICKED.get(container);
				// A second menu on the same container broadcasting at the same game time finds its
				// own time here and skips, so no item decays twice in one tick.
				if (last != null && last == gameTime) {
					continue;
				}
				LAST_TICKED.put(container, gameTime);
			}
			if (level == null || level.f_46443_) {
				continue;
			}
			BlockPos pos = getContainerPos(container);
			for (int i = 0; i < container.m_6643_(); i++) {
				ItemStack stack = container.m_8020_(i);
				if (stack.m_41619_()) {
					continue;
				}
				Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
				if (opt.isEmpty()) {
					continue;
				}
				IFoodFreshness food = opt.get();
				// A spoil duration of at least Long.MAX_VALUE / 2 marks the item as non-perishable
				// for this pass.
				if (food.getSpoilDuration() >= Long.MAX_VALUE / 2) {
					continue;
				}

				// A birth tick of 0 is taken to mean the capability has not been seeded; it is
				// filled from freshness_data, with birth_tick defaulting to the current game time
				// and decay_acc to 0.
				if (food.getBirthTick() == 0L) {
					CompoundTag tag = stack.m_41783_();
					if (tag != null && tag.m_128425_("freshness_data", 10)) {
						CompoundTag saved = tag.m_128469_("freshness_data");
						food.setBirthTick(saved.m_128425_("birth_tick", 4)
								? saved.m_128454_("birth_tick") : level.m_46467_());
						food.setAccumulatedDecay(saved.m_128425_("decay_acc", 6)
								? saved.m_128459_("decay_acc") : 0.0);
					} else {
						food.setBirthTick(level.m_46467_());
					}
				}

				double multiplier = EnvironmentChecker.getMultiplier(level, pos, false);
				food.tickSpoilage(stack.m_41720_(), multiplier);
				FoodFreshnessProvider.saveFreshnessToStack(stack, food);

				// Conversion starts once freshness is at or below zero.
				if (food.getFreshness() <= 0.0) {
					FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
					if (data != null && data.spoilResult() != null) {
						int count = stack.m_41613_();
						ItemStack spoilStack = new ItemStack(data.spoilResult(), count);
						boolean stacked = false;
						for (int c = 0; c < container.m_6643_(); c++) {
							ItemStack existing = container.m_8020_(c);
							if (!existing.m_41619_()
									&& existing.m_41613_() < existing.m_41741_()
									&& ItemStack.m_150942_(existing, spoilStack)
									&& existing.m_41613_() + count <= existing.m_41741_()) {
								// The merge runs before m_41769_ so that the count it reads as
								// oldCount is the count before the spoiled units are added.
								mergeSpoilageIntoExisting(existing, count);
								existing.m_41769_(count);
								// Slot i is emptied because all of its units now live in the
								// merged stack.
								container.m_6836_(i, ItemStack.f_41583_);
								stacked = true;
								break;
							}
						}
						if (!stacked) {
							// With no stack able to take the full count, the spoil result replaces
							// the food in slot i with the same count.
							container.m_6836_(i, spoilStack);
						}

						// The container item goes to the first empty slot that accepts it or the
						// first matching stack with room for the full count. If neither exists, it
						// is dropped in the world.
						if (data.containerResult() != null) {
							ItemStack containerItem = new ItemStack(data.containerResult(), count);
							boolean placed = false;
							for (int c = 0; c < container.m_6643_(); c++) {
								ItemStack existing = container.m_8020_(c);
								if (existing.m_41619_() && container.m_7013_(c, containerItem)) {
									container.m_6836_(c, containerItem);
									placed = true;
									break;
								}
								if (ItemStack.m_150942_(existing, containerItem)
										&& existing.m_41613_() + count <= existing.m_41741_()) {
									mergeSpoilageIntoExisting(existing, count);
									existing.m_41769_(count);
									placed = true;
									break;
								}
							}
							if (!placed && level != null) {
								// Spawned half a block in and one block up from pos. When the
								// container is neither a block entity nor an entity, pos is the origin.
								ItemEntity ie = new ItemEntity(level,
										pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
										containerItem);
								level.m_7967_(ie);
							}
						}
					} else {
						// Food with no registered spoil result is simply removed from its slot.
						container.m_6836_(i, ItemStack.f_41583_);
					}
				}
			}
		}
	}

	/**
	 * Block entities and entities, such as a chest minecart, supply a level. Every other container
	 * yields null, and the caller skips it.
	 */
	private static Level getContainerLevel(Container container) {
		if (container instanceof BlockEntity be) {
			return be.m_58904_();
		}
		if (container instanceof Entity entity) {
			return entity.m_9236_();
		}
		return null;
	}

	/**
	 * Gives the position used for the environment multiplier and for dropping container items.
	 */
	private static BlockPos getContainerPos(Container container) {
		if (container instanceof BlockEntity be) {
			return be.m_58899_();
		}
		if (container instanceof Entity entity) {
			return entity.m_20183_();
		}
		return BlockPos.f_121853_;
	}

	/**
	 * When items are stacked into an existing slot, scale the existing
	 * item's decay_acc by its share of the new count and resync the
	 * capability from the updated tag.
	 */
	private static void mergeSpoilageIntoExisting(ItemStack existing, int addedCount) {
		CompoundTag tag = existing.m_41783_();
		// Stacks without saved decay_acc take the added units with no adjustment.
		if (tag == null || !tag.m_128425_("freshness_data", 10)) {
			return;
		}
		CompoundTag data = tag.m_128469_("freshness_data");
		if (!data.m_128425_("decay_acc", 6)) {
			return;
		}
		int oldCount = existing.m_41613_();
		double oldDecay = data.m_128459_("decay_acc");
		int newCount = oldCount + addedCount;
		// The added units count as having zero decay: 4 items at decay_acc 100 plus 2 added gives
		// 4 * 100 / 6 ≈ 66.7.
		double avgDecay = oldCount * oldDecay / newCount;
		data.m_128347_("decay_acc", avgDecay);
		// Also update cached _freshness
		if (data.m_128425_("spoil_max", 3) || data.m_128425_("spoil_max", 4)) {
			// spoil_max is read under either type id 3 or 4; with avgDecay 66.7 and spoil_max 200,
			// _freshness becomes about 0.667.
			long spoilMax = data.m_128425_("spoil_max", 3) ? data.m_128451_("spoil_max")
					: data.m_128454_("spoil_max");
			data.m_128350_("_freshness", (float) (1.0 - avgDecay / spoilMax));
		}
		// The tag is written first and then loaded into the capability, so the capability and the
		// NBT hold the same values.
		tag.m_128365_("freshness_data", data);
		Optional<IFoodFreshness> opt = existing.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		opt.ifPresent(f -> f.deserializeNBT(data));
	}
}
