// Stand-in for Minecraft's AttributeModifier: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.Identifier;

/** A change to an attribute, named by id so it can be removed again. */
public record AttributeModifier(Identifier id, double amount, Operation operation) {
    /** How the amount applies: added to the base, base times amount added, or total times (1 + amount). */
    public enum Operation {
        ADD_VALUE,
        ADD_MULTIPLIED_BASE,
        ADD_MULTIPLIED_TOTAL
    }
}
