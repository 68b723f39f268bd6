/*
 * Tests the elytra slot end to end. An ElytraEquipPayload sent from the client moves an elytra
 * between an inventory slot and the slot. The tests then check the gliding attribute, wear while
 * fall flying, mending from XP, the elytra_slot setting and which items are refused. The send
 * helper ticks after each payload so the server has acted before any assert. Each test ends by
 * sending toInventory in a finally block, so no elytra stays equipped for later tests.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.ElytraEquipPayload;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientElytra;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.NeoForgeMod;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import org.junit.jupiter.api.Test;

class ElytraSlotTest {
    /**
     * Ticks twice after sending so the server handles the payload before the caller asserts on the
     * player.
     */
    static void send(ElytraEquipPayload payload) {
        ClientPacketDistributor.sendToServer(payload);
        Game.tick(2);
    }

    /**
     * The tests expect 1.0 while a usable elytra sits in the slot and 0.0 when the slot is empty,
     * worn out or switched off.
     */
    static double glide(ServerPlayer player) {
        return player.getAttribute(NeoForgeMod.GLIDING_FLIGHT).getValue();
    }

    @Test
    void j33ElytraSlotGlidesWearsAndMends() {
        ServerPlayer player = Game.reset(3000, 64, 800);
        ItemStack wings = new ItemStack(Items.ELYTRA);
        // Mending level 1 is what lets the XP event below repair the elytra in the slot.
        wings.enchant(player.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.MENDING), 1);
        // Starting damage of 10 makes the numbers traceable: 20 ticks of flight bring it to 11,
        // and 5 XP then mend 10 points, leaving 1.
        wings.setDamageValue(10);
        player.getInventory().setItem(5, wings);
        send(ElytraEquipPayload.fromSlot(5));
        try {
            assertTrue(player.getInventory().getItem(5).isEmpty());
            assertTrue(ElytraSlot.get(player).is(Items.ELYTRA));
            // The client-side copy also holds the elytra, so the equip reaches the client within
            // the two ticks.
            assertTrue(ClientElytra.get().is(Items.ELYTRA));
            assertEquals(1.0, glide(player));
            // The setting takes gliding away at once and gives it back.
            ClientPacketDistributor.sendToServer(new SetSettingPayload("elytra_slot", 0));
            Game.tick(2);
            assertEquals(0.0, glide(player));
            ClientPacketDistributor.sendToServer(new SetSettingPayload("elytra_slot", 1));
            Game.tick(2);
            assertEquals(1.0, glide(player));
            // Twenty ticks of fall flying are expected to wear exactly one point, taking damage
            // from 10 to 11.
            player.startFallFlying();
            Game.tick(20);
            player.stopFallFlying();
            assertEquals(11, ElytraSlot.get(player).getDamageValue());
            // 5 XP mend 10 points and are used up
            PlayerXpEvent.XpChange xp = NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(player, 5));
            assertEquals(1, ElytraSlot.get(player).getDamageValue());
            assertEquals(0, xp.getAmount());
        } finally {
            // Cleanup runs even when an assert fails, so the player stops flying and the slot is
            // emptied.
            player.stopFallFlying();
            send(ElytraEquipPayload.toInventory());
        }
        assertTrue(ElytraSlot.get(player).isEmpty());
        assertEquals(0.0, glide(player));
        // The returned elytra is expected in inventory slot 0.
        assertTrue(player.getInventory().getItem(0).is(Items.ELYTRA));
    }

    @Test
    void elytraSlotRefusesNonGlidersAndKeepsAWornOutOne() {
        ServerPlayer player = Game.reset(3000, 64, 2500);
        player.getInventory().setItem(3, new ItemStack(Items.PAPER));
        // Paper is no glider, so the slot stays empty and the paper stays in slot 3.
        send(ElytraEquipPayload.fromSlot(3));
        assertTrue(ElytraSlot.get(player).isEmpty());
        assertTrue(player.getInventory().getItem(3).is(Items.PAPER));
        // one point from breaking: worn but no gliding
        ItemStack worn = new ItemStack(Items.ELYTRA);
        // One point from breaking: the slot still takes this elytra, but gliding stays at 0.
        worn.setDamageValue(worn.getMaxDamage() - 1);
        player.getInventory().setItem(4, worn);
        send(ElytraEquipPayload.fromSlot(4));
        try {
            assertTrue(ElytraSlot.get(player).is(Items.ELYTRA));
            assertEquals(0.0, glide(player));
            // an empty inventory slot is no glider: the worn one stays
            send(ElytraEquipPayload.fromSlot(40));
            assertTrue(ElytraSlot.get(player).is(Items.ELYTRA));
        } finally {
            // Empties the slot even if an assert above fails.
            send(ElytraEquipPayload.toInventory());
        }
        assertTrue(ElytraSlot.get(player).isEmpty());
    }
}
