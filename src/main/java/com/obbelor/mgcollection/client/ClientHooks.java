package com.obbelor.mgcollection.client;

import net.minecraft.client.Minecraft;

/**
 * Client-side helpers.
 */
public final class ClientHooks {

    private ClientHooks() {}

    /**
     * Opens the M+G menu screen.
     */
    public static void openMenuScreen() {
        // Opened with no parent screen, so closing it leaves no screen open.
        Minecraft.getInstance().setScreenAndShow(new MGMenuScreen(null));
    }
}
