// Stand-in for Minecraft's MobEffectInstance: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: which, for how many ticks, at which amplifier (0 = level I). */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public Holder<MobEffect> getEffect() {
        return effect;
    }



    /** Counts one tick down; false once the effect ran out. */
    public boolean tick() {
        return --duration > 0;
    }
}
