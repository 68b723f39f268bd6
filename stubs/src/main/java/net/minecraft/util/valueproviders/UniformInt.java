// Stand-in for Minecraft's UniformInt: only what mgcollection calls; the game can't be had here.
package net.minecraft.util.valueproviders;

/** Any number from min to max, each as likely. */
public final class UniformInt extends IntProvider {
    private final int min;
    private final int max;

    private UniformInt(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static UniformInt of(int min, int max) {
        if (max < min) {
            throw new IllegalArgumentException("max " + max + " below min " + min);
        }
        return new UniformInt(min, max);
    }


    @Override
    public int maxInclusive() {
        return max;
    }
}
