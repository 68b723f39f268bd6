// Stand-in for Minecraft's LocalPlayer: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;

/** The player this client controls: its input and its connection to the server. */
public class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener connection;
    public ClientInput input;
    private final boolean creative;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile, ClientPacketListener connection,
            boolean creative) {
        super(level, profile);
        this.connection = connection;
        this.input = new KeyboardInput(minecraft.options);
        this.creative = creative;
    }

    @Override
    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return false;
    }

    /** Shows the message in this client's chat. */
    public void sendSystemMessage(Component message) {
        Minecraft.getInstance().gui.hud.addChatMessage(message);
    }

    /** Back to the player's own inventory menu, and the screen closes. */
    public void closeContainer() {
        connection.send(new net.minecraft.network.protocol.game.ServerboundContainerClosePacket(containerMenu.containerId));
        containerMenu = inventoryMenu;
        Minecraft.getInstance().setScreenAndShow(null);
    }
}
