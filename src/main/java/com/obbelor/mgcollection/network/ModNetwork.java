/*
 * Wires the mod's client/server traffic: each payload type is bound to a handler, and every
 * handler defers its work to the game thread under a label naming the handler. Server-bound
 * handlers first require a ServerPlayer sender, apply range or permission checks, then delegate to
 * the feature classes and often reply with a client-bound payload. Client-bound handlers hand the
 * received data to the client-side stores and views. The one piece of logic kept here is warp
 * landing: warpTo chooses between a short upward rise and a wider column search for a standable
 * height.
 */
package com.obbelor.mgcollection.network;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.client.ClientCatalog;
import com.obbelor.mgcollection.client.ClientEchoBeam;
import com.obbelor.mgcollection.client.ClientGraveWaypoints;
import com.obbelor.mgcollection.client.ClientSort;
import com.obbelor.mgcollection.client.ClientSorterView;
import com.obbelor.mgcollection.client.SeamlessGlass;
import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.feature.Cargo;
import com.obbelor.mgcollection.feature.CargoBoost;
import com.obbelor.mgcollection.feature.ChunkBorder;
import com.obbelor.mgcollection.feature.Drag;
import com.obbelor.mgcollection.feature.ElytraSlot;
import com.obbelor.mgcollection.feature.InventorySort;
import com.obbelor.mgcollection.feature.RotateBlock;
import com.obbelor.mgcollection.feature.TrashBin;
import com.obbelor.mgcollection.feature.grave.GraveShield;
import com.obbelor.mgcollection.feature.sort.AutoSort;
import com.obbelor.mgcollection.feature.sorter.SorterCatalog;
import com.obbelor.mgcollection.feature.sorter.SorterChests;
import com.obbelor.mgcollection.settings.ClientAvatarVisuals;
import com.obbelor.mgcollection.settings.ClientDragState;
import com.obbelor.mgcollection.settings.ClientElytra;
import com.obbelor.mgcollection.settings.ClientLootMarkStore;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.ClientSlimeAreas;
import com.obbelor.mgcollection.settings.ClientSlimeChunks;
import com.obbelor.mgcollection.settings.ClientTeammates;
import com.obbelor.mgcollection.settings.ClientTrash;
import com.obbelor.mgcollection.settings.ClientWarp;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.permissions.Permissions;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

/** Payload registration and handlers: settings, sorting, warp, elytra and more. */
public final class ModNetwork {

    /** Warps are gamemaster-only unless the server config allows them for everyone. */
    public static boolean mayWarp(ServerPlayer player) {
        return ServerConfig.warpForEveryone()
            || player.permissions().hasPermission(Permissions.COMMANDS_GAMEMASTER);
    }

