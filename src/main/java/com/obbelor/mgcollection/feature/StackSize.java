package com.obbelor.mgcollection.feature;

import net.minecraft.core.component.DataComponents;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;

/**
 * Global item stack size 16 → 64, applied through
 * {@link ModifyDefaultComponentsEvent} since stack sizes are data components.
 *
 * <p>Registered on the mod bus at {@code LOWEST} priority so it runs after other
 * listeners; only items whose default stack size is still 16 become 64.
 */
public final class StackSize {

    private StackSize() {
    }

    private static final int FROM = 16;
    private static final int TO = 64;

    public static void register(IEventBus modEventBus) {
        // At LOWEST priority this sees stack sizes already set by other listeners, so an item
        // another listener set to 16 is raised as well.
        modEventBus.addListener(EventPriority.LOWEST, StackSize::onModifyComponents);
    }

    private static void onModifyComponents(ModifyDefaultComponentsEvent event) {
        event.modifyMatching(
                (item, components) -> {
                    Integer max = components.get(DataComponents.MAX_STACK_SIZE);
                    // Only an exact 16 matches; items at 1 or 64 and those without the component
                    // are left unchanged.
                    return max != null && max == FROM;
                },
                (builder, context, item) -> builder.set(DataComponents.MAX_STACK_SIZE, TO));
    }
}
