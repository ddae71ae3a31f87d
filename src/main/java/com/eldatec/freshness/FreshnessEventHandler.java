/*
 * Drives food spoilage for stacks that carry freshness data, on both the server and the client. On
 * the server, tick handlers advance decay for the player inventory, ender chest, carried stack,
 * open crafting and result grids, and container block entities in loaded chunks. Stacks that fully
 * spoil become their spoil result plus an optional container item, and per-slot freshness is sent
 * to the client. On the client, the tooltip handler reads the stack's stored freshness, prefers a
 * value cached under the same slot index, and shows the level, the time left and the multipliers
 * that apply. Both directions share one slot encoding: inventory slots keep their index, other
 * menu slots become -1 - i.
 */
package com.eldatec.freshness;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ChunkHolder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.registries.ForgeRegistries;

public class FreshnessEventHandler {

	/**
	 * Gives a non-empty stack the freshness capability only when its item has spoilage data. A
	 * spoilTicks of Long.MAX_VALUE / 2 or more marks food that never spoils, and such stacks get
	 * no capability; the same cutoff is checked throughout this class.
	 */
	@SubscribeEvent
	public static void attachCapabilities(AttachCapabilitiesEvent<ItemStack> event) {
		ItemStack stack = event.getObject();
		if(stack.m_41619_()) {
			return;
		}

		FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
		if(data == null || data.spoilTicks() >= Long.MAX_VALUE / 2) {
			return;
		}

		event.addCapability(FreshnessCapability.ID, new FoodFreshnessProvider(stack));
	}

	/**
	 * Runs when an entity starts using an item. The stack's freshness level is handed to
	 * FoodDataMixin, which scales the FoodData.eat that finishing the item runs on this thread.
	 */
	@SubscribeEvent
	public static void onItemUseStart(LivingEntityUseItemEvent.Start event) {
		Optional<IFoodFreshness> optional = event.getItem().getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(optional.isPresent()) {
			FreshnessCookingHelper.setPendingEatLevel(optional.get().getLevel());
		} else {
			FreshnessCookingHelper.clearPendingEatLevel();
		}
	}

	/**
	 * Only a stack at SPOILED level adds effect f_19604_, for 200 ticks (10 seconds) at amplifier
	 * 0. FRESH returns early, and STALE and ROTTEN add nothing here.
	 */
	@SubscribeEvent
	public static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
		ItemStack stack = event.getItem();
		Optional<IFoodFreshness> optional = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(optional.isEmpty()) {
			return;
		}

		IFoodFreshness food = optional.get();
		if(food.getSpoilDuration() >= Long.MAX_VALUE / 2) {
			return;
		}

		IFoodFreshness.FreshnessLevel level = food.getLevel();
		if(level == IFoodFreshness.FreshnessLevel.FRESH) {
			return;
		}

