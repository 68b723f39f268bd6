// Stand-in for NeoForge's DeferredRegister: only what mgcollection calls; NeoForge can't be had here.
package net.neoforged.neoforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;

/**
 * Entries of one registry under one namespace, created when the {@link RegisterEvent} for that
 * registry is posted on the bus this register was attached to.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String namespace;
    private final Map<ResourceKey<T>, Entry<T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean registered;

    protected DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        this.registryKey = registryKey;
        this.namespace = namespace;
    }

    public static <T> DeferredRegister<T> create(ResourceKey<? extends Registry<T>> registryKey, String namespace) {
        return new DeferredRegister<>(registryKey, namespace);
    }

    public static <T> DeferredRegister<T> create(Registry<T> registry, String namespace) {
        return create(registry.key(), namespace);
    }

    public static Items createItems(String namespace) {
        return new Items(namespace);
    }

    public static Blocks createBlocks(String namespace) {
        return new Blocks(namespace);
    }

    /** Adds an entry named {@code namespace:name}; {@code factory} runs at registration. */
    public <I extends T> DeferredHolder<T, I> register(String name, Supplier<? extends I> factory) {
        return add(name, key -> factory.get());
    }

    /** Adds an entry named {@code namespace:name}; {@code factory} makes it from that id at registration. */
    public <I extends T> DeferredHolder<T, I> register(String name, Function<Identifier, ? extends I> factory) {
        return add(name, key -> factory.apply(key.identifier()));
    }

    /** Attaches this register to the mod bus, so that its entries are created at registration. */
    public void register(IEventBus bus) {
        if (attached) {
            throw new IllegalStateException("DeferredRegister for " + registryKey + " of " + namespace + " attached twice");
        }
        attached = true;
        bus.addListener(RegisterEvent.class, this::addEntries);
    }

    /** Every entry added so far, in order. */
    public Collection<DeferredHolder<T, ? extends T>> getEntries() {
        List<DeferredHolder<T, ? extends T>> holders = new ArrayList<>();
        entries.values().forEach(entry -> holders.add(entry.holder()));
        return Collections.unmodifiableList(holders);
    }

    protected <I extends T> DeferredHolder<T, I> createHolder(ResourceKey<T> key) {
        return new DeferredHolder<>(key);
    }

    /** Adds an entry whose value {@code factory} makes from its key at registration. */
    protected <I extends T> DeferredHolder<T, I> add(String name, Function<ResourceKey<T>, ? extends I> factory) {
        if (registered) {
            throw new IllegalStateException("Cannot add " + name + " to " + registryKey + " after registration");
        }
        ResourceKey<T> key = ResourceKey.create(registryKey, Identifier.fromNamespaceAndPath(namespace, name));
        if (entries.containsKey(key)) {
            throw new IllegalArgumentException("Duplicate entry " + key);
        }
        DeferredHolder<T, I> holder = createHolder(key);
        entries.put(key, new Entry<>(holder, factory));
        return holder;
    }

    private void addEntries(RegisterEvent event) {
        Registry<T> registry = event.getRegistry(registryKey);
        if (registry == null) {
            return;
        }
        registered = true;
        entries.forEach((key, entry) -> entry.holder().bind(registry.register(key.identifier(), entry.factory().apply(key))));
    }

    private record Entry<T>(DeferredHolder<T, ? extends T> holder, Function<ResourceKey<T>, ? extends T> factory) {
    }

    /** A register of items, which gives each item its id before making it. */
    public static class Items extends DeferredRegister<Item> {
        protected Items(String namespace) {
            super(Registries.ITEM, namespace);
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory) {
            return registerItem(name, factory, UnaryOperator.identity());
        }

        public <I extends Item> DeferredItem<I> registerItem(String name, Function<Item.Properties, ? extends I> factory,
                UnaryOperator<Item.Properties> properties) {
            return (DeferredItem<I>) this.<I>add(name, key -> factory.apply(properties.apply(new Item.Properties()).setId(key)));
        }

        /** A plain item that places {@code block}, named like the block. */
        public DeferredItem<BlockItem> registerSimpleBlockItem(String name, Holder<Block> block) {
            return (DeferredItem<BlockItem>) this.<BlockItem>add(name,
                    key -> new BlockItem(block.value(), new Item.Properties().setId(key).useBlockDescriptionPrefix()));
        }

        @Override
        protected <I extends Item> DeferredHolder<Item, I> createHolder(ResourceKey<Item> key) {
            return new DeferredItem<>(key);
        }
    }

    /** A register of blocks, which gives each block its id before making it. */
    public static class Blocks extends DeferredRegister<Block> {
        protected Blocks(String namespace) {
            super(Registries.BLOCK, namespace);
        }

        public <B extends Block> DeferredBlock<B> registerBlock(String name,
                Function<BlockBehaviour.Properties, ? extends B> factory, Supplier<BlockBehaviour.Properties> properties) {
            return (DeferredBlock<B>) this.<B>add(name, key -> factory.apply(properties.get().setId(key)));
        }

        @Override
        protected <B extends Block> DeferredHolder<Block, B> createHolder(ResourceKey<Block> key) {
            return new DeferredBlock<>(key);
        }
    }
}
