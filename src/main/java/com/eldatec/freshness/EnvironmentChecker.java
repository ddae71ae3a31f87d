/*
 * Turns the config's factors into one decay multiplier for food in a given place. getMultiplier
 * picks the dropped or inventory base and scales it by the nether or end factor, chosen by
 * comparing the level's dimension key with Level.f_46429_ and Level.f_46430_. The shulker and
 * container variants first look up a per-item or per-block override and otherwise fall back to
 * getMultiplier. getItemEntityMultiplier repeats the dimension step for a dropped entity and then
 * adds water or rain.
 */
package com.eldatec.freshness;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Computes decay multipliers. Factors multiply, e.g. dropped 2.0 in the nether with
 * nether 1.5 gives 3.0.
 */
public class EnvironmentChecker {

    public static double getMultiplier(@Nullable Level level, BlockPos pos, boolean isDropped) {
        double m = isDropped ? FreshnessConfig.getDroppedMultiplier() : FreshnessConfig.getInventoryMultiplier();
        // A null level skips the dimension step, so the result is just the base factor.
        if (level != null) {
            var dim = level.m_46472_();
            if (dim == Level.f_46429_) m *= FreshnessConfig.getNetherMultiplier();
            else if (dim == Level.f_46430_) m *= FreshnessConfig.getEndMultiplier();
        }
        return m;
    }

    public static double getShulkerBoxMultiplier(ItemStack shulkerStack, @Nullable Level level, BlockPos pos, boolean isDropped) {
        double containerMult = FreshnessConfig.getContainerItemMultiplier(shulkerStack.m_41720_());
        // A value of zero or more replaces the whole environment multiplier rather than scaling
        // it, so an override of 0.0 stops decay in any dimension; a negative value means no
        // override.
        if (containerMult >= 0) return containerMult;
        return getMultiplier(level, pos, isDropped);
    }

    public static double getContainerMultiplier(Container container, @Nullable Level level, BlockPos pos, boolean isDropped) {
        // Only containers that are block entities have a block to look up; any other container
        // goes straight to the environment multiplier.
        if (container instanceof BlockEntity be) {
            double blockMult = FreshnessConfig.getContainerBlockMultiplier(be.m_58900_().m_60734_());
            if (blockMult >= 0) return blockMult;
        }
        return getMultiplier(level, pos, isDropped);
    }

    public static double getItemEntityMultiplier(ItemEntity entity) {
        // Example: dropped 2.0 with a nether factor of 1.5 gives 3.0, and a water factor of 0.5
        // then brings it to 1.5.
        double m = FreshnessConfig.getDroppedMultiplier();
        Level level = entity.m_9236_();
        var dim = level.m_46472_();
        if (dim == Level.f_46429_) m *= FreshnessConfig.getNetherMultiplier();
        else if (dim == Level.f_46430_) m *= FreshnessConfig.getEndMultiplier();

        // Water and rain never stack. Rain applies only out of water, with RAIN precipitation at
        // the position while it is raining.
        if (entity.m_20071_()) m *= FreshnessConfig.getWaterMultiplier();
        else if (level.m_46758_(entity.m_20183_())) {
            var biome = level.m_204166_(entity.m_20183_());
            if (biome.m_203334_().m_264600_(entity.m_20183_()) == Biome.Precipitation.RAIN && level.m_46471_())
                m *= FreshnessConfig.getRainMultiplier();
        }

        return m;
    }
}
