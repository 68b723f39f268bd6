// Stand-in for NeoForge's LivingExperienceDropEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

/** Posted with the experience a dying entity is about to drop; what is left after listeners is dropped. */
public class LivingExperienceDropEvent extends LivingEvent implements ICancellableEvent {
    private int droppedExperience;

    public LivingExperienceDropEvent(LivingEntity entity, int droppedExperience) {
        super(entity);
        this.droppedExperience = droppedExperience;
    }

    public int getDroppedExperience() {
        return droppedExperience;
    }

    public void setDroppedExperience(int droppedExperience) {
        this.droppedExperience = droppedExperience;
    }
}
