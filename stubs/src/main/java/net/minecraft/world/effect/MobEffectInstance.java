// Stand-in for Minecraft 1.20.1 (stubs/): an effect on an entity, for a number of ticks.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private final int duration;

    public MobEffectInstance(MobEffect effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
    }

    public MobEffect getEffect() { return effect; }

    public int getDuration() { return duration; }
}
