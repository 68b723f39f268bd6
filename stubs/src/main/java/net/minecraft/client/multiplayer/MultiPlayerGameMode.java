// Stand-in for Minecraft's MultiPlayerGameMode: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerInput;

/** The client's side of acting in the world: container clicks and block breaking in progress. */
public class MultiPlayerGameMode {
    private boolean destroying;

    /** Sends a click on a slot of the open menu to the server, which carries it out. */
    public void handleContainerInput(int containerId, int slot, int button, ContainerInput input, Player player) {
        ClientPacketListener connection = Minecraft.getInstance().getConnection();
        if (connection != null && player.containerMenu.containerId == containerId) {
            connection.send(new ServerboundContainerClickPacket(containerId, slot, button, input));
        }
    }

    public void startDestroyBlock(BlockPos pos, Direction face) {
        destroying = true;
    }

    public void stopDestroyBlock() {
        destroying = false;
    }

    public boolean isDestroying() {
        return destroying;
    }
}
