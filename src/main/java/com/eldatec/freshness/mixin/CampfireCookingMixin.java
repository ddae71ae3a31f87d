/*
 * Hooks the return of assemble to give the cooked output a freshness derived from its ingredient.
 * The source is slot 0 of the container, or the pending input from FreshnessCookingHelper when
 * slot 0 is empty or has no tag. The output recovers half of the freshness the input lost, scaled
 * to the output's registered spoil time.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;
import com.eldatec.freshness.FreshnessCookingHelper;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Intercepts all AbstractCookingRecipe.assemble() calls to transfer
 * decay_acc from the input ingredient to the cooked output.
 */
@Mixin(AbstractCookingRecipe.class)
public class CampfireCookingMixin {

	@Inject(method = "assemble", at = @At("RETURN"), cancellable = true)
	private void freshness$transferDecay(Container container, RegistryAccess access, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack result = cir.getReturnValue();
		if (result.m_41619_()) return;

		ItemStack input = container.m_8020_(0);
		// Used only when slot 0 has no tag, for cooking paths where the ingredient is not in slot
		// 0.
		ItemStack alt = FreshnessCookingHelper.getPendingInput();

		CompoundTag srcTag = null;
		if (!input.m_41619_()) {
			srcTag = input.m_41783_();
		}
		if (srcTag == null && alt != null && !alt.m_41619_()) {
			input = alt;
			srcTag = input.m_41783_();
		}
		if (srcTag == null) {
			srcTag = input.m_41783_();
		}
		if (srcTag == null || !srcTag.m_128425_("freshness_data", 10)) return;

		CompoundTag src = srcTag.m_128469_("freshness_data");
		double decay = src.m_128425_("decay_acc", 6) ? src.m_128459_("decay_acc") : 0.0;
		// Inputs with no decay return here, so the result carries no freshness_data.
		if (decay <= 0.0) return;

		// Get input spoilMax — from item data first, then registry
		long inputSpoilMax = 0;
		if (src.m_128425_("spoil_max", 3)) {
			inputSpoilMax = src.m_128451_("spoil_max");
		} else if (src.m_128425_("spoil_max", 4)) {
			inputSpoilMax = src.m_128454_("spoil_max");
		}
		if (inputSpoilMax <= 0) {
			FoodSpoilageData fd = Freshness.getFoodData(input.m_41720_());
			inputSpoilMax = fd != null ? fd.spoilTicks() : 0;
		}
		if (inputSpoilMax <= 0) return;

		// Input decay 300 of spoil_max 1200 gives freshness 0.75, and the result is 0.75 + 0.25 /
		// 2 = 0.875.
		double inputFreshness = Math.max(0.0, 1.0 - decay / inputSpoilMax);
		double resultFreshness = inputFreshness + (1.0 - inputFreshness) / 2.0;

		long outputSpoilMax = 0;
		FoodSpoilageData fd = Freshness.getFoodData(result.m_41720_());
		if (fd != null) outputSpoilMax = fd.spoilTicks();
		// The output must have registered food data with positive spoilTicks; otherwise no data is
		// written.
		if (outputSpoilMax <= 0) return;
		double outputDecay = (1.0 - resultFreshness) * outputSpoilMax;

		CompoundTag dest = new CompoundTag();
		dest.m_128347_("decay_acc", outputDecay);
		dest.m_128356_("spoil_max", outputSpoilMax);
		dest.m_128350_("_freshness", (float) resultFreshness);
		// Any freshness_data already on the result is replaced by this new tag.
		result.m_41784_().m_128365_("freshness_data", dest);
	}
}
