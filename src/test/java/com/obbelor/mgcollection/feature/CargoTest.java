/*
 * Checks the cargo space of an elytra that has the high_cargo enchantment. Clicks are sent from
 * the client as CargoPayload(slot, button, shift) and move stacks between the cursor and the cargo
 * slots, which the tests read with Cargo.read(Cargo.carrier(player)). While the player glides, a
 * right click fires one stored rocket and cancels the event. The second test shows that a plain
 * elytra takes nothing, that an elytra can't be stored, and that no rocket fires while not
 * gliding. Each test empties the cursor and the chest slot in its finally block.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.CargoPayload;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class CargoTest {
    /** The enchantment comes from the companion mod mgabilities; a registry of its own stands for it. */
    static final Holder<Enchantment> HIGH_CARGO = new Registry<Enchantment>(Registries.ENCHANTMENT)
            .register(Identifier.fromNamespaceAndPath("mgabilities", "high_cargo"), new Enchantment(1));

    /**
     * Sends one cargo click from the client and runs two ticks so that the server has handled it
     * before the caller asserts. In these tests button 0 is a left click and 1 a right click.
     */
    static void click(int slot, int button, boolean shift) {
        ClientPacketDistributor.sendToServer(new CargoPayload(slot, button, shift));
        Game.tick(2);
    }

    @Test
    void j34CargoTakesRocketsAndFiresOneWhileGliding() {
        ServerPlayer player = Game.reset(3000, 64, 900);
        ItemStack wings = new ItemStack(Items.ELYTRA);
        // The elytra gets the enchantment holder made above, so the cargo code sees the elytra as
        // enchanted.
        wings.enchant(HIGH_CARGO, 1);
        player.setItemSlot(EquipmentSlot.CHEST, wings);
        try {
            player.containerMenu.setCarried(new ItemStack(Items.FIREWORK_ROCKET, 3));
            // A left click on slot 4 moves all 3 carried rockets into cargo slot 4 and leaves the
            // cursor empty.
            click(4, 0, false);
            assertTrue(player.containerMenu.getCarried().isEmpty());
            assertEquals(3, Cargo.read(Cargo.carrier(player)).get(4).getCount());
            player.startFallFlying();
            // While gliding, the right click is cancelled and takes one rocket from cargo, so 3 →
            // 2.
            assertTrue(Game.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled());
            assertEquals(2, Cargo.read(Cargo.carrier(player)).get(4).getCount());
            // A 10-block box around the player at (3000, 64, 900) must hold exactly one new
            // rocket.
            List<FireworkRocketEntity> rockets = Game.level().getEntitiesOfClass(FireworkRocketEntity.class,
                    new AABB(2995, 60, 895, 3005, 70, 905));
            assertEquals(1, rockets.size());
            // The rockets are removed so they can't be counted by later checks or tests.
            rockets.forEach(FireworkRocketEntity::discard);
            // right click takes half back onto the cursor
            click(4, 1, false);
            // A right click on slot 4 splits its 2 rockets: 1 goes to the cursor and 1 stays.
            assertEquals(1, player.containerMenu.getCarried().getCount());
            assertEquals(1, Cargo.read(Cargo.carrier(player)).get(4).getCount());
            // One click with both hands empty: the event comes for each hand, one rocket is fired.
            click(4, 0, false);
            // The empty-hand events are posted with the client player, so that player has to glide
            // as well.
            Game.client().player.startFallFlying();
            for (InteractionHand hand : InteractionHand.values()) {
                Game.post(new PlayerInteractEvent.RightClickEmpty(Game.client().player, hand));
            }
            Game.tick(2);
            // Two events, one for each hand, but only one rocket left the slot: 2 → 1.
            assertEquals(1, Cargo.read(Cargo.carrier(player)).get(4).getCount());
        } finally {
            // Both players stop gliding and the cursor and chest slot are emptied even if an
            // assertion failed.
            Game.client().player.stopFallFlying();
            player.stopFallFlying();
            player.containerMenu.setCarried(ItemStack.EMPTY);
            player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        }
    }

    @Test
    void cargoRefusesContainersAndNeedsTheEnchantment() {
        ServerPlayer player = Game.reset(3000, 64, 2700);
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.ELYTRA));
        try {
            // Without the enchantment the click is refused and all 4 sheets of paper stay on the
            // cursor.
            player.containerMenu.setCarried(new ItemStack(Items.PAPER, 4));
            click(0, 0, false);
            assertEquals(4, player.containerMenu.getCarried().getCount());
            ItemStack wings = new ItemStack(Items.ELYTRA);
            wings.enchant(HIGH_CARGO, 1);
            player.setItemSlot(EquipmentSlot.CHEST, wings);
            // a glider (or a shulker box) can't go into cargo
            player.containerMenu.setCarried(new ItemStack(Items.ELYTRA));
            click(0, 0, false);
            assertTrue(player.containerMenu.getCarried().is(Items.ELYTRA));
            assertTrue(Cargo.read(Cargo.carrier(player)).get(0).isEmpty());
            // not gliding: no rocket
            assertFalse(Game.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND)).isCanceled());
        } finally {
            player.containerMenu.setCarried(ItemStack.EMPTY);
            player.setItemSlot(EquipmentSlot.CHEST, ItemStack.EMPTY);
        }
    }
}