    /**
     * Called once with the registration event; after it returns, every payload below can be sent
     * and received, and each is bound to exactly one handler and one direction.
     */
    public static void register(RegisterPayloadHandlersEvent event) {
        // The registrar is versioned with the mod's own version string, falling back to "0" when
        // no container with this id is found.
        String version = ModList.get().getModContainerById("mgcollection")
            .map(container -> container.getModInfo().getVersion().toString()).orElse("0");
        var reg = event.registrar(version);

        // playToClient entries are handled on the client and playToServer entries on the server.
        // Adding a payload means adding a line here and its handler, or it can neither be sent nor
        // decoded.
        reg.playToClient(SyncSettingsPayload.TYPE, SyncSettingsPayload.STREAM_CODEC, ModNetwork::onSync);
        reg.playToServer(SetSettingPayload.TYPE, SetSettingPayload.STREAM_CODEC, ModNetwork::onSet);
        reg.playToServer(SortPayload.TYPE, SortPayload.STREAM_CODEC, ModNetwork::onSort);
        reg.playToServer(SortLockPayload.TYPE, SortLockPayload.STREAM_CODEC, ModNetwork::onSortLock);
        reg.playToServer(SortAutoPayload.TYPE, SortAutoPayload.STREAM_CODEC, ModNetwork::onSortAuto);
        reg.playToClient(SortStatePayload.TYPE, SortStatePayload.STREAM_CODEC, ModNetwork::onSortState);
        reg.playToServer(WarpPayload.TYPE, WarpPayload.STREAM_CODEC, ModNetwork::onWarp);
        reg.playToServer(RotateBlockPayload.TYPE, RotateBlockPayload.STREAM_CODEC, ModNetwork::onRotateBlock);
        reg.playToServer(ShareGroupPayload.TYPE, ShareGroupPayload.STREAM_CODEC, ModNetwork::onShareGroup);
        reg.playToClient(GroupSharedPayload.TYPE, GroupSharedPayload.STREAM_CODEC, ModNetwork::onGroupShared);
        reg.playToServer(TrashPayload.TYPE, TrashPayload.STREAM_CODEC, ModNetwork::onTrash);
        reg.playToClient(TrashHistoryPayload.TYPE, TrashHistoryPayload.STREAM_CODEC, ModNetwork::onTrashHistory);
        reg.playToServer(ElytraEquipPayload.TYPE, ElytraEquipPayload.STREAM_CODEC, ModNetwork::onElytraEquip);
        reg.playToServer(CargoPayload.TYPE, CargoPayload.STREAM_CODEC, ModNetwork::onCargo);
        reg.playToClient(EchoBeamPayload.TYPE, EchoBeamPayload.STREAM_CODEC, ModNetwork::onEchoBeam);
        reg.playToClient(ElytraSyncPayload.TYPE, ElytraSyncPayload.STREAM_CODEC, ModNetwork::onElytraSync);
        reg.playToClient(AvatarVisualPayload.TYPE, AvatarVisualPayload.STREAM_CODEC, ModNetwork::onAvatarVisual);
        reg.playToClient(SlimeChunkPayload.TYPE, SlimeChunkPayload.STREAM_CODEC, ModNetwork::onSlimeChunk);
        reg.playToClient(SorterViewPayload.TYPE, SorterViewPayload.STREAM_CODEC, ModNetwork::onSorterView);
        reg.playToClient(GraveWaypointPayload.TYPE, GraveWaypointPayload.STREAM_CODEC, ModNetwork::onGraveWaypoint);
        reg.playToClient(WaypointAddPayload.TYPE, WaypointAddPayload.STREAM_CODEC, ModNetwork::onWaypointAdd);
        reg.playToServer(CatalogAskPayload.TYPE, CatalogAskPayload.STREAM_CODEC, ModNetwork::onCatalogAsk);
        reg.playToClient(CatalogPayload.TYPE, CatalogPayload.STREAM_CODEC, ModNetwork::onCatalog);
        reg.playToClient(WarpAllowedPayload.TYPE, WarpAllowedPayload.STREAM_CODEC, ModNetwork::onWarpAllowed);
        reg.playToClient(LootMarkPayload.TYPE, LootMarkPayload.STREAM_CODEC, ModNetwork::onLootMark);
        reg.playToClient(CloseChatPayload.TYPE, CloseChatPayload.STREAM_CODEC, ModNetwork::onCloseChat);
        reg.playToServer(DragPayload.TYPE, DragPayload.STREAM_CODEC, ModNetwork::onDrag);
        reg.playToClient(DragStatePayload.TYPE, DragStatePayload.STREAM_CODEC, ModNetwork::onDragState);
        reg.playToClient(TeammatePayload.TYPE, TeammatePayload.STREAM_CODEC, ModNetwork::onTeammates);
        reg.playToServer(SlimeAreaRequestPayload.TYPE, SlimeAreaRequestPayload.STREAM_CODEC, ModNetwork::onSlimeAreaRequest);
        reg.playToClient(SlimeAreaPayload.TYPE, SlimeAreaPayload.STREAM_CODEC, ModNetwork::onSlimeArea);
    }

