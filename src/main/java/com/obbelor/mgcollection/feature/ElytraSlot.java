/*
 * Keeps one extra glider item per player in the player's persisted NBT and turns it into gliding
 * ability. get and set decode and encode the stack with the item codec. set always ends in
 * refresh, which rebuilds the transient gliding modifier and sends the stack to the client and to
 * avatar visuals. Because get returns a freshly decoded copy, every handler that changes
 * durability writes the stack back through set. Tick handlers wear the item while gliding and
 * restore it under high_rest, and an XP handler spends gained experience on Mending repair.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.ElytraSyncPayload;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 独立的鞘翼栏：可装带 GLIDER 组件的物品 → 给予滑翔能力。
 * 物品存于玩家 PlayerPersisted 数据中，变动后同步给客户端。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class ElytraSlot {

    /**
     * Key of the stored stack inside the PERSISTED_NBT_TAG compound; if the key is absent, the
     * slot is empty.
     */
    private static final String TAG = "mgcollection_elytra";

    private ElytraSlot() {
    }

    /** 滑翔能力修饰器 id（transient，每次重算）。 */
    private static final Identifier MODIFIER_ID =
            Identifier.fromNamespaceAndPath("mgcollection", "elytra_slot");

    /** 飞行时每隔多少 tick 掉 1 次耐久。 */
    private static final int DAMAGE_INTERVAL = 20;

    /** 经验修补：每点经验修复的耐久。 */
    private static final int REPAIR_PER_XP = 2;

    /** 带 high_rest 附魔时，每 REST_INTERVAL tick 修复最大耐久的 1/REST_STEPS（至少 1）。 */
    private static final int REST_INTERVAL = 20;
    private static final int REST_STEPS = 60;
    private static final String REST_ID = "mgabilities:high_rest";

    public static ItemStack get(Player player) {
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        Tag tag = persisted.get(TAG);
        if (tag == null) return ItemStack.EMPTY;
        // A stored tag that fails to decode reads as an empty slot instead of raising an error.
        return ItemStack.CODEC.parse(ops(player), tag).result().orElse(ItemStack.EMPTY);
    }

    /**
     * The item codec refers to registry entries, so plain NBT ops are wrapped with the player's
     * registry access.
     */
    private static RegistryOps<Tag> ops(Player player) {
        return RegistryOps.create(NbtOps.INSTANCE, player.registryAccess());
    }

    /** 放入/取出后调用：写入数据 + 重算滑翔能力 + 同步。 */
    public static void set(ServerPlayer player, ItemStack stack) {
        // getCompoundOrEmpty may return a new compound when none is stored, so the result is put
        // back under PERSISTED_NBT_TAG below for the change to stick.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        if (stack.isEmpty()) {
            persisted.remove(TAG);
        } else {
            ItemStack.CODEC.encodeStart(ops(player), stack).result()
                    .ifPresent(encoded -> persisted.put(TAG, encoded));
        }
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
        refresh(player);
    }

    public static boolean accepts(ItemStack stack) {
        // Any non-empty stack with the GLIDER data component is accepted, not only elytra.
        return !stack.isEmpty() && stack.has(DataComponents.GLIDER);
    }

    public static void refresh(ServerPlayer player) {
        AttributeInstance glide = player.getAttribute(NeoForgeMod.GLIDING_FLIGHT);
        ItemStack stack = get(player);
        if (glide != null) {
            // Removing first means repeated refresh calls never stack modifiers, and the ability
            // drops whenever the conditions below fail.
            glide.removeModifier(MODIFIER_ID);
            if (!stack.isEmpty() && !stack.nextDamageWillBreak()
                    && MGSettings.isOn(player, MGSettings.ELYTRA_SLOT)) {
                // 有物品、下次扣耐久不会损坏、且设置开启时才给滑翔能力
                glide.addTransientModifier(new AttributeModifier(MODIFIER_ID, 1.0,
                        AttributeModifier.Operation.ADD_VALUE));
            }
        }
        // The sync and the visual broadcast run even when the player has no gliding attribute.
        PacketDistributor.sendToPlayer(player, new ElytraSyncPayload(stack));
        AvatarVisuals.broadcast(player);
    }

    @SubscribeEvent
    static void onLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // Transient modifiers are not saved with the player, so gliding is rebuilt on login and
        // again on respawn.
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) refresh(player);
    }

    @SubscribeEvent
    static void onTick(PlayerTickEvent.Post event) {
        MGErrors.guard("ElytraSlot.onTick", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (!player.isFallFlying()) return;
            // Wear applies once per 20 ticks of flight, counted by the player's own tick counter.
            if (player.tickCount % DAMAGE_INTERVAL != 0) return;
            ItemStack stack = get(player);
            if (stack.isEmpty() || !stack.isDamageableItem()) return;
            if (stack.nextDamageWillBreak()) {
                // 即将损坏时不再扣耐久，只重算能力（会收回滑翔）
                refresh(player);
                return;
            }
            // Lets enchantments such as Unbreaking reduce the single point of wear; the returned
            // amount is what gets applied.
            int wear = EnchantmentHelper.processDurabilityChange(player.level(), stack, 1);
            if (wear <= 0) return; // 附魔免除了本次损耗
            stack.setDamageValue(stack.getDamageValue() + wear);
            set(player, stack);
        });
    }

    // ---- 经验修补 ----

    @SubscribeEvent
    static void onXpChange(PlayerXpEvent.XpChange event) {
        MGErrors.guard("ElytraSlot.onXpChange", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player) || event.getAmount() <= 0) return;
            ItemStack stack = get(player);
            // 只修有损耗且带经验修补的物品
            if (!stack.isDamaged() || !hasMending(player, stack)) return;
            // 每点经验修 REPAIR_PER_XP 点耐久，修满为止，按实际修复量扣经验
            int toRepair = Math.min(stack.getDamageValue(), event.getAmount() * REPAIR_PER_XP);
            // xpUsed rounds up: damage 5 with 10 XP repairs all 5 points and uses (5 + 1) / 2 = 3
            // XP, leaving 7. Damage 5 with 2 XP repairs 4 points and uses both.
            int xpUsed = (toRepair + REPAIR_PER_XP - 1) / REPAIR_PER_XP;
            stack.setDamageValue(stack.getDamageValue() - toRepair);
            set(player, stack);
            // Only the leftover experience reaches the player.
            event.setAmount(event.getAmount() - xpUsed);
        });
    }

    // ---- high_rest 附魔的自动修复 ----

    @SubscribeEvent
    static void onRestTick(PlayerTickEvent.Post event) {
        MGErrors.guard("ElytraSlot.onRestTick", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (player.tickCount % REST_INTERVAL != 0) return;
            ItemStack stack = get(player);
            if (!stack.isDamaged() || !hasEnchantment(stack, REST_ID)) return;
            // An item with max damage 432 heals 432 / 60 = 7 points per step; below 60 max damage
            // the division gives 0, so the floor of 1 applies.
            int step = Math.max(1, stack.getMaxDamage() / REST_STEPS);
            // Clamped at 0 so that a step larger than the remaining damage cannot drive the value
            // negative.
            stack.setDamageValue(Math.max(0, stack.getDamageValue() - step));
            set(player, stack);
        });
    }

    /** 按注册 id 字符串查物品上是否有该附魔。 */
    private static boolean hasEnchantment(ItemStack stack, String id) {
        for (Holder<Enchantment> e : stack.getEnchantments().keySet()) {
            // Compares the full namespaced id string, so only that exact namespace and path match;
            // holders without a key are skipped.
            if (e.getKey() != null && e.getKey().identifier().toString().equals(id)) return true;
        }
        return false;
    }

    private static boolean hasMending(ServerPlayer player, ItemStack stack) {
        Registry<Enchantment> enchantments = player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
        Optional<Holder.Reference<Enchantment>> mending = enchantments.get(Enchantments.MENDING);
        // If the registry has no Mending entry, the item is treated as having no Mending.
        return mending.isPresent()
                && EnchantmentHelper.getItemEnchantmentLevel(mending.get(), stack) > 0;
    }
}
