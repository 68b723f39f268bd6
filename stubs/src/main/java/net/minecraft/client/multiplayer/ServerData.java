// Stand-in for Minecraft's ServerData: only what mgcollection calls; the game can't be had here.
package net.minecraft.client.multiplayer;

/** A multiplayer server entry: its shown name and its address. */
public final class ServerData {
    public String name;
    public String ip;

    public ServerData(String name, String ip) {
        this.name = name;
        this.ip = ip;
    }
}
