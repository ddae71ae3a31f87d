/*
 * Scales the food and saturation given to FoodData.eat(IF)V by a freshness level that
 * FreshnessCookingHelper holds as pending. That level is cleared once eat returns, so it applies
 * to one call only.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FreshnessCookingHelper;
import com.eldatec.freshness.IFoodFreshness;

import net.minecraft.world.food.FoodData;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = FoodData.class)
public class FoodDataMixin {
	@ModifyVariable(method = "eat(IF)V", at = @At("HEAD"), argsOnly = true, index = 1)
	private int freshness$modifyFood(int food) {
		IFoodFreshness.FreshnessLevel level = FreshnessCookingHelper.getPendingEatLevel();
		if(level == IFoodFreshness.FreshnessLevel.STALE) {
			// Integer arithmetic rounds down: food 7 becomes 14 / 3 = 4 when STALE and 7 / 2 = 3
			// when SPOILED; any other level leaves it unchanged.
			return food * 2 / 3;
		} else if(level == IFoodFreshness.FreshnessLevel.SPOILED) {
			return food / 2;
		}
		return food;
	}

	@ModifyVariable(method = "eat(IF)V", at = @At("HEAD"), argsOnly = true, index = 2)
	private float freshness$modifySaturation(float saturation) {
		IFoodFreshness.FreshnessLevel level = FreshnessCookingHelper.getPendingEatLevel();
		if(level == IFoodFreshness.FreshnessLevel.STALE) {
			// STALE keeps a third of the saturation and SPOILED removes it all; any other level
			// leaves it unchanged.
			return saturation / 3.0F;
		} else if(level == IFoodFreshness.FreshnessLevel.SPOILED) {
			return 0.0F;
		}
		return saturation;
	}

	@Inject(method = "eat(IF)V", at = @At("RETURN"))
	private void freshness$clearAfterEat(int food, float saturation, CallbackInfo ci) {
		FreshnessCookingHelper.clearPendingEatLevel();
	}
}
