// Stand-in for Minecraft's SpawnerBlockEntity: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import org.jspecify.annotations.Nullable;

/**
 * A mob spawner's data: which mob it makes and its timing (vanilla defaults). Spawning itself is
 * not rebuilt.
 */
public class SpawnerBlockEntity extends BlockEntity {
    private @Nullable Identifier entityId;
    private int spawnDelay = 20;
    private int minSpawnDelay = 200;
    private int maxSpawnDelay = 800;
    private int spawnCount = 4;
    private int maxNearbyEntities = 6;
    private int requiredPlayerRange = 16;
    private int spawnRange = 4;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.MOB_SPAWNER, pos, state);
    }

    /** Sets the mob the spawner makes (as a spawn egg used on it does). */
    public void setEntityId(EntityType<?> type, RandomSource random) {
        // The random source is ignored here, though the game's spawner uses it when it sets the
        // mob.
        this.entityId = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Delay", spawnDelay);
        output.putInt("MinSpawnDelay", minSpawnDelay);
        output.putInt("MaxSpawnDelay", maxSpawnDelay);
        output.putInt("SpawnCount", spawnCount);
        output.putInt("MaxNearbyEntities", maxNearbyEntities);
        output.putInt("RequiredPlayerRange", requiredPlayerRange);
        output.putInt("SpawnRange", spawnRange);
        // The game also saves the spawner's SpawnPotentials list and the full entity data, but
        // this stub writes only the mob's id.
        if (entityId != null) {
            CompoundTag entity = new CompoundTag();
            entity.putString("id", entityId.toString());
            CompoundTag spawnData = new CompoundTag();
            spawnData.put("entity", entity);
            output.store("SpawnData", CompoundTag.CODEC, spawnData);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        spawnDelay = input.getIntOr("Delay", 20);
        minSpawnDelay = input.getIntOr("MinSpawnDelay", 200);
        maxSpawnDelay = input.getIntOr("MaxSpawnDelay", 800);
        spawnCount = input.getIntOr("SpawnCount", 4);
        maxNearbyEntities = input.getIntOr("MaxNearbyEntities", 6);
        requiredPlayerRange = input.getIntOr("RequiredPlayerRange", 16);
        spawnRange = input.getIntOr("SpawnRange", 4);
        entityId = input.read("SpawnData", CompoundTag.CODEC)
                .map(data -> Identifier.tryParse(data.getCompoundOrEmpty("entity").getStringOr("id", "")))
                .orElse(null);
    }
}