    /**
     * Hands the whole sorter view payload to the client view on the game thread.
     */
    private static void onSorterView(SorterViewPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSorterView", () -> ClientSorterView.set(payload)));
    }

    /**
     * Relays a shared waypoint group from one player to all other online players, tagged with the
     * sender's profile name.
     */
    private static void onShareGroup(ShareGroupPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onShareGroup", () -> {
            // Only a server-side sender can be relayed; anything else ends here with no reply.
            if (!(ctx.player() instanceof ServerPlayer sender)) { return; }
            GroupSharedPayload out = new GroupSharedPayload(sender.getGameProfile().name(), payload.group(), payload.points());
            // The sender is skipped, so the group is never echoed back to its author.
            for (ServerPlayer other : sender.level().getServer().getPlayerList().getPlayers()) {
                if (other != sender) { PacketDistributor.sendToPlayer(other, out); }
            }
        }));
    }

    /**
     * Client side of a shared group: it is stored only if this player has turned on receiving
     * waypoints, otherwise it is silently dropped.
     */
    private static void onGroupShared(GroupSharedPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onGroupShared", () -> {
            if (ClientSettings.isOn(MGSettings.WAYPOINT_RECEIVE)) { ClientGraveWaypoints.accept(payload); }
        }));
    }

    /**
     * Rotation runs on the server with the position and both direction flags taken unchanged from
     * the client.
     */
    private static void onRotateBlock(RotateBlockPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onRotateBlock", () -> {
            if (ctx.player() instanceof ServerPlayer player) {
                RotateBlock.rotate(player, payload.pos(), payload.vertical(), payload.clockwise());
            }
        }));
    }

    /**
     * Stores on the client whether the server currently lets this player warp.
     */
    private static void onWarpAllowed(WarpAllowedPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onWarpAllowed", () -> ClientWarp.set(payload.allowed())));
    }

    /**
     * Answers sorter catalog questions about the block at the requested position, sending exactly
     * one CatalogPayload back to the asking player.
     */
    private static void onCatalogAsk(CatalogAskPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onCatalogAsk", () -> {
            if (!(ctx.player() instanceof ServerPlayer player) || !(player.level() instanceof ServerLevel level)) { return; }
            // Distance guard so a spoofed pos can't poke far-off chunks.
            if (!payload.pos().closerToCenterThan(player.position(), 12.0)) { return; }
            // The ask kind chooses which field of the reply is filled: the sorter flag, the
            // listing, or the where-is results; unused lists are sent empty.
            switch (payload.kind()) {
                // For a sorter ask the boolean slot carries the sorter flag from the chest config
                // at that position, while the other two kinds always send true.
                case CatalogAskPayload.ASK_SORTER -> PacketDistributor.sendToPlayer(player, new CatalogPayload(payload.kind(),
                    SorterChests.configOf(level, payload.pos()).sorter(), List.of(), List.of()));
                // A list ask builds the catalog listing for the given mode.
                case CatalogAskPayload.ASK_LIST -> PacketDistributor.sendToPlayer(player, new CatalogPayload(payload.kind(), true,
                    SorterCatalog.list(level, payload.pos(), payload.mode()), List.of()));
                // Any kind other than the two named ones is answered as a where-is lookup for
                // payload.item().
                default -> PacketDistributor.sendToPlayer(player, new CatalogPayload(payload.kind(), true,
                    List.of(), SorterCatalog.where(level, payload.pos(), payload.item())));
            }
        }));
    }

    /**
     * Passes the catalog reply to the client catalog on the game thread.
     */
    private static void onCatalog(CatalogPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onCatalog", () -> ClientCatalog.receive(payload)));
    }

    /**
     * A single waypoint sent by the server is added to the client's waypoint store.
     */
    private static void onWaypointAdd(WaypointAddPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onWaypointAdd", () -> ClientGraveWaypoints.add(payload)));
    }

    /**
     * Grave waypoint updates are applied to the same client waypoint store as added and shared
     * ones.
     */
    private static void onGraveWaypoint(GraveWaypointPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onGraveWaypoint", () -> ClientGraveWaypoints.apply(payload)));
    }

    /**
     * Server side of a warp request: a denied player gets a red translated message and is not
     * moved.
     */
    private static void onWarp(WarpPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onWarp", () -> {
        if (!(ctx.player() instanceof ServerPlayer player)) { return; }
        // Server owner can grant warp to everyone; otherwise stays gamemaster-only.
        if (!mayWarp(player)) {
            player.sendSystemMessage(Component.translatable("message.mgcollection.warp.denied")
                .withStyle(ChatFormatting.RED));
            return;
        }
        // The client's exact flag is passed through, so the client chooses the landing style.
        warpTo(player, payload.dimension(), payload.pos(), payload.exact());
        }));
    }

    /** Teleports the player to a warp destination using the exact landing. */
    public static void warpTo(ServerPlayer player, Identifier dimension, BlockPos target) {
        warpTo(player, dimension, target, true);
    }

    /** The {@code exact} flag picks the landing. Exact rises from the saved Y at the saved XZ until
     *  the cell is free; safe scans the column for standable floor instead. Both keep the player's
     *  facing. */
    public static void warpTo(ServerPlayer player, Identifier dimension, BlockPos target, boolean exact) {
        // The dimension id from the payload is turned into a level key and looked up on the
        // server.
        ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION, dimension);
        ServerLevel destination = player.level().getServer().getLevel(dimKey);
        // An unknown or unloaded dimension makes the warp do nothing, with no message.
        if (destination == null) { return; }
        // Both helpers return a whole block Y, used directly as the feet height.
        double y = exact ? clearAbove(destination, target) : safeY(destination, target);
        // Adding 0.5 puts the player at the centre of the block column. The empty relative-flag
        // set makes all coordinates absolute, and the current yaw and pitch are passed in so
        // facing is kept.
        player.teleportTo(destination, target.getX() + 0.5, y, target.getZ() + 0.5,
            Set.of(), player.getYRot(), player.getXRot(), true);
        // Grave protection receives the block containing the landing point, the same cell the
        // player's feet were placed in.
        GraveShield.onArrive(player, destination,
            BlockPos.containing(target.getX() + 0.5, y, target.getZ() + 0.5));
    }

    /** Largest scan reach from the saved Y in each direction. */
    private static final int SAFE_SEARCH = 48;

    /** Exact warp: the lowest Y at or above the saved one whose cell and the one above don't
     *  suffocate. The rise is capped at 8 blocks. */
    private static double clearAbove(ServerLevel level, BlockPos target) {
        // A single mutable position is reused for every block lookup in the loop.
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        // The saved Y is clamped into the world first; with a min of -64 and a max of 320, a saved
        // 400 becomes 319 and a saved -100 becomes -64.
        int y = Math.max(level.getMinY(), Math.min(level.getMaxY() - 1, target.getY()));
        // At most 8 heights are tried, and never past max Y minus 1, since the head cell at y + 1
        // must still be inside the world.
        for (int rise = 0; rise < 8 && y < level.getMaxY() - 1; rise++, y++) {
            boolean freeFeet = !level.getBlockState(probe.set(target.getX(), y, target.getZ())).isSuffocating(level, probe);
            boolean freeHead = !level.getBlockState(probe.set(target.getX(), y + 1, target.getZ())).isSuffocating(level, probe);
            // Both cells must be non-suffocating; liquids or other non-solid blocks count as free
            // here.
            if (freeFeet && freeHead) { return y; }
        }
        // With no free pair found the loop leaves y one past the last height tried, for example
        // saved Y 10 gives 18, and the player lands there anyway.
        return y;
    }

    /** Exact XZ, adjusted Y: the saved height if the column can hold the player there; in roofed
     *  dimensions the floor of the air pocket below the roof; otherwise the nearest standable height
     *  within {@link #SAFE_SEARCH}, checking below before above at each distance. */
    private static double safeY(ServerLevel level, BlockPos target) {
        // One above the world bottom is the lowest height searched.
        int floor = level.getMinY() + 1;
        // In a roofed dimension the search stays below the logical height; with min Y 0 and
        // logical height 128 the ceiling is 126, so the column above the roof is never chosen.
        int ceiling = level.dimensionType().hasCeiling()
            ? level.getMinY() + level.dimensionType().logicalHeight() - 2
            : level.getMaxY() - 1;
        // The saved Y is clamped into floor..ceiling before any test, so a height above the roof
        // starts the search from the ceiling.
        int saved = Math.max(floor, Math.min(ceiling, target.getY()));
        BlockPos.MutableBlockPos probe = new BlockPos.MutableBlockPos();
        if (standable(level, probe, target.getX(), saved, target.getZ())) { return saved; }
        // Roofed dimension: look for the floor of the first air pocket under the roof.
        boolean roofed = level.dimensionType().hasCeiling();
        if (roofed) {
            // The cave floor is tried only when the saved height itself fails.
            int caveFloor = firstFloorBelowCeiling(level, probe, target.getX(), target.getZ(), floor, ceiling);
            // The helper returns floor when it finds nothing standable, so only a result above
            // floor is used.
            if (caveFloor > floor) { return caveFloor; }
        }
        // Heights spread outward from the saved one: distance 0 tests saved, then for saved 64 the
        // order is 63, 65, 62, 66 and so on, up to 48 either way.
        for (int distance = 0; distance <= SAFE_SEARCH; distance++) {
            for (int step : distance == 0 ? new int[]{0} : new int[]{-1, 1}) {
                int y = saved + step * distance;
                // Heights outside floor..ceiling are skipped, but the other direction is still
                // tried at that distance.
                if (y < floor || y > ceiling) { continue; }
                if (standable(level, probe, target.getX(), y, target.getZ())) { return y; }
            }
        }
        // With nothing standable in reach the clamped saved height is used as is.
        return saved; // nothing within reach
    }

    /** Scan for roofed dimensions: down from the ceiling through the roof's own blocks, through the
     *  air pocket beneath it, to the first floor. */
    private static int firstFloorBelowCeiling(ServerLevel level, BlockPos.MutableBlockPos probe, int x, int z, int floor, int ceiling) {
        // The scan starts at the ceiling and never goes lower than floor, so both loops always
        // end.
        int y = ceiling;
        while (y > floor && !level.getBlockState(probe.set(x, y, z)).isAir()) { y--; } // the roof itself
        while (y > floor && level.getBlockState(probe.set(x, y, z)).isAir()) { y--; }  // the air pocket
        // After the loops y is the first non-air block under the pocket, so one above it is where
        // feet would go; for example roof 110..126 over air down to a block at 40 gives 41.
        int stand = y + 1;
        // The spot must still pass the full standable test; a one-block-high pocket fails because
        // the head cell is not air.
        return standable(level, probe, x, stand, z) ? stand : floor;
    }

    /** Feet and head cells are air and the floor below is sturdy on top. */
    private static boolean standable(ServerLevel level, BlockPos.MutableBlockPos probe, int x, int y, int z) {
        // Feet and head cells must both be plain air; liquids, plants or any other non-air block
        // reject the height.
        if (!level.getBlockState(probe.set(x, y, z)).isAir()
            || !level.getBlockState(probe.set(x, y + 1, z)).isAir()) {
            return false;
        }
        // A Y at the world bottom counts as standable once feet and head are air, since there is
        // no floor block to test.
        if (y - 1 < level.getMinY()) { return true; } // at the bottom of the world there's no floor to check
        // The probe is reused for the floor cell, so it is read right after being set and before
        // any other change.
        BlockPos below = probe.set(x, y - 1, z);
        // The floor counts only if its top face is sturdy; slabs on the lower half, fences and
        // similar blocks can fail this.
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    /**
     * Each drag packet flips the player's drag state on the server; the packet carries no on/off
     * value.
     */
    private static void onDrag(DragPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onDrag", () -> {
            if (ctx.player() instanceof ServerPlayer player) { Drag.toggle(player); }
        }));
    }

    /**
     * Records on the client the name carried by the drag state update.
     */
    private static void onDragState(DragStatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onDragState", () -> ClientDragState.put(payload.name())));
    }

    private static void onCloseChat(CloseChatPayload payload, IPayloadContext ctx) {
        // Close the chat screen if it is open; any other screen stays.
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onCloseChat", () -> {
            Minecraft mc = Minecraft.getInstance();
            // Only a chat screen is closed; inventories and menus the player has open are left
            // alone.
            if (mc.gui.screen() instanceof ChatScreen) {
                mc.setScreenAndShow(null);
            }
        }));
    }

    /**
     * Slime data is computed on the server for the requested area coordinates and sent back to the
     * player who asked, with the same area coordinates.
     */
    private static void onSlimeAreaRequest(SlimeAreaRequestPayload payload, IPayloadContext ctx) {
        // Answer with this server's slime data for the requested area.
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSlimeAreaRequest", () -> {
            if (ctx.player() instanceof ServerPlayer player && player.level() instanceof ServerLevel level) {
                var cells = ChunkBorder.slimeArea(level, payload.areaX(), payload.areaZ());
                PacketDistributor.sendToPlayer(player,
                    new SlimeAreaPayload(payload.areaX(), payload.areaZ(), cells));
            }
        }));
    }

    /**
     * Stores a server-computed slime area reply on the client.
     */
    private static void onSlimeArea(SlimeAreaPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSlimeArea", () -> ClientSlimeAreas.put(payload)));
    }

    /**
     * Replaces or updates the client's teammate data from the server's payload.
     */
    private static void onTeammates(TeammatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onTeammates", () -> ClientTeammates.put(payload)));
    }

    /**
     * Loot mark updates from the server go straight into the client's loot mark store.
     */
    private static void onLootMark(LootMarkPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onLootMark", () -> ClientLootMarkStore.put(payload)));
    }

    /**
     * Single slime chunk updates are kept in a separate client store from the area replies above.
     */
    private static void onSlimeChunk(SlimeChunkPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSlimeChunk",
            () -> ClientSlimeChunks.put(payload)));
    }

    /**
     * Records, per player, whether the avatar is hidden and which elytra state to draw.
     */
    private static void onAvatarVisual(AvatarVisualPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onAvatarVisual", () ->
            ClientAvatarVisuals.put(payload.player(), payload.hidden(), payload.elytra())));
    }

    /**
     * Moves an elytra between the extra elytra slot and the cursor or an inventory slot, choosing
     * the move by the slot value the client sent.
     */
    private static void onElytraEquip(ElytraEquipPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onElytraEquip", () -> {
        if (!(ctx.player() instanceof ServerPlayer player)) { return; }
        // The equipped stack and inventory are read once, before any branch writes to either.
        ItemStack equipped = ElytraSlot.get(player);
        Inventory inv = player.getInventory();

        // Slot -2: move the equipped elytra back into the inventory (never lost).
        if (payload.slot() == ElytraEquipPayload.TO_INVENTORY) {
            // Nothing happens when the slot is empty or the stack can't be added, so the elytra
            // stays equipped.
            if (equipped.isEmpty() || !inv.add(equipped)) { return; } // full inventory: keep it, don't destroy
            ElytraSlot.set(player, ItemStack.EMPTY);
            player.containerMenu.broadcastChanges();
            return;
        }

        // Slot -1: swap the cursor stack <-> the elytra (or take the elytra off with an empty cursor).
        if (payload.slot() == ElytraEquipPayload.BUTTON) {
            ItemStack carried = player.containerMenu.getCarried();
            if (!carried.isEmpty()) {
                if (!ElytraSlot.accepts(carried)) { return; }
                // The cursor stack is checked first, then cursor and slot trade stacks, so an
                // empty slot leaves the cursor empty.
                player.containerMenu.setCarried(equipped);
                ElytraSlot.set(player, carried);
            } else if (!equipped.isEmpty()) {
                // Unlike the move above, a full inventory here drops the elytra into the world
                // instead of refusing.
                if (!inv.add(equipped)) { player.drop(equipped, false); } // inventory full: never destroy
                ElytraSlot.set(player, ItemStack.EMPTY);
            } else {
                return;
            }
            // Changes are pushed to the client menu only after a move happened; the empty-cursor,
            // empty-slot case returns before this.
            player.containerMenu.broadcastChanges();
            return;
        }

        // Swap an inventory slot <-> the elytra.
        if (payload.slot() < 0 || payload.slot() >= inv.getContainerSize()) { return; }
        ItemStack picked = inv.getItem(payload.slot());
        // The picked stack must be accepted by the elytra slot, so an empty or wrong item in that
        // inventory slot refuses the swap.
        if (!ElytraSlot.accepts(picked)) { return; }
        // The slot and the elytra slot trade stacks, so an empty elytra slot leaves the inventory
        // slot empty.
        inv.setItem(payload.slot(), equipped);
        ElytraSlot.set(player, picked);
        player.containerMenu.broadcastChanges();
        }));
    }

    /**
     * Server side of the cargo feature; slot, button and shift are passed through as the client
     * sent them.
     */
    private static void onCargo(CargoPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onCargo", () -> {
            if (!(ctx.player() instanceof ServerPlayer player)) { return; }
            // Slot -1 asks for a boost; any other slot is a cargo click.
            if (payload.slot() == CargoPayload.BOOST) {
                CargoBoost.boost(player);
            } else {
                Cargo.click(player, payload.slot(), payload.button(), payload.shift());
            }
        }));
    }

    private static void onEchoBeam(EchoBeamPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onEchoBeam",
            () -> ClientEchoBeam.set(payload.x(), payload.z(), payload.ticks())));
    }

    private static void onElytraSync(ElytraSyncPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onElytraSync", () -> ClientElytra.set(payload.stack())));
    }

    private static void onTrash(TrashPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onTrash", () -> {
        if (!(ctx.player() instanceof ServerPlayer player)) { return; }
        // Unknown action codes fall through to the empty default and do nothing.
        switch (payload.action()) {
            case TrashPayload.TRASH_CARRIED -> TrashBin.trashCarried(player);
            // The same value field is handed on to both slot trashing and restoring.
            case TrashPayload.TRASH_SLOT -> TrashBin.trashSlot(player, payload.value());
            case TrashPayload.RESTORE -> TrashBin.restore(player, payload.value());
            default -> {}
        }
        }));
    }

    /**
     * The whole client trash history is replaced by the stacks in the payload, not merged.
     */
    private static void onTrashHistory(TrashHistoryPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onTrashHistory",
            () -> ClientTrash.replaceAll(payload.stacks())));
    }

    /**
     * Sorting runs on the server, given the slot the player was hovering.
     */
    private static void onSort(SortPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSort", () -> {
        if (ctx.player() instanceof ServerPlayer player) {
            InventorySort.sort(player, payload.hoveredSlot());
        }
        }));
    }

    private static void onSortLock(SortLockPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSortLock", () -> {
        if (!(ctx.player() instanceof ServerPlayer player)) { return; }
        // Chest locks are stored with the opened chest; player locks with the player.
        BlockPos pos = AutoSort.openedChest(player);
        if (payload.chest()) {
            // Chest locks need an open chest within 12 blocks; otherwise nothing is changed and no
            // state is sent.
            if (pos == null || !pos.closerToCenterThan(player.position(), 12.0)) { return; }
            AutoSort.setPref(player.level(), pos, AutoSort.prefOf(player.level(), pos).toggle(payload.slot()));
        } else {
            // Only the main inventory slots (9..35) can be locked.
            if (payload.slot() < 9 || payload.slot() >= 36) { return; }
            // The player's lock set is read, the slot toggled, and the result stored, so a second
            // packet for the same slot unlocks it.
            AutoSort.setPlayerPref(player, AutoSort.playerPref(player).toggle(payload.slot()));
        }
        // The updated lock state goes back to the player, with pos passed as found, even when null
        // in the player branch.
        AutoSort.send(player, pos);
        }));
    }

    /**
     * Sets auto-sort for either the opened chest or the player's own inventory.
     */
    private static void onSortAuto(SortAutoPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSortAuto", () -> {
        if (!(ctx.player() instanceof ServerPlayer player)) { return; }
        // For the player's own inventory a negative mode turns auto sort off; otherwise it turns
        // it on with that mode.
        BlockPos pos = AutoSort.openedChest(player);
        if (payload.chest()) {
            if (pos == null || !pos.closerToCenterThan(player.position(), 12.0)) { return; }
            // The chest keeps its lock set; only its mode is replaced.
            AutoSort.setPref(player.level(), pos, AutoSort.prefOf(player.level(), pos).withMode(payload.mode()));
        } else {
            // For example mode 2 sets auto sort to 1 and sort mode to 2, while mode -1 sets auto
            // sort to 0 and leaves the stored sort mode unchanged.
            MGSettings.set(player, MGSettings.AUTO_SORT, payload.mode() >= 0 ? 1 : 0);
            if (payload.mode() >= 0) { MGSettings.set(player, MGSettings.SORT_MODE, payload.mode()); }
            ModNetwork.sendAll(player); // carries the new on/off flag + mode back to the client
        }
        // Sent for both branches, after the setting sync in the inventory branch.
        AutoSort.send(player, pos); // sends the updated sort state
        }));
    }

    /**
     * Hands the server's sort state to the client sort view.
     */
    private static void onSortState(SortStatePayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSortState", () -> ClientSort.receive(payload)));
    }

    private static void onSync(SyncSettingsPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSync", () -> {
            // The settings map is replaced wholesale, then the glass rendering is refreshed so
            // setting changes show at once.
            ClientSettings.replaceAll(payload.values());
            SeamlessGlass.refresh();
        }));
    }

    private static void onSet(SetSettingPayload payload, IPayloadContext ctx) {
        ctx.enqueueWork(() -> MGErrors.guard("ModNetwork.onSet", () -> {
        // Unknown setting ids are ignored.
        MGOption option = MGSettings.find(payload.id());
        if (option == null) { return; }
        Player player = ctx.player();
        // The value is stored for whatever player the context reports, before the server-only
        // steps below.
        MGSettings.set(player, option, payload.value());
        if (player instanceof ServerPlayer serverPlayer) {
            // The full settings snapshot and warp flag are sent back so the client mirrors what
            // the server stored.
            ModNetwork.sendAll(serverPlayer);
            // The elytra slot setting takes effect at once; refresh ends with the avatar broadcast,
            // whose visibility must reach other players, not just this one.
            ElytraSlot.refresh(serverPlayer);
        }
        }));
    }

    /**
     * Sends only the warp permission flag, for example after the player's permissions may have
     * changed.
     */
    public static void sendWarpAllowed(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new WarpAllowedPayload(mayWarp(player)));
    }

    /**
     * Sends the full settings snapshot, then the warp flag, to one player.
     */
    public static void sendAll(ServerPlayer player) {
        PacketDistributor.sendToPlayer(player, new SyncSettingsPayload(MGSettings.snapshot(player)));
        PacketDistributor.sendToPlayer(player, new WarpAllowedPayload(mayWarp(player)));
    }

    /**
     * Only static members exist, so no instance is ever created.
     */
    private ModNetwork() {}
}
