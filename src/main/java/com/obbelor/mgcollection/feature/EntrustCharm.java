/*
 * Lets a player spend one charm to protect a non-player, non-hostile living entity from its next
 * death. The interaction handler sets a boolean flag in the target's persistent data. On the
 * server, the death handler checks that flag, cancels the death, clears the flag and restores the
 * entity. A per-entity tick handler shows particles while the flag is set, and has and mark read
 * and write it.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * 托付护符：手持护符右键非玩家、非敌对生物 → 标记 mgcollection_entrusted。
 * 被标记的生物下一次死亡时被拦截：回满血、获得增益，标记随之清除。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class EntrustCharm {

    /**
     * Persistent-data key: present and true means the entity is protected, and it is removed, not
     * set to false, once used up.
     */
    private static final String TAG = "mgcollection_entrusted";

    /**
     * Particle period in ticks: two seconds at 20 ticks per second.
     */
    private static final int SHINE_INTERVAL = 40;

    private EntrustCharm() {
    }

    @SubscribeEvent
    static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        MGErrors.guard("EntrustCharm.onEntityInteract", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (!event.getItemStack().is(ModItems.ENTRUST_CHARM.get())) return;
            Entity target = event.getTarget();
            if (!(target instanceof LivingEntity living)) return;
            // 玩家与敌对生物不可托付
            if (living instanceof Player || living instanceof Enemy) {
                event.setCanceled(true);
                event.setCancellationResult(InteractionResult.SUCCESS);
                player.sendSystemMessage(Component.translatable("message.mgcollection.entrust.refuse"));
                return;
            }
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            // An already protected entity keeps its single flag and no charm is consumed, so
            // protection never stacks.
            if (has(living)) {
                player.sendSystemMessage(Component.translatable(
                        "message.mgcollection.entrust.already", living.getDisplayName()));
                return;
            }
            mark(living, true);
            // Taken from the stack in the event's hand, only after the mark is set.
            event.getItemStack().consume(1, player);
            player.sendSystemMessage(Component.translatable(
                    "message.mgcollection.entrust.done", living.getDisplayName()));
            burst(living, ParticleTypes.TOTEM_OF_UNDYING, 24);
            living.level().playSound(null, living.blockPosition(),
                    SoundEvents.TOTEM_USE, SoundSource.NEUTRAL, 0.6F, 1.4F);
        });
    }

    /** 死亡拦截：取消死亡、清除标记、回满血并给予再生与抗火。 */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        MGErrors.guard("EntrustCharm.onDeath", () -> {
            LivingEntity living = event.getEntity();
            // Only the server decides; entities without the flag die normally.
            if (living.level().isClientSide() || !has(living)) return;
            event.setCanceled(true);
            // Clearing the flag here makes the protection single-use, so the entity's next death
            // goes through.
            mark(living, false);
            living.setHealth(living.getMaxHealth());
            living.removeAllEffects();
            living.addEffect(new MobEffectInstance(MobEffects.REGENERATION, 20 * 45, 1));
            living.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 20 * 40, 0));
            // Burning is put out as well, on top of the Fire Resistance.
            living.setRemainingFireTicks(0);
            burst(living, ParticleTypes.TOTEM_OF_UNDYING, 60);
            living.level().playSound(null, living.blockPosition(),
                    SoundEvents.TOTEM_USE, SoundSource.NEUTRAL, 1.0F, 1.0F);
        });
    }

    /** 被托付的生物每隔 SHINE_INTERVAL tick 冒少量粒子。 */
    @SubscribeEvent
    static void onEntityTick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof LivingEntity living)) return;
        // This handler sees every entity on every tick, so the cheap tick and side checks come
        // before the guarded flag lookup; particles show once every 40 ticks.
        if (living.tickCount % SHINE_INTERVAL != 0 || living.level().isClientSide()) return;
        MGErrors.guard("EntrustCharm.onLivingTick", () -> {
            if (has(living)) burst(living, ParticleTypes.END_ROD, 2);
        });
    }

    public static boolean has(Entity entity) {
        // A missing key reads as false, so unmarked entities need no stored data.
        return entity.getPersistentData().getBooleanOr(TAG, false);
    }

    private static void mark(Entity entity, boolean on) {
        if (on) {
            entity.getPersistentData().putBoolean(TAG, true);
        } else {
            entity.getPersistentData().remove(TAG);
        }
    }

    private static void burst(LivingEntity living, ParticleOptions type, int count) {
        if (living.level() instanceof ServerLevel level) {
            // Particles spread 0.3 around a point at 80% of the entity's height, for example 1.44
            // blocks up for an entity 1.8 blocks tall.
            level.sendParticles(type, living.getX(), living.getY() + living.getBbHeight() * 0.8,
                    living.getZ(), count, 0.3, 0.3, 0.3, 0.05);
        }
    }
}
