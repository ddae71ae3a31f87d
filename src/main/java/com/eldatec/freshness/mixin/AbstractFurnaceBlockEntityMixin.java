/*
 * Stamps freshness data on a furnace's output after each server tick, using the state of the item
 * in the input slot. It acts only when the output has no freshness_data yet, the output food is
 * perishable and the input carries freshness_data. The output's freshness recovers half of what
 * the input had lost, rescaled to the output's own spoil time.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractFurnaceBlockEntity.class)
public abstract class AbstractFurnaceBlockEntityMixin {

	@Inject(method = "serverTick(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/block/entity/AbstractFurnaceBlockEntity;)V",
			at = @At("TAIL"))
	private static void onServerTickTail(Level level, BlockPos pos, BlockState state,
			AbstractFurnaceBlockEntity be, CallbackInfo ci) {
		// Nothing happens when f_46443_ is true.
		if (level.f_46443_) {
			return;
		}
		ItemStack input = be.m_8020_(0);
		ItemStack result = be.m_8020_(2);
		if (result.m_41619_()) {
			return;
		}
		CompoundTag tag = result.m_41784_();
		// An output stack that is already stamped is left alone, so later ticks return here.
		if (tag.m_128425_("freshness_data", 10)) {
			return;
		}
		FoodSpoilageData resultData = Freshness.getFoodData(result.m_41720_());
		// Outputs with no food data or a non-perishable duration of Long.MAX_VALUE / 2 or more get
		// no data.
		if (resultData == null || resultData.spoilTicks() >= Long.MAX_VALUE / 2) {
			return;
		}

		CompoundTag inputTag = input.m_41783_();
		// With no input data, the output stays unstamped and each later tick checks again.
		if (inputTag == null || !inputTag.m_128425_("freshness_data", 10)) {
			return;
		}
		CompoundTag inputData = inputTag.m_128469_("freshness_data");

		double oldDecay = inputData.m_128425_("decay_acc", 6) ? inputData.m_128459_("decay_acc") : 0.0;

		// Prefer the spoil_max stored on the input stack, falling back to the registered food data
		long inputSpoilMax = 0;
		if (inputData.m_128425_("spoil_max", 3)) {
			inputSpoilMax = inputData.m_128451_("spoil_max");
		} else if (inputData.m_128425_("spoil_max", 4)) {
			inputSpoilMax = inputData.m_128454_("spoil_max");
		}
		if (inputSpoilMax <= 0) {
			FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
			inputSpoilMax = fd != null ? fd.spoilTicks() : 0;
		}
		if (inputSpoilMax <= 0) {
			return;
		}

		// Input decay 600 of spoil_max 1000 gives freshness 0.4; the result is 0.4 + 0.6 / 2 =
		// 0.7, and with an output spoilTicks of 2000 the decay is 0.3 * 2000 = 600.
		double inputFreshness = Math.max(0.0, 1.0 - oldDecay / inputSpoilMax);
		double resultFreshness = inputFreshness + (1.0 - inputFreshness) / 2.0;
		double outputDecay = (1.0 - resultFreshness) * resultData.spoilTicks();

		CompoundTag newData = new CompoundTag();
		// The birth tick is the current game time, not the input's birth time.
		newData.m_128356_("birth_tick", level.m_46467_());
		newData.m_128356_("spoil_max", resultData.spoilTicks());
		newData.m_128347_("decay_acc", outputDecay);
		tag.m_128365_("freshness_data", newData);
	}
}
