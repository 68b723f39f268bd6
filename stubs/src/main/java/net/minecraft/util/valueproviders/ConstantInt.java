// Stand-in for Minecraft's ConstantInt: only what mgcollection calls; the game can't be had here.
package net.minecraft.util.valueproviders;

/** Always the same number. */
public final class ConstantInt extends IntProvider {
    private final int value;

    private ConstantInt(int value) {
        this.value = value;
    }

    public static ConstantInt of(int value) {
        return new ConstantInt(value);
    }


    @Override
    public int maxInclusive() {
        return value;
    }
}
