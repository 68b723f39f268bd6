// Stand-in for Minecraft's BundleContents: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** The stacks inside a bundle; saved as a list of stacks. */
public final class BundleContents {
    public static final BundleContents EMPTY = new BundleContents(List.of());
    public static final Codec<BundleContents> CODEC =
            ItemStack.CODEC.listOf().xmap(BundleContents::new, contents -> contents.items);

    private final List<ItemStack> items;

    public BundleContents(List<ItemStack> items) {
        List<ItemStack> copies = new ArrayList<>();
        for (ItemStack stack : items) {
            copies.add(stack.copy());
        }
        this.items = List.copyOf(copies);
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof BundleContents that) || items.size() != that.items.size()) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            if (!ItemStack.matches(items.get(i), that.items.get(i))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return items.size();
    }
}
