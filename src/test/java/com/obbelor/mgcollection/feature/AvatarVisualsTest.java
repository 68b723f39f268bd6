/*
 * Checks that hiding armour travels from the client to the server and back into rendering. A
 * SetSettingPayload is sent for the helmet and the boots, ClientAvatarVisuals must then hold a
 * nonzero hidden value for the player, and posting RenderPlayerEvent.Pre must clear just those two
 * equipment stacks from the render state. The finally block sends both settings back as 0, and the
 * last check shows the cleared value reached the client as well.
 */
package com.obbelor.mgcollection.feature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.obbelor.mgcollection.Game;
import com.obbelor.mgcollection.network.SetSettingPayload;
import com.obbelor.mgcollection.settings.ClientAvatarVisuals;

import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderPlayerEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import org.junit.jupiter.api.Test;

class AvatarVisualsTest {
    /**
     * Sends one setting to the server and runs three ticks so that the server's reply can reach
     * the client before anything is asserted.
     */
    private static void setting(String id, int value) {
        ClientPacketDistributor.sendToServer(new SetSettingPayload(id, value));
        Game.tick(3);
    }

    @Test
    void j35HiddenArmorReachesTheRenderState() {
        ServerPlayer player = Game.reset(3000, 64, 1000);
        setting("hide_helmet", 1);
        setting("hide_boots", 1);
        try {
            // The value expected while both hide settings are on; it must read 0 again once they
            // are switched off.
            assertEquals(9, ClientAvatarVisuals.get(player.getUUID()).hidden());
            AvatarRenderState state = new AvatarRenderState();
            // The render state carries the client player's entity id, which lets the handler find
            // that avatar's visuals.
            state.id = Game.client().player.getId();
            state.headEquipment = new ItemStack(Items.STONE);
            state.chestEquipment = new ItemStack(Items.PAPER);
            state.feetEquipment = new ItemStack(Items.STONE);
            Game.post(new RenderPlayerEvent.Pre<>(state));
            assertTrue(state.headEquipment.isEmpty());
            assertTrue(state.feetEquipment.isEmpty());
            // The chest slot is not hidden, so its paper must survive the event untouched.
            assertTrue(state.chestEquipment.is(Items.PAPER));
        } finally {
            setting("hide_helmet", 0);
            setting("hide_boots", 0);
        }
        assertEquals(0, ClientAvatarVisuals.get(player.getUUID()).hidden());
    }
}
