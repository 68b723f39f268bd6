// Stand-in for Minecraft's Player: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.server.permissions.PermissionSet;
import java.util.OptionalInt;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

/** A player, on either side: account, inventory, open menu and experience. */
public abstract class Player extends LivingEntity {
    /** The part of the persistent data that is copied to the new player entity after death. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    private final GameProfile gameProfile;
    private final Inventory inventory;
    private final ItemCooldowns cooldowns = new ItemCooldowns(this);
    public final InventoryMenu inventoryMenu;
    /** The menu the player has open; their own inventory when none is. */
    public AbstractContainerMenu containerMenu;
    public int experienceLevel;
    public int totalExperience;
    /** Progress towards the next level, from 0 to 1. */
    public float experienceProgress;
    private PermissionSet permissions = PermissionSet.NO_PERMISSIONS;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityTypes.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.id());
        this.inventory = new Inventory(this);
        this.inventoryMenu = new InventoryMenu(inventory, !level.isClientSide(), this);
        this.containerMenu = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    /** What the player may do: their operator level (none unless made an operator). */
    public PermissionSet permissions() {
        return permissions;
    }

    /** Sets the operator level (the game reads it from the server's operator list). */
    public void setPermissions(PermissionSet permissions) {
        this.permissions = permissions;
    }

    /** Puts the stack into the inventory; false when it didn't all fit (the rest stays in the stack). */
    public boolean addItem(ItemStack stack) {
        return inventory.add(stack);
    }

    /** A player's name is its account name. */
    @Override
    public Component getName() {
        return Component.literal(gameProfile.name());
    }

    public Inventory getInventory() {
        return inventory;
    }

    /** Sends the player a chat line; only a server player has a client to show it (see ServerPlayer). */
    public void sendSystemMessage(Component message) {
    }

    /** The items this player can't use again yet. */
    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    /** The main hand is the selected hotbar slot. */
    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) {
            inventory.setItem(inventory.getSelectedSlot(), stack);
        } else {
            super.setItemSlot(slot, stack);
        }
    }

    public abstract boolean isCreative();

    public abstract boolean isSpectator();

    /** Creative players place and use items without using them up. */
    /** Players are right-handed unless their options say otherwise; no options are kept, so right. */
    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    public boolean hasInfiniteMaterials() {
        return isCreative();
    }

    public boolean mayBuild() {
        return !isSpectator();
    }

    /** The luck attribute: raises the chance of rarer loot. */
    public float getLuck() {
        return (float) getAttribute(Attributes.LUCK).getValue();
    }

    /** Opens the provider's menu; only the server side does (see ServerPlayer). */
    public OptionalInt openMenu(@Nullable MenuProvider provider) {
        return OptionalInt.empty();
    }

    /** Drops the stack in front of the player as an item entity; null for an empty stack. */
    public @Nullable ItemEntity drop(ItemStack stack, boolean throwRandomly) {
        if (stack.isEmpty()) {
            return null;
        }
        ItemEntity item = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    /** Adds experience points, gaining levels as the bar fills. */
    public void giveExperiencePoints(int points) {
        totalExperience = Math.clamp((long) totalExperience + points, 0, Integer.MAX_VALUE);
        experienceProgress += (float) points / getXpNeededForNextLevel();
        while (experienceProgress < 0) {
            float lost = experienceProgress * getXpNeededForNextLevel();
            if (experienceLevel > 0) {
                experienceLevel--;
                experienceProgress = 1.0F + lost / getXpNeededForNextLevel();
            } else {
                experienceProgress = 0;
            }
        }
        while (experienceProgress >= 1.0F) {
            experienceProgress = (experienceProgress - 1.0F) * getXpNeededForNextLevel();
            experienceLevel++;
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /** Points from this level to the next: 7 + 2L below 15, 37 + 5(L - 15) below 30, then 112 + 9(L - 30). */
    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) {
            return 112 + (experienceLevel - 30) * 9;
        }
        return experienceLevel >= 15 ? 37 + (experienceLevel - 15) * 5 : 7 + experienceLevel * 2;
    }

    /** Starts gliding (with wings worn, from a jump in mid-air). */
    public void startFallFlying() {
        setFallFlying(true);
    }

    public void stopFallFlying() {
        setFallFlying(false);
    }
}
