// Stand-in for Minecraft's AvatarRenderState: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

/** Render state of a player: the armour pieces it shows. */
public class AvatarRenderState extends LivingEntityRenderState {
    public ItemStack headEquipment = ItemStack.EMPTY;
    public ItemStack chestEquipment = ItemStack.EMPTY;
    public ItemStack legsEquipment = ItemStack.EMPTY;
    public ItemStack feetEquipment = ItemStack.EMPTY;
}
