// Stand-in for Minecraft's RandomizableContainerBlockEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.RandomizableContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import org.jspecify.annotations.Nullable;

/** A container block entity that rolls its loot table the first time its contents are touched. */
public abstract class RandomizableContainerBlockEntity extends BaseContainerBlockEntity
        implements RandomizableContainer {
    private @Nullable ResourceKey<LootTable> lootTable;
    private long lootTableSeed;

    protected RandomizableContainerBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int size) {
        super(type, pos, state, size);
    }

    @Override
    public @Nullable ResourceKey<LootTable> getLootTable() {
        return lootTable;
    }

    @Override
    public long getLootTableSeed() {
        return lootTableSeed;
    }

    public void setLootTable(@Nullable ResourceKey<LootTable> lootTable, long seed) {
        this.lootTable = lootTable;
        this.lootTableSeed = seed;
    }

    /** A loot table not rolled yet is kept under "LootTable" with its "LootTableSeed". */
    @Override
    protected void saveAdditional(net.minecraft.world.level.storage.ValueOutput output) {
        super.saveAdditional(output);
        if (lootTable != null) {
            output.store("LootTable", net.minecraft.resources.Identifier.CODEC, lootTable.identifier());
            if (lootTableSeed != 0L) {
                output.putLong("LootTableSeed", lootTableSeed);
            }
        }
    }

    @Override
    protected void loadAdditional(net.minecraft.world.level.storage.ValueInput input) {
        super.loadAdditional(input);
        lootTable = input.read("LootTable", net.minecraft.resources.Identifier.CODEC)
                .map(id -> ResourceKey.create(net.minecraft.core.registries.Registries.LOOT_TABLE, id)).orElse(null);
        lootTableSeed = input.getLongOr("LootTableSeed", 0L);
    }

    /** Fills the slots from the pending loot table, once, and forgets the table. */
    public void unpackLootTable(@Nullable Player player) {
        // Unlike the game, which also fires its loot-generation advancement trigger for a server
        // player when the table is rolled, this stub only fills the slots.
        if (lootTable == null || !(level instanceof ServerLevel server)) {
            return;
        }
        LootTable table = server.getServer().reloadableRegistries().getLootTable(lootTable);
        lootTable = null;
        LootParams.Builder params = new LootParams.Builder(server)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(worldPosition));
        if (player != null) {
            params.withLuck(player.getLuck()).withParameter(LootContextParams.THIS_ENTITY, player);
        }
        table.fill(this, params.create(LootContextParamSets.CHEST), lootTableSeed);
        setChanged();
    }

    @Override
    public ItemStack getItem(int slot) {
        unpackLootTable(null);
        return super.getItem(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        unpackLootTable(null);
        return super.removeItem(slot, amount);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        unpackLootTable(null);
        super.setItem(slot, stack);
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        unpackLootTable(player);
        return super.createMenu(containerId, inventory, player);
    }
}
