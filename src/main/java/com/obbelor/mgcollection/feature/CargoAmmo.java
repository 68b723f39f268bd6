package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingGetProjectileEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Cargo ammo loans (High Cargo): when a projectile weapon finds no ammo, the
 * first supported stack in the equipped cargo storage is lent to it. On the
 * player's next server tick the remainder of the loan goes back into its cargo
 * slot, or into the inventory if that slot changed or the carrier is gone.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class CargoAmmo {
    private CargoAmmo() {}

    private record Loan(int slot, ItemStack stack) {
    }

    // Concurrent: in single player the client thread fires the same events as the server thread.
    private static final Map<UUID, Loan> LOANS = new ConcurrentHashMap<>();

    @SubscribeEvent
    static void onGetProjectile(LivingGetProjectileEvent event) {
        MGErrors.guard("CargoAmmo.onGetProjectile", () -> {
            if (!event.getProjectileItemStack().isEmpty()) return;
            if (!(event.getEntity() instanceof Player player)) return;
            ItemStack weapon = event.getProjectileWeaponItemStack();
            if (!(weapon.getItem() instanceof ProjectileWeaponItem bow)
                    || !Cargo.active(player)) {
                return;
            }
            Predicate<ItemStack> supported = bow.getAllSupportedProjectiles(weapon);

            // reuse a loan that has not been returned yet (the server's own; a client never takes it)
            Loan loan = player instanceof ServerPlayer ? LOANS.get(player.getUUID()) : null;
            // While a loan is still open its stack is the one to hand out again, so a second ammo
            // request in the same tick does not take a new cargo stack.
            if (loan != null && !loan.stack().isEmpty()
                    && supported.test(loan.stack())) {
                event.setProjectileItemStack(loan.stack());
                return;
            }

            List<ItemStack> items = Cargo.read(Cargo.carrier(player));
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = items.get(i);
                if (!supported.test(stack)) continue;
                // Only server players record a loan; a client lookup just reports the stack, and
                // nothing is written back.
                if (player instanceof ServerPlayer) {
                    LOANS.put(player.getUUID(), new Loan(i, stack));
                }
                // The weapon shrinks this stack directly; the next tick writes whatever is left
                // into cargo.
                event.setProjectileItemStack(stack); // the loaned stack, written back on the next tick
                return;
            }
        });
    }

    @SubscribeEvent
    static void onPlayerTick(PlayerTickEvent.Post event) {
        // An empty map means no loans, so most ticks return here before doing any work.
        if (LOANS.isEmpty()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        MGErrors.guard("CargoAmmo.onPlayerTick", () -> {
            // The loan is removed before it is given back, so an exception during return cannot
            // make it repeat on every tick.
            Loan loan = LOANS.remove(player.getUUID());
            if (loan != null) giveBack(player, loan);
        });
    }

    private static void giveBack(ServerPlayer player, Loan loan) {
        if (!Cargo.active(player)) {
            handBack(player, loan.stack()); // carrier no longer equipped
            return;
        }
        List<ItemStack> items = Cargo.read(Cargo.carrier(player));
        ItemStack there = items.get(loan.slot());
        // slot is empty or still holds the same ammo — put the remainder back in place
        if (there.isEmpty() || ItemStack.isSameItemSameComponents(there, loan.stack())) {
            items.set(loan.slot(), loan.stack());
            Cargo.write(player, items);
        } else {
            handBack(player, loan.stack());
        }
    }

    private static void handBack(ServerPlayer player, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Whatever does not fit in the inventory is dropped at the player.
        if (!player.getInventory().add(stack) && !stack.isEmpty()) {
            player.drop(stack, false);
        }
    }

}
