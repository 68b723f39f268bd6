// Stand-in for Minecraft's AvatarRenderer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;

/** Renders a player: its state shows the worn armour. */
public final class AvatarRenderer extends LivingEntityRenderer<Player, AvatarRenderState> {
    @Override
    public AvatarRenderState createRenderState() {
        return new AvatarRenderState();
    }

    @Override
    public void extractRenderState(Player player, AvatarRenderState state, float partialTick) {
        super.extractRenderState(player, state, partialTick);
        state.headEquipment = player.getItemBySlot(EquipmentSlot.HEAD).copy();
        state.chestEquipment = player.getItemBySlot(EquipmentSlot.CHEST).copy();
        state.legsEquipment = player.getItemBySlot(EquipmentSlot.LEGS).copy();
        state.feetEquipment = player.getItemBySlot(EquipmentSlot.FEET).copy();
    }
}
