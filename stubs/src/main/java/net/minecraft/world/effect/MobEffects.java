// Stand-in for Minecraft 1.20.1 (stubs/): the effects the mod gives.
package net.minecraft.world.effect;

public class MobEffects {
    /** CONFUSION: nausea */
    public static final MobEffect f_19604_ = new MobEffect();
}
