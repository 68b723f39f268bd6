package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.network.CatalogAskPayload;
import com.obbelor.mgcollection.network.CatalogPayload;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * The client side of the sorter catalogue: asks the server about the chest the last container
 * screen was opened on, keeps the item list for {@link SorterCatalogScreen}, and outlines in the
 * world the chests an item was found in.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientCatalog {

    // Gold, like the saved selection of the sorter wand.
    private static final int PLACE = 0xFFFFC24D;

    // The places stay outlined for 30 seconds, so there is time to walk to them.
    private static final int SHOW_TICKS = 600;

    private ClientCatalog() {
    }

    /** The chest asked about last; the list and where-questions go to this one. */
    private static @Nullable BlockPos chest;

    /** The last list the server sent, in the order it chose. */
    private static List<CatalogPayload.Entry> entries = List.of();

    /** Where the last asked-for item is kept, outlined for {@code showFor} more ticks. */
    private static List<BlockPos> places = List.of();
    private static int showFor;

    /**
     * Remembers the chest and asks whether it is a sorter. The answer reveals the catalogue
     * button; the list from an earlier chest is dropped.
     */
    public static void ask(BlockPos pos) {
        chest = pos.immutable();
        entries = List.of();
        send(CatalogAskPayload.ASK_SORTER, 0, ItemStack.EMPTY);
    }

    /** Asks for the remembered chest's list in the given order (SorterCatalog's modes). */
    public static void askList(int mode) {
        send(CatalogAskPayload.ASK_LIST, mode, ItemStack.EMPTY);
    }

    /** Asks which chests of the remembered sorter hold this item. */
    public static void askWhere(ItemStack item) {
        // One item is enough to name it; the count is not part of the question.
        send(CatalogAskPayload.ASK_WHERE, 0, item.copyWithCount(1));
    }

    private static void send(int kind, int mode, ItemStack item) {
        // Nothing is asked before a chest was opened with the crosshair on it.
        if (chest == null) {
            return;
        }
        ClientPacketDistributor.sendToServer(new CatalogAskPayload(kind, chest, mode, item));
    }

    /** The last list received; empty until the server answers. */
    public static List<CatalogPayload.Entry> entries() {
        return entries;
    }

    /** An answer from the server, sorted by the kind of question it answers. */
    public static void receive(CatalogPayload payload) {
        switch (payload.kind()) {
            case CatalogAskPayload.ASK_SORTER -> {
                // Only a sorter gets the button; other chests keep it hidden.
                if (payload.sorter()) {
                    ClientCatalogButton.show();
                }
            }
            case CatalogAskPayload.ASK_LIST -> entries = List.copyOf(payload.entries());
            default -> {
                places = List.copyOf(payload.places());
                showFor = places.isEmpty() ? 0 : SHOW_TICKS;
            }
        }
    }

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        // Checked before the guard so the idle case costs nothing each tick.
        if (showFor <= 0) {
            return;
        }
        MGErrors.guard("ClientCatalog.onClientTick", () -> {
            // Ticks with a screen open still count against the time.
            showFor--;
            Minecraft minecraft = Minecraft.getInstance();
            if (minecraft.player == null || minecraft.level == null || minecraft.gui.screen() != null) {
                return;
            }
            try (var ignored = minecraft.collectPerTickGizmos()) {
                for (BlockPos place : places) {
                    // The twelve edges of each chest, drawn on top so chests behind walls still show.
                    ClientSorterView.box(place, place, PLACE, PLACE, 2f, false);
                }
            }
        });
    }

    /** Forgets the chest, its list and the outlines when leaving the world. */
    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        chest = null;
        entries = List.of();
        places = List.of();
        showFor = 0;
    }
}
