/*
 * Keeps what a grave holds: copies of the dropped stacks, the summed experience, the owner's UUID
 * and name and a game time. fill is the only method that sets an owner, and owner stays null until
 * it runs; GraveBlock.mayOpen lets anyone open a grave whose owner is null. empty clears the items
 * and experience but leaves the owner fields as they are. saveAdditional and loadAdditional write
 * and read all five fields under the keys below.
 */
package com.obbelor.mgcollection.block;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * 墓的方块实体：保存死亡时的物品、经验、所有者与时间，随方块实体一起存档。
 */
public class GraveBlockEntity extends BlockEntity {
    private static final String ITEMS = "items";
    private static final String XP = "xp";
    private static final String OWNER = "owner";
    private static final String OWNER_NAME = "owner_name";
    private static final String TIME = "time";

    /**
     * Final and handed out directly by items(), so loadAdditional refills this same list instead
     * of replacing it.
     */
    private final List<ItemStack> items = new ArrayList<>();
    private int experience;
    private @Nullable UUID owner;
    private String ownerName = "";
    private long gameTime;

    public GraveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlocks.GRAVE_ENTITY.get(), pos, state);
    }

    /** 放入死亡掉落物与经验，并记录所有者。 */
    public void fill(List<ItemStack> stacks, int xp, UUID owner, String ownerName, long gameTime) {
        // Copies are kept, so later changes to the dropped stacks cannot reach into the grave.
        for (ItemStack stack : stacks) {
            if (!stack.isEmpty()) items.add(stack.copy());
        }
        // Adds rather than replaces, so a second fill keeps both amounts: 7 and then 5 gives 12.
        this.experience += xp;
        this.owner = owner;
        this.ownerName = ownerName;
        this.gameTime = gameTime;
        setChanged();
    }

    /** The stored stacks; callers copy before handing them out. */
    public List<ItemStack> items() {
        return items;
    }

    public int experience() {
        return experience;
    }

    /** Null only before the grave was filled. */
    public @Nullable UUID owner() {
        return owner;
    }

    /** 清空物品与经验（所有者信息保留）。 */
    public void empty() {
        items.clear();
        experience = 0;
        setChanged();
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.store(ITEMS, ItemStack.CODEC.listOf(), List.copyOf(items));
        output.putInt(XP, experience);
        // The key is left out while the grave is unfilled, and loadAdditional turns a missing key
        // back into null.
        if (owner != null) output.store(OWNER, UUIDUtil.CODEC, owner);
        output.putString(OWNER_NAME, ownerName);
        output.putLong(TIME, gameTime);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Cleared first so that loading again does not append to the stacks already held.
        items.clear();
        input.read(ITEMS, ItemStack.CODEC.listOf()).ifPresent(items::addAll);
        experience = input.getIntOr(XP, 0);
        owner = input.read(OWNER, UUIDUtil.CODEC).orElse(null);
        ownerName = input.getStringOr(OWNER_NAME, "");
        // A missing key falls back to 0, empty or null, the same values a new, unfilled grave
        // starts with.
        gameTime = input.getLongOr(TIME, 0L);
    }
}