		if(event.getEntity() instanceof Player player) {
			// The effect is added only on the server side.
			if(!player.m_9236_().f_46443_ && level == IFoodFreshness.FreshnessLevel.SPOILED) {
				player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
			}
		}
	}

	/**
	 * Builds the tooltip on the client: one line with level and percentage, one with time left,
	 * and an optional line of environment factors.
	 */
	@SubscribeEvent
	public static void onTooltip(ItemTooltipEvent event) {
		ItemStack stack = event.getItemStack();
		if(stack.m_41619_()) {
			return;
		}

		FoodSpoilageData data = Freshness.getFoodData(stack.m_41720_());
		if(data == null) {
			return;
		}

		// Food that never spoils gets only the gold 'never' line.
		if(data.spoilTicks() >= Long.MAX_VALUE / 2) {
			event.getToolTip().add(Component.m_237115_("freshness.tooltip.never").m_130940_(ChatFormatting.GOLD));
			return;
		}

		// === 新鲜度计算（缓存优先）===
		double freshness = getDisplayFreshness(stack, data.spoilTicks());

		// === 环境数据收集 ===
		double envMult = 1.0;
		boolean inWater = false;
		boolean inRain = false;
		boolean inContainer = false;
		double containerEnvRatio = 1.0;

		// envMult starts from the player's position. For held items, water or rain multiplies it;
		// for items in an open menu, or with a stored container_mult, the container multiplier
		// replaces it.
		Minecraft mc = Minecraft.m_91087_();
		if(mc.f_91073_ != null && mc.f_91074_ != null) {
			envMult = EnvironmentChecker.getMultiplier(mc.f_91073_, mc.f_91074_.m_20183_(), false);

			int slotIdx = findSlotIndex(stack);
			// In the player inventory, slots 0 to 8 are the hotbar and 40 is the offhand; these
			// are the same slots that onPlayerTick gives extra water and rain decay.
			boolean isHeldItem = (slotIdx >= 0 && slotIdx <= 8) || slotIdx == 40;
			if(isHeldItem) {
				BlockPos pos = mc.f_91074_.m_20183_();
				FluidState feetFluid = mc.f_91073_.m_8055_(pos).m_60819_();
				FluidState belowFluid = mc.f_91073_.m_8055_(pos.m_7495_()).m_60819_();

				// Either of the two fluids at the feet or in the block below counts, which is the
				// same test onPlayerTick applies. Rain is checked only when that test fails.
				inWater = feetFluid.m_192917_(Fluids.f_76193_) || feetFluid.m_192917_(Fluids.f_76192_) ||
						belowFluid.m_192917_(Fluids.f_76193_) || belowFluid.m_192917_(Fluids.f_76192_);
				if(inWater) {
					envMult *= FreshnessConfig.getWaterMultiplier();
				} else {
					inRain = mc.f_91073_.m_46758_(pos);
					if(inRain) {
						envMult *= FreshnessConfig.getRainMultiplier();
					}
				}
			}

			// A negative slot index means the stack sits in one of the open menu's own slots. A
			// negative value from the config is ignored, and one within 0.001 of envMult changes
			// nothing. containerEnvRatio records how the container rate compares with the open-air
			// rate, e.g. container 0.5 over env 2.0 gives 0.25.
			if(slotIdx < 0 && mc.f_91074_.f_36096_ != null) {
				double containerMult = FreshnessConfig.getMenuContainerMultiplier(mc.f_91074_.f_36096_);
				if(containerMult >= 0 && Math.abs(containerMult - envMult) > 0.001) {
					containerEnvRatio = containerMult / envMult;
					envMult = containerMult;
					inContainer = true;
				}
			}

			// Otherwise falls back to the container_mult that tickStackInSlot stores on the server
			// when a container's multiplier differs from the environment's.
			if(!inContainer) {
				CompoundTag nbt = stack.m_41783_();
				if(nbt != null && nbt.m_128425_("freshness_data", 10)) {
					CompoundTag fd = nbt.m_128469_("freshness_data");
					if(fd.m_128425_("container_mult", 6)) {
						double containerMult = fd.m_128459_("container_mult");
						if(Math.abs(containerMult - envMult) > 0.001) {
							containerEnvRatio = containerMult / envMult;
							envMult = containerMult;
							inContainer = true;
						}
					}
				}
			}
		}

		// Time left assumes the current rate holds: freshness 0.5, spoilTicks 24000 and envMult 2
		// give 6000 ticks, shown as 0:05:00.
		long remainingTicks = (long)(freshness * data.spoilTicks() / envMult);

		// === 构建结构化 Tooltip ===

		IFoodFreshness.FreshnessLevel level = getLevel(freshness);
		ChatFormatting color = switch(level) {
			case FRESH -> ChatFormatting.GREEN;
			case STALE -> ChatFormatting.YELLOW;
			default -> ChatFormatting.RED;
		};
		String levelKey = switch(level) {
			case FRESH -> "freshness.tooltip.fresh";
			case STALE -> "freshness.tooltip.stale";
			default -> "freshness.tooltip.spoiled";
		};
		MutableComponent line1 = Component.m_237115_(levelKey).m_130940_(color);
		line1.m_7220_(Component.m_237113_(" " + String.format("%.0f%%", freshness * 100)).m_130940_(color));
		event.getToolTip().add(line1);
		event.getToolTip().add(
				Component.m_237110_("freshness.tooltip.remaining", formatRemainingTime(remainingTicks))
						.m_130940_(color));

		// The environment line lists only the dimension, water or rain, and container factors, so
		// totalEnv can differ from the envMult used above. A product above 1.0 is shown red,
		// otherwise blue; no line is added when no factor applies.
		if(mc.f_91073_ != null && mc.f_91074_ != null) {
			double totalEnv = 1.0;
			List<Component> parts = new ArrayList<>();

			ResourceKey<Level> dim = mc.f_91073_.m_46472_();
			if(dim == Level.f_46429_) {
				double m = FreshnessConfig.getNetherMultiplier();
				parts.add(Component.m_237110_("freshness.env.nether", fmtMult(m)));
				totalEnv *= m;
			} else if(dim == Level.f_46430_) {
				double m = FreshnessConfig.getEndMultiplier();
				parts.add(Component.m_237110_("freshness.env.end", fmtMult(m)));
				totalEnv *= m;
			}

			if(inWater) {
				double m = FreshnessConfig.getWaterMultiplier();
				parts.add(Component.m_237110_("freshness.env.water", fmtMult(m)));
				totalEnv *= m;
			} else if(inRain) {
				double m = FreshnessConfig.getRainMultiplier();
				parts.add(Component.m_237110_("freshness.env.rain", fmtMult(m)));
				totalEnv *= m;
			}

			if(inContainer) {
				String ckey = containerEnvRatio < 1.0 ? "freshness.env.container_slow" : "freshness.env.container_fast";
				parts.add(Component.m_237110_(ckey, String.format("%.1f", containerEnvRatio)));
				totalEnv *= containerEnvRatio;
			}

			if(!parts.isEmpty()) {
				ChatFormatting envColor = totalEnv > 1.0 ? ChatFormatting.RED : ChatFormatting.BLUE;
				MutableComponent line2 = parts.get(0).m_6881_();
				for(int i = 1; i < parts.size(); i++) {
					line2.m_7220_(Component.m_237113_("  ")).m_7220_(parts.get(i));
				}
				event.getToolTip().add(line2.m_130940_(envColor));
			}
		}
	}

	/**
	 * Reads freshness from the stack's tags: the stored float _freshness first, else 1 - decay_acc
	 * / spoilTicks clamped at 0 (decay 6000 of 24000 gives 0.75), else 1.0 when no data exists. A
	 * non-negative cached value for the same slot within 0.005 of that result is returned instead;
	 * a larger gap overwrites the cache entry with the tag value.
	 */
	private static double getDisplayFreshness(ItemStack stack, long spoilTicks) {
		double nbtFreshness = 1.0;
		CompoundTag tag = stack.m_41783_();
		if(tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag data = tag.m_128469_("freshness_data");
			if(data.m_128425_("_freshness", 5)) {
				nbtFreshness = data.m_128457_("_freshness");
			} else if(data.m_128425_("decay_acc", 6)) {
				nbtFreshness = Math.max(0.0, 1.0 - data.m_128459_("decay_acc") / spoilTicks);
			}
		}

		int slotIdx = findSlotIndex(stack);
		if(slotIdx != Integer.MIN_VALUE) {
			float cached = FreshnessDisplayCache.get(slotIdx);
			if(cached >= 0.0f && Math.abs(cached - nbtFreshness) < 0.005) {
				return cached;
			}
			FreshnessDisplayCache.put(slotIdx, (float)nbtFreshness);
		}

		return nbtFreshness;
	}

	/**
	 * Finds which slot holds the tooltip's stack by matching item, count and decay_acc within
	 * 0.001; stacks without freshness_data match only each other. Player inventory slots return
	 * their index, and other slots of the open menu return -1 - i (menu slot 0 gives -1, slot 5
	 * gives -6). No player or no match gives Integer.MIN_VALUE. The first match wins, so identical
	 * stacks in two slots resolve to the earlier one.
	 */
	private static int findSlotIndex(ItemStack target) {
		LocalPlayer player = Minecraft.m_91087_().f_91074_;
		if(player == null) {
			return Integer.MIN_VALUE;
		}

		double targetDecay = -1;
		boolean hasTargetNbt = false;
		CompoundTag targetTag = target.m_41783_();
		if(targetTag != null && targetTag.m_128425_("freshness_data", 10)) {
			targetDecay = targetTag.m_128469_("freshness_data").m_128459_("decay_acc");
			hasTargetNbt = true;
		}

		Inventory inv = player.m_150109_();

		for(int i = 0; i < inv.m_6643_(); ++i) {
			ItemStack s = inv.m_8020_(i);
			if(s.m_41619_() || s.m_41720_() != target.m_41720_() || s.m_41613_() != target.m_41613_()) {
				continue;
			}
			if(!hasTargetNbt) {
				CompoundTag sTag = s.m_41783_();
				if(sTag == null || !sTag.m_128425_("freshness_data", 10)) {
					return i;
				}
			} else {
				CompoundTag sTag = s.m_41783_();
				if(sTag != null && sTag.m_128425_("freshness_data", 10)) {
					if(Math.abs(targetDecay - sTag.m_128469_("freshness_data").m_128459_("decay_acc")) < 0.001) {
						return i;
					}
				}
			}
		}

		AbstractContainerMenu menu = player.f_36096_;
		if(menu != null) {
			for(int i = 0; i < menu.f_38839_.size(); ++i) {
				Slot slot = menu.f_38839_.get(i);
				// Slots backed by the player inventory were already scanned above.
				if(slot.f_40218_ == inv) {
					continue;
				}
				ItemStack s = slot.m_7993_();
				if(s.m_41619_() || s.m_41720_() != target.m_41720_() || s.m_41613_() != target.m_41613_()) {
					continue;
				}
				if(!hasTargetNbt) {
					CompoundTag sTag = s.m_41783_();
					if(sTag == null || !sTag.m_128425_("freshness_data", 10)) {
						return -1 - i;
					}
				} else {
					CompoundTag sTag = s.m_41783_();
					if(sTag != null && sTag.m_128425_("freshness_data", 10)) {
						if(Math.abs(targetDecay - sTag.m_128469_("freshness_data").m_128459_("decay_acc")) < 0.001) {
							return -1 - i;
						}
					}
				}
			}
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Whole numbers print without a decimal: 2.0 gives "2", while 1.5 gives "1.5".
	 */
	private static String fmtMult(double m) {
		return m == Math.floor(m) ? String.valueOf((int)m) : String.valueOf(m);
	}

	/**
	 * Thresholds: 0.5 and above is FRESH, 0.21 and above is STALE, above 0 is SPOILED, and 0 or
	 * less is ROTTEN; e.g. 0.3 is STALE.
	 */
	private static IFoodFreshness.FreshnessLevel getLevel(double freshness) {
		if(freshness >= 0.5) return IFoodFreshness.FreshnessLevel.FRESH;
		if(freshness >= 0.21) return IFoodFreshness.FreshnessLevel.STALE;
		if(freshness > 0) return IFoodFreshness.FreshnessLevel.SPOILED;
		return IFoodFreshness.FreshnessLevel.ROTTEN;
	}

	/**
	 * Converts at 20 ticks per second to h:mm:ss, with negative input shown as 0:00:00; 75000
	 * ticks give 3750 seconds, i.e. 1:02:30.
	 */
	private static String formatRemainingTime(long ticks) {
		long totalSeconds = Math.max(0, ticks / 20L);
		long hours = totalSeconds / 3600L;
		long minutes = (totalSeconds % 3600L) / 60L;
		long seconds = totalSeconds % 60L;
		return String.format("%d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Each server tick, in order: every inventory slot decays, held items get extra decay in water
	 * or rain, the open menu's crafting and result grids and the carried stack decay, the ender
	 * chest decays, and then freshness is synced to the client.
	 */
	@SubscribeEvent
	public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
		// Runs only at END phase and only on the server side.
		if(event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
			return;
		}

		Player player = event.player;
		Inventory inv = player.m_150109_();
		Level level = player.m_9236_();

		for (int i = 0; i < inv.m_6643_(); i++) {
			tickStackInSlot(inv, i, level, player.m_20183_());
		}

		BlockPos playerPos = player.m_20183_();
		FluidState feetFluid = level.m_8055_(playerPos).m_60819_();
		FluidState belowFluid = level.m_8055_(playerPos.m_7495_()).m_60819_();
		boolean inWater = feetFluid.m_192917_(Fluids.f_76193_) || feetFluid.m_192917_(Fluids.f_76192_) ||
				belowFluid.m_192917_(Fluids.f_76193_) || belowFluid.m_192917_(Fluids.f_76192_);
		boolean inRain = !inWater && level.m_46758_(playerPos);

		// The extra step adds the part of the water or rain multiplier above 1, scaled by the
		// base: base 1.0 and water 3.0 give an extra 2.0 on top of the regular tick.
		if(inWater || inRain) {
			double baseMult = EnvironmentChecker.getMultiplier(level, playerPos, false);
			double extra = baseMult * (inWater ? (FreshnessConfig.getWaterMultiplier() - 1.0)
					: (FreshnessConfig.getRainMultiplier() - 1.0));
			// Hotbar slots 0 to 8, then offhand slot 40.
			for(int i = 0; i <= 8; i++) {
				tickHeldItemExtra(inv, i, extra);
			}
			tickHeldItemExtra(inv, 40, extra);
		}

		// 只处理打开菜单中的合成格与结果格
		if(player instanceof ServerPlayer sp && sp.f_36096_ != null) {
			// Seeding the set with the player inventory keeps its slots from being ticked twice.
			// When add returns false, the grid was already handled through another of its slots
			// and is skipped.
			Set<Container> ticked = new HashSet<>();
			ticked.add(inv);
			for(Slot slot : sp.f_36096_.f_38839_) {
				Container c = slot.f_40218_;
				if(!(c instanceof CraftingContainer) && !(c instanceof ResultContainer)) continue;
				if(!ticked.add(c)) continue;
				for(int i = 0; i < c.m_6643_(); i++) {
					tickStackInSlot(c, i, level, player.m_20183_());
				}
			}
			// The cursor stack belongs to no slot, so it is ticked here with the plain environment
			// multiplier.
			ItemStack carried = sp.f_36096_.m_142621_();
			if(!carried.m_41619_()) {
				if(isShulkerBoxItem(carried)) {
					tickShulkerBoxContents(carried, level, player.m_20183_());
				}
				Optional<IFoodFreshness> opt = carried.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
				if(opt.isPresent()) {
					IFoodFreshness food = opt.get();
					if(food.getSpoilDuration() < Long.MAX_VALUE / 2) {
						food.tickSpoilage(carried.m_41720_(), EnvironmentChecker.getMultiplier(level, player.m_20183_(), false));
						FoodFreshnessProvider.saveFreshnessToStack(carried, food);
					}
				}
			}
		}

		// The ender chest decays whether or not it is open.
		if(player instanceof ServerPlayer sp) {
			PlayerEnderChestContainer enderInv = sp.m_36327_();
			for(int i = 0; i < enderInv.m_6643_(); i++) {
				tickStackInSlot(enderInv, i, level, player.m_20183_());
			}
			sendSyncPacket(sp);
		}
	}

	/**
	 * Advances one slot's food by the container's multiplier and saves the result to the stack,
	 * ticking any shulker box contents first. When freshness reaches 0, the stack becomes its
	 * spoil result, or is emptied if there is none.
	 */
	private static void tickStackInSlot(Container container, int slot, Level level, BlockPos pos) {
		ItemStack stack = container.m_8020_(slot);
		if(stack.m_41619_()) return;

		if(isShulkerBoxItem(stack)) {
			tickShulkerBoxContents(stack, level, pos);
		}

		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(opt.isEmpty()) return;

		IFoodFreshness food = opt.get();
		if(food.getSpoilDuration() >= Long.MAX_VALUE / 2) return;

		double multiplier = EnvironmentChecker.getContainerMultiplier(container, level, pos, false);
		food.tickSpoilage(stack.m_41720_(), multiplier);
		FoodFreshnessProvider.saveFreshnessToStack(stack, food);
		// The stack changed in place, so a block entity is marked changed for its chunk to be saved.
		if(container instanceof BlockEntity be) be.m_6596_();

		// container_mult is kept only while the container's rate differs from the open-air rate by
		// more than 0.001, and is removed otherwise; the client tooltip reads it.
		double envMult = EnvironmentChecker.getMultiplier(level, pos, false);
		CompoundTag tag = stack.m_41783_();
		if(tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag fd = tag.m_128469_("freshness_data");
			if(Math.abs(multiplier - envMult) > 0.001) {
				fd.m_128347_("container_mult", multiplier);
			} else if(fd.m_128425_("container_mult", 6)) {
				fd.m_128473_("container_mult");
			}
		}

		if(food.getFreshness() <= 0) {
			FoodSpoilageData spoilData = Freshness.getFoodData(stack.m_41720_());
			if(spoilData != null && spoilData.spoilResult() != null) {
				int count = stack.m_41613_();
				ItemStack spoilStack = new ItemStack(spoilData.spoilResult(), count);

				// The spoil result merges into the first stack in this container with the same
				// item and tags that has room for the whole count, and the food slot is emptied;
				// otherwise the spoil result takes the food slot. mergeSpoilageIntoExisting runs
				// before the count grows because it reads the old count.
				boolean stacked = false;
				for(int i = 0; i < container.m_6643_(); i++) {
					ItemStack existing = container.m_8020_(i);
					if(!existing.m_41619_() && existing.m_41613_() < existing.m_41741_()
							&& ItemStack.m_150942_(existing, spoilStack)
							&& existing.m_41613_() + count <= existing.m_41741_()) {
						mergeSpoilageIntoExisting(existing, count);
						existing.m_41769_(count);
						container.m_6836_(slot, ItemStack.f_41583_);
						stacked = true;
						break;
					}
				}
				if(!stacked) {
					container.m_6836_(slot, spoilStack);
				}

				if(spoilData.containerResult() != null) {
					ItemStack containerItem = new ItemStack(spoilData.containerResult(), count);
					boolean placed = false;
					// The container item goes into the first empty slot that accepts it or a fitting
					// matching stack, in a player's main inventory only. Otherwise it drops as an
					// entity at pos + (0.5, 1.0, 0.5).
					int size = container instanceof Inventory inv ? inv.f_35974_.size() : container.m_6643_();
					for(int i = 0; i < size; i++) {
						ItemStack existing = container.m_8020_(i);
						if(existing.m_41619_() && container.m_7013_(i, containerItem)) {
							container.m_6836_(i, containerItem);
							placed = true;
							break;
						}
						if(ItemStack.m_150942_(existing, containerItem)
								&& existing.m_41613_() + count <= existing.m_41741_()) {
							mergeSpoilageIntoExisting(existing, count);
							existing.m_41769_(count);
							placed = true;
							break;
						}
					}
					if(!placed) {
						ItemEntity ie = new ItemEntity(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5, containerItem);
						level.m_7967_(ie);
					}
				}
			} else {
				container.m_6836_(slot, ItemStack.f_41583_);
			}
		}
	}

	/**
	 * Works like tickStackInSlot for item handlers, but uses the position's environment
	 * multiplier, and only advances and saves freshness and container_mult.
	 */
	private static void tickStackInHandler(IItemHandler handler, int slot, Level level, BlockPos pos) {
		ItemStack stack = handler.getStackInSlot(slot);
		if(stack.m_41619_()) return;

		if(isShulkerBoxItem(stack)) {
			tickShulkerBoxContents(stack, level, pos);
		}

		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(opt.isEmpty()) return;

		IFoodFreshness food = opt.get();
		if(food.getSpoilDuration() >= Long.MAX_VALUE / 2) return;

		double multiplier = EnvironmentChecker.getMultiplier(level, pos, false);
		food.tickSpoilage(stack.m_41720_(), multiplier);
		FoodFreshnessProvider.saveFreshnessToStack(stack, food);

		double envMult = EnvironmentChecker.getMultiplier(level, pos, false);
		CompoundTag tag = stack.m_41783_();
		if(tag != null && tag.m_128425_("freshness_data", 10)) {
			CompoundTag fd = tag.m_128469_("freshness_data");
			if(Math.abs(multiplier - envMult) > 0.001) {
				fd.m_128347_("container_mult", multiplier);
			} else if(fd.m_128425_("container_mult", 6)) {
				fd.m_128473_("container_mult");
			}
		}
	}

	/**
	 * Matches block items whose block is a shulker box, so their nested contents can be ticked
	 * through item tags.
	 */
	public static boolean isShulkerBoxItem(ItemStack stack) {
		return stack.m_41720_() instanceof BlockItem bi && bi.m_40614_() instanceof ShulkerBoxBlock;
	}

	/**
	 * Applies one more spoilage step with the given extra multiplier, without spoil conversion or
	 * container_mult updates.
	 */
	private static void tickHeldItemExtra(Container container, int slot, double extra) {
		ItemStack stack = container.m_8020_(slot);
		if(stack.m_41619_()) return;
		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(opt.isEmpty()) return;
		IFoodFreshness food = opt.get();
		if(food.getSpoilDuration() >= Long.MAX_VALUE / 2) return;
		food.tickSpoilage(stack.m_41720_(), extra);
		FoodFreshnessProvider.saveFreshnessToStack(stack, food);
	}

	/**
	 * Ticks food stored in a shulker box item's BlockEntityTag Items list directly in NBT, without
	 * creating stacks. Each entry adds the box multiplier to its decay_acc, starting at 0 when
	 * none is stored. Entries whose decay reaches spoilTicks are converted.
	 */
	public static void tickShulkerBoxContents(ItemStack shulkerStack, Level level, BlockPos pos) {
		CompoundTag rootTag = shulkerStack.m_41783_();
		if(rootTag == null) {
			return;
		}

		CompoundTag beTag = rootTag.m_128469_("BlockEntityTag");
		if(beTag.m_128456_() || !beTag.m_128425_("Items", 9)) {
			return;
		}

		ListTag items = beTag.m_128437_("Items", 10);
		double multiplier = EnvironmentChecker.getShulkerBoxMultiplier(shulkerStack, level, pos, false);

		for(int i = 0; i < items.size(); i++) {
			CompoundTag itemTag = items.m_128728_(i);
			String id = itemTag.m_128461_("id");

			Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
			if(item == null) {
				continue;
			}

			FoodSpoilageData data = Freshness.getFoodData(item);
			if(data == null || data.spoilTicks() >= Long.MAX_VALUE / 2) {
				continue;
			}

			// The stack tag and the freshness compound are written back below, so entries that had
			// neither get them stored.
			CompoundTag stackTag = itemTag.m_128469_("tag");
			CompoundTag freshnessTag;

			if(stackTag.m_128425_("freshness_data", 10)) {
				freshnessTag = stackTag.m_128469_("freshness_data");
			} else {
				freshnessTag = new CompoundTag();
				freshnessTag.m_128347_("decay_acc", 0.0);
			}

			double decayAcc = freshnessTag.m_128459_("decay_acc");
			decayAcc += multiplier;

			// At or past the spoil time, the entry's id is switched to the spoil result and its
			// freshness data dropped. An empty tag is removed entirely. Food without a spoil result
			// is removed from the list.
			if(decayAcc >= data.spoilTicks()) {
				int count = itemTag.m_128451_("Count");

				Item spoilResult = data.spoilResult();
				if(spoilResult != null) {
					String newId = ForgeRegistries.ITEMS.getKey(spoilResult).toString();
					itemTag.m_128359_("id", newId);
					stackTag.m_128473_("freshness_data");

					if(stackTag.m_128456_()) {
						itemTag.m_128473_("tag");
					} else {
						itemTag.m_128365_("tag", stackTag);
					}

					if(data.containerResult() != null) {
						String containerId = ForgeRegistries.ITEMS.getKey(data.containerResult()).toString();
						int maxStack = data.containerResult().m_41459_();
						boolean placed = false;
						// The container item first joins another entry with its id that has room
						// for the whole count. Failing that, it becomes a new entry while the list
						// holds fewer than 27.
						for(int j = 0; j < items.size(); j++) {
							if(j != i) {
								CompoundTag other = items.m_128728_(j);
								if(other.m_128461_("id").equals(containerId)) {
									int otherCount = other.m_128451_("Count");
									if(otherCount + count <= maxStack) {
										other.m_128405_("Count", otherCount + count);
										placed = true;
										break;
									}
								}
							}
						}
						if(!placed && items.size() < 27) {
							CompoundTag newItem = new CompoundTag();
							newItem.m_128359_("id", containerId);
							newItem.m_128405_("Count", count);
							// The lowest slot that no entry holds; fewer than 27 entries leave one.
							int freeSlot = 0;
							// The scan restarts each time freeSlot turns out to be taken: with
							// slots 0, 1 and 3 held, it settles on 2. The & 255 reads the byte
							// slot as unsigned.
							for(int j = 0; j < items.size(); j++) {
								if((items.m_128728_(j).m_128445_("Slot") & 255) == freeSlot) {
									freeSlot++;
									j = -1;
								}
							}
							newItem.m_128344_("Slot", (byte)freeSlot);
							items.add(newItem);
						}
					}
				} else {
					// The i-- keeps the loop on the entry that shifts into this index.
					items.remove(i--);
				}
			} else {
				freshnessTag.m_128347_("decay_acc", decayAcc);
				// Storing the box multiplier lets the client tooltip show the container factor
				// when it differs from the environment.
				freshnessTag.m_128347_("container_mult", multiplier);
				stackTag.m_128365_("freshness_data", freshnessTag);
				itemTag.m_128365_("tag", stackTag);
			}
		}
	}

	/**
	 * Sends freshness for every capable stack in the player inventory (index i) and in the open
	 * menu's other slots (-1 - i), the encoding findSlotIndex uses on the client. Nothing is sent
	 * when no such stack exists.
	 */
	private static void sendSyncPacket(ServerPlayer sp) {
		ArrayList<Integer> idxList = new ArrayList<>();
		ArrayList<Float> valList = new ArrayList<>();

		Inventory inv = sp.m_150109_();
		for(int i = 0; i < inv.m_6643_(); i++) {
			collectFreshness(inv.m_8020_(i), i, idxList, valList);
		}
		for(int i = 0; i < sp.f_36096_.f_38839_.size(); i++) {
			Slot slot = sp.f_36096_.f_38839_.get(i);
			if(slot.f_40218_ == inv) continue;
			collectFreshness(slot.m_7993_(), -1 - i, idxList, valList);
		}

		if(idxList.isEmpty()) return;

		int[] ia = new int[idxList.size()];
		float[] fa = new float[valList.size()];
		for(int j = 0; j < ia.length; j++) {
			ia[j] = idxList.get(j);
			fa[j] = valList.get(j);
		}
		Freshness.NETWORK.sendTo(new FreshnessSyncPacket(ia, fa),
				sp.f_8906_.f_9742_, NetworkDirection.PLAY_TO_CLIENT);
	}

	private static void collectFreshness(ItemStack stack, int index,
			ArrayList<Integer> idxList, ArrayList<Float> valList) {
		if(stack.m_41619_()) return;
		Optional<IFoodFreshness> opt = stack.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		if(opt.isEmpty()) return;
		// Values and indexes are appended in pairs, so both lists stay aligned for the arrays
		// built in sendSyncPacket.
		valList.add((float)opt.get().getFreshness());
		idxList.add(index);
	}

	/**
	 * On the server, ticks the block entities in the chunk holders returned by the chunk map.
	 * Container block entities go through tickStackInSlot, which also converts spoiled food;
	 * others go through their item handler capability.
	 */
	@SubscribeEvent
	public static void onLevelTick(TickEvent.LevelTickEvent event) {
		if(event.phase != TickEvent.Phase.END || event.level.f_46443_) {
			return;
		}

		if(!(event.level instanceof ServerLevel serverLevel)) {
			return;
		}

		for (ChunkHolder holder : serverLevel.m_7726_().f_8325_.m_140416_()) {
			LevelChunk chunk = holder.m_140085_();
			if(chunk == null || chunk.m_6430_()) continue;
			for (BlockEntity be : chunk.m_62954_().values()) {
				if(be.m_58901_()) continue;
				if(be instanceof Container container) {
					for (int i = 0; i < container.m_6643_(); i++) {
						tickStackInSlot(container, i, serverLevel, be.m_58899_());
					}
					// The continue keeps a block entity that is a Container and also exposes an
					// item handler from being ticked twice.
					continue;
				}
				LazyOptional<IItemHandler> opt = be.getCapability(ForgeCapabilities.ITEM_HANDLER);
				opt.ifPresent(handler -> {
					for(int i = 0; i < handler.getSlots(); i++) {
						tickStackInHandler(handler, i, serverLevel, be.m_58899_());
					}
				});
			}
		}
	}

	/**
	 * Folds addedCount items with zero decay into the existing stack's decay_acc as a weighted
	 * average, before the caller grows the stack: 4 items at 1000 plus 4 new give 500. spoil_max
	 * may be stored as an int or a long, and when present _freshness is recomputed from it. The
	 * capability is then reloaded from the updated compound so it matches the tag. Without
	 * freshness_data or decay_acc, nothing changes.
	 */
	private static void mergeSpoilageIntoExisting(ItemStack existing, int addedCount) {
		CompoundTag tag = existing.m_41783_();
		if(tag == null || !tag.m_128425_("freshness_data", 10)) return;
		CompoundTag data = tag.m_128469_("freshness_data");
		if(!data.m_128425_("decay_acc", 6)) return;

		int oldCount = existing.m_41613_();
		double oldDecay = data.m_128459_("decay_acc");
		int newCount = oldCount + addedCount;
		double avgDecay = (oldCount * oldDecay) / newCount;
		data.m_128347_("decay_acc", avgDecay);

		if(data.m_128425_("spoil_max", 3) || data.m_128425_("spoil_max", 4)) {
			long spoilMax = data.m_128425_("spoil_max", 3) ? data.m_128451_("spoil_max") : data.m_128454_("spoil_max");
			data.m_128350_("_freshness", (float)(1.0 - avgDecay / spoilMax));
		}

		tag.m_128365_("freshness_data", data);
		Optional<IFoodFreshness> opt = existing.getCapability(FreshnessCapability.FOOD_FRESHNESS).resolve();
		opt.ifPresent(f -> f.deserializeNBT(data));
	}
}
