// Stand-in for Minecraft's Attribute: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.ai.attributes;

/** A number a living entity has (speed, luck, whether it can glide), with its default and bounds. */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min;
    private final double max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    /** The value clamped into the attribute's bounds. */
    public double sanitizeValue(double value) {
        return Double.isNaN(value) ? min : Math.clamp(value, min, max);
    }
}
