// Stand-in for NeoForge's LivingIncomingDamageEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted when a living entity is about to take damage; canceling drops the damage entirely. */
public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    public LivingIncomingDamageEvent(LivingEntity entity) {
        super(entity);
    }
}
