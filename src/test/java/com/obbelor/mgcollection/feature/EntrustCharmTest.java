/*
 * Tests the entrust charm, used by right-clicking a mob, which is posted here as a
 * PlayerInteractEvent.EntityInteract. A charm use marks the mob and costs one charm. The mob's
 * next LivingDeathEvent is then cancelled, its health goes back to maximum and it gains
 * regeneration, after which the mark is spent. The second test covers refusals: an enemy, a mob
 * that is already marked, and another item in hand. Every mob spawned is discarded at the end so
 * it doesn't stay in the shared level.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.item.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class EntrustCharmTest {
    /**
     * Builds the mob with the SPAWN_ITEM_USE reason, sets its position with zero yaw and pitch and
     * adds it to the level; the caller must discard it.
     */
    static Mob spawn(EntityType<Mob> type, double x, double y, double z) {
        Mob mob = type.create(Game.level(), EntitySpawnReason.SPAWN_ITEM_USE);
        mob.snapTo(x, y, z, 0, 0);
        Game.level().addFreshEntity(mob);
        return mob;
    }

    /**
     * The newest chat message the player has received, as plain text.
     */
    private static String lastMessage(ServerPlayer player) {
        return player.getReceivedMessages().getLast().getString();
    }

    @Test
    void j26EntrustedMobSurvivesItsNextDeath() {
        ServerPlayer player = Game.reset(3000, 64, 100);
        Mob cow = spawn(EntityTypes.COW, 3002.5, 64, 100.5);
        // A stack of 2 shows that marking uses exactly one charm.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ENTRUST_CHARM.get(), 2));
        // A cancelled event means the charm handler took over the click.
        assertTrue(Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, cow)).isCanceled());
        assertEquals(1, player.getMainHandItem().getCount());
        // Health is set to 0 and the death event is posted directly; cancelling it is what keeps
        // the cow alive.
        cow.setHealth(0);
        assertTrue(Game.post(new LivingDeathEvent(cow)).isCanceled());
        assertEquals(cow.getMaxHealth(), cow.getHealth());
        assertTrue(cow.hasEffect(MobEffects.REGENERATION));
        // only the next death: the mark is used up
        assertFalse(Game.post(new LivingDeathEvent(cow)).isCanceled());
        cow.discard();
    }

    @Test
    void entrustCharmRefusesEnemiesAndMarkedMobs() {
        ServerPlayer player = Game.reset(3000, 64, 1900);
        Mob zombie = spawn(EntityTypes.ZOMBIE, 3002.5, 64, 1900.5);
        Mob cow = spawn(EntityTypes.COW, 2998.5, 64, 1900.5);
        // Three charms: the zombie costs none, the first cow click costs one, the second is
        // refused, so 2 remain.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.ENTRUST_CHARM.get(), 3));
        Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, zombie));
        // Compares the exact message text sent for the refused zombie.
        assertEquals("プレイヤーと敵には使えません。", lastMessage(player));
        assertEquals(3, player.getMainHandItem().getCount());
        // The refused zombie carries no mark, so its death goes ahead.
        assertFalse(Game.post(new LivingDeathEvent(zombie)).isCanceled());
        Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, cow));
        Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, cow));
        // Passing the message as the assert text shows the full wording if the ending doesn't
        // match.
        assertTrue(lastMessage(player).endsWith("にはもう札が入っています。"), lastMessage(player));
        assertEquals(2, player.getMainHandItem().getCount());
        // another item in hand marks nothing
        Mob other = spawn(EntityTypes.COW, 3000.5, 64, 1902.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.HOLO_SCALE.get()));
        // Not cancelled: with another item in hand the click passes on, and the cow's death goes
        // ahead.
        assertFalse(Game.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, other)).isCanceled());
        assertFalse(Game.post(new LivingDeathEvent(other)).isCanceled());
        zombie.discard();
        cow.discard();
        other.discard();
    }
}
