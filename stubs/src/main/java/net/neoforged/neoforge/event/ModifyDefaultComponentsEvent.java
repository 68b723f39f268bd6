// Stand-in for NeoForge's ModifyDefaultComponentsEvent: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.event;

import java.util.function.BiPredicate;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Posted on the mod bus once the items exist, so their default components can be changed. */
public class ModifyDefaultComponentsEvent extends Event implements IModBusEvent {
    /** Changes one item's defaults. */
    @FunctionalInterface
    public interface Modifier {
        void modify(DataComponentMap.Builder builder, ModifyDefaultComponentsEvent context, Item item);
    }

    /** Runs the modifier on every registered item whose defaults pass the test. */
    public void modifyMatching(BiPredicate<Item, DataComponentMap> test, Modifier modifier) {
        for (Item item : BuiltInRegistries.ITEM) {
            if (test.test(item, item.components())) {
                DataComponentMap.Builder builder = DataComponentMap.builder().addAll(item.components());
                modifier.modify(builder, this, item);
                item.setComponents(builder.build());
            }
        }
    }
}
