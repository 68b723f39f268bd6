// Stand-in for Minecraft's ClientInput: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.phys.Vec2;

/** The movement the player is asked for this tick: keys held and the move vector (strafe, forward). */
public class ClientInput {
    public Input keyPresses = Input.EMPTY;
    protected Vec2 moveVector = Vec2.ZERO;

    public void tick() {
    }
}
