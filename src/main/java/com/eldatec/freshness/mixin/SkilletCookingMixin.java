/*
 * Hands the ingredient stored under the skillet stack's Cooking tag to FreshnessCookingHelper
 * while the skillet's finishUsingItem runs. The HEAD hook sets the helper's pending input and the
 * RETURN hook clears it, so the input is only pending between those two points of one call.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FreshnessCookingHelper;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Mixin into FD's SkilletItem to hand the ingredient being cooked to
 * FreshnessCookingHelper for the duration of finishUsingItem.
 */
@Pseudo
@Mixin(targets = "vectorwing.farmersdelight.common.item.SkilletItem", remap = false)
public class SkilletCookingMixin {

	@Inject(method = "finishUsingItem", at = @At("HEAD"), remap = false)
	private void freshness$setPendingInput(ItemStack stack, Level level, LivingEntity entity,
										   CallbackInfoReturnable<ItemStack> cir) {
		CompoundTag tag = stack.m_41784_();
		// With no Cooking entry nothing is handed over, but the RETURN hook still clears the
		// helper.
		if (tag.m_128441_("Cooking")) {
			ItemStack cookingStack = ItemStack.m_41712_(tag.m_128469_("Cooking"));
			FreshnessCookingHelper.setPendingInput(cookingStack);
		}
	}

	@Inject(method = "finishUsingItem", at = @At("RETURN"), remap = false)
	private void freshness$clearPendingInput(ItemStack stack, Level level, LivingEntity entity,
											 CallbackInfoReturnable<ItemStack> cir) {
		// Runs on each return of finishUsingItem, whether or not HEAD set an input.
		FreshnessCookingHelper.clearPendingInput();
	}
}
