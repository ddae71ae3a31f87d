/*
 * Carries a cutting board input's decay over to each output stack after rollResults returns. The
 * input's decay_acc is copied unchanged as absolute ticks, and each output's _freshness is
 * recomputed against that output's own spoil time. An input without freshness_data or decay_acc
 * leaves the outputs untouched.
 */
package com.eldatec.freshness.mixin;

import com.eldatec.freshness.FoodSpoilageData;
import com.eldatec.freshness.Freshness;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "vectorwing.farmersdelight.common.crafting.CuttingBoardRecipe", remap = false)
public class CuttingBoardMixin {
    @Inject(method = "rollResults", at = @At("RETURN"), cancellable = true, remap = false)
    private void freshness$transferFullDecay(RandomSource random, int fortune, RecipeWrapper wrapper, CallbackInfoReturnable<List<ItemStack>> cir) {
        ItemStack input = wrapper.m_8020_(0);
        if(input.m_41619_()) {
            return;
        }

        CompoundTag tag = input.m_41783_();
        if(tag == null || !tag.m_128425_("freshness_data", 10)) {
            return;
        }

        CompoundTag src = tag.m_128469_("freshness_data");
        if(!src.m_128425_("decay_acc", 6)) {
            return;
        }

        // Because ticks are copied, the freshness fraction shifts with shelf life: decay 600 is
        // 0.5 on a 1200-tick input but 0.75 on a 2400-tick output.
        double decay = src.m_128459_("decay_acc");
        long inputSpoilMax = 0L;
        if(src.m_128425_("spoil_max", 3)) {
            inputSpoilMax = src.m_128451_("spoil_max");
        } else if(src.m_128425_("spoil_max", 4)) {
            inputSpoilMax = src.m_128454_("spoil_max");
        }

        List<ItemStack> results = cir.getReturnValue();
        for(ItemStack result : results) {
            if(result.m_41619_()) {
                continue;
            }
            // Spoil time order: the output's food data, then the input's spoil_max, then the
            // input's food data.
            long outputSpoilMax = 0L;
            FoodSpoilageData fd = Freshness.getFoodData(result.m_41720_());
            if(fd != null) {
                outputSpoilMax = fd.spoilTicks();
            }
            if(outputSpoilMax <= 0) {
                outputSpoilMax = inputSpoilMax;
            }
            if(outputSpoilMax <= 0) {
                FoodSpoilageData inputFd = Freshness.getFoodData(input.m_41720_());
                if(inputFd != null) {
                    outputSpoilMax = inputFd.spoilTicks();
                }
            }

            CompoundTag out = result.m_41784_();
            // A new compound replaces any freshness_data the output had; when no spoil time is
            // found, only decay_acc is written.
            CompoundTag dest = new CompoundTag();
            dest.m_128347_("decay_acc", decay);
            if(outputSpoilMax > 0) {
                dest.m_128356_("spoil_max", outputSpoilMax);
                dest.m_128350_("_freshness", (float)(1.0D - decay / outputSpoilMax));
            }
            out.m_128365_("freshness_data", dest);
        }
    }
}
