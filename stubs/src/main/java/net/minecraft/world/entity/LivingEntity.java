// Stand-in for Minecraft 1.20.1 and Forge 47 (stubs/): an entity with effects that can use an
// item, such as eating food, over the item's use duration.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;

    protected LivingEntity(Level level, float width, float height) { super(level, width, height); }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }

    /** Starts using the stack, if its item can be used. */
    public void startUsingItem(ItemStack stack) {
        int duration = stack.m_41720_().getUseDuration(stack);
        if (duration <= 0) return;
        MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(this, stack));
        useItem = stack;
        useItemRemaining = duration;
    }

    /** Once the use duration has passed, the item finishes using the stack. */
    @Override
    public void tick() {
        if (!useItem.m_41619_() && --useItemRemaining <= 0) {
            ItemStack before = useItem.m_41777_();
            useItem.m_41720_().finishUsingItem(useItem, level, this);
            useItem = ItemStack.f_41583_;
            MinecraftForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Finish(this, before));
        }
    }
}
