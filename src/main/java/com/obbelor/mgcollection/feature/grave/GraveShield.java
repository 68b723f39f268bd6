package com.obbelor.mgcollection.feature.grave;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.block.GraveBlockEntity;
import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * When a grave owned by the player is found near where they arrive, the player is
 * immune to incoming damage for {@link #TICKS}. Attacking, logging out or the duration
 * expiring ends the shield.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class GraveShield {

    private GraveShield() {
    }

    /**
     * 200 ticks, which is 10 seconds at 20 ticks per second, shown to the player as TICKS / 20.
     */
    private static final int TICKS = 20 * 10;
    private static final int NEAR = 3; // blocks

    /** shielded player UUID → game-time tick the shield expires. */
    private static final Map<UUID, Long> UNTIL = new HashMap<>();

    /** Starts the shield if the setting is on and one of {@code player}'s graves is within {@link #NEAR} of {@code landed}. */
    public static void onArrive(ServerPlayer player, ServerLevel level, BlockPos landed) {
        MGErrors.guard("GraveShield.onArrive", () -> {
            if (!MGSettings.isOn(player, MGSettings.GRAVE_SHIELD)) return;
            if (!mine(player, level, landed)) return;

            // Stores an absolute game time; arriving again near a grave replaces the old expiry.
            UNTIL.put(player.getUUID(), level.getGameTime() + TICKS);
            player.sendSystemMessage(Component.translatable("message.mgcollection.grave.shield",
                    TICKS / 20));
        });
    }

    @SubscribeEvent
    static void onHurt(LivingIncomingDamageEvent event) {
        MGErrors.guard("GraveShield.onHurt", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            Long until = UNTIL.get(player.getUUID());
            if (until == null) return;
            // Clear the shield once it has expired.
            if (player.level().getGameTime() > until) {
                UNTIL.remove(player.getUUID());
                return;
            }
            // Cancelling drops the damage entirely, including its knockback and hurt effects.
            event.setCanceled(true);
        });
    }

    @SubscribeEvent
    static void onAttack(AttackEntityEvent event) {
        // Any attack by the player ends the shield at once, so it cannot be used to fight without
        // taking damage.
        MGErrors.guard("GraveShield.onAttack", () -> UNTIL.remove(event.getEntity().getUUID()));
    }

    @SubscribeEvent
    static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        MGErrors.guard("GraveShield.onLogout", () -> UNTIL.remove(event.getEntity().getUUID()));
    }

    private static boolean mine(ServerPlayer player, ServerLevel level, BlockPos landed) {
        // Scans a 7x7x7 cube, 343 positions, centred on the arrival point; the cheap block-state
        // test comes before the block-entity lookup.
        for (BlockPos pos : BlockPos.betweenClosed(
                landed.offset(-NEAR, -NEAR, -NEAR), landed.offset(NEAR, NEAR, NEAR))) {
            if (level.getBlockState(pos).is(ModBlocks.GRAVE.get())
                    && level.getBlockEntity(pos) instanceof GraveBlockEntity grave
                    && grave.owner().equals(player.getUUID())) {
                return true;
            }
        }
        return false;
    }
}
