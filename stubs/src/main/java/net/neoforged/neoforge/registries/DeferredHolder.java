// Stand-in for NeoForge's DeferredHolder: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

/** An entry that a deferred register creates at registration; reading it before then fails. */
public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private volatile Holder.Reference<R> bound;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) bound().value();
    }

    @Override
    public R value() {
        return get();
    }

    @Override
    public ResourceKey<R> getKey() {
        return key;
    }

    @Override
    public boolean is(TagKey<R> tag) {
        // Unbound, this throws, whereas NeoForge's DeferredHolder answers false.
        return bound().is(tag);
    }

    /**
     * Only bind sets the entry here; NeoForge's holder looks it up by key.
     */
    void bind(Holder.Reference<R> reference) {
        this.bound = reference;
    }

    private Holder.Reference<R> bound() {
        Holder.Reference<R> reference = bound;
        if (reference == null) {
            throw new IllegalStateException("Registry entry not present yet: " + key
                    + " (read before registration, or its DeferredRegister was not registered to the mod bus)");
        }
        return reference;
    }

    @Override
    public String toString() {
        return "DeferredHolder{" + key + "}";
    }
}
