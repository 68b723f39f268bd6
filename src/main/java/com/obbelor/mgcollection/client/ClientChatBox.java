package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.PlayerFaceExtractor;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.player.ChatVisiblity;
import net.minecraft.world.entity.player.PlayerSkin;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.jspecify.annotations.Nullable;

/**
 * Replaces the vanilla chat with a compact box left of the hotbar.
 *
 * The box keeps its own log of received messages, draws them on a dark
 * background, optionally with the sender's face, and hides the vanilla chat
 * layer while it is showing.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientChatBox {
    /// How many messages the log keeps.
    private static final int KEEP = 40;

    /// Padding inside the box.
    private static final int PAD = 2;

    /// Inset of the face from the top of its line.
    private static final int FACE_INSET = 1;

    /**
     * Black at alpha 0x80, a half-transparent background.
     */
    private static final int BACK = 0x80000000;

    /// Half the width of the vanilla hotbar, and the width of the offhand slot.
    private static final int HOTBAR_HALF = 182 / 2;
    private static final int OFFHAND = 29;

    /**
     * Unused by the shown methods.
     */
    private static final int VANILLA_CHAT_BOTTOM = 40;

    private ClientChatBox() {
    }

    /// A message and, when a player sent it, who. Null for messages without a
    /// player sender.
    private record Entry(Component text, @Nullable UUID sender) {
    }

    /// One display line of an entry; the sender is set only on the entry's
    /// first line when faces are on.
    private record Row(FormattedCharSequence text, @Nullable UUID face) {
    }

    /**
     * Oldest first; new messages go on the end and the head is dropped past KEEP.
     */
    private static final Deque<Entry> MESSAGES = new ArrayDeque<>();

    /**
     * The wrap cache; a count of -1 never matches a real log size, so it forces a rewrap.
     */
    private static List<Row> cached = List.of();
    private static int cachedWidth = -1;
    private static int cachedLines = -1;
    private static int cachedCount = -1;
    private static boolean cachedFace;

    @SubscribeEvent
    static void onChat(ClientChatReceivedEvent event) {
        MGErrors.guard("ClientChatBox.onChat", () -> {
            /// Action bar messages are status lines, not chat.
            if (event instanceof ClientChatReceivedEvent.System system && system.isOverlay()) {
                return;
            }

            MESSAGES.addLast(entry(event));
            // Trims to KEEP after every add, so at most 40 entries are ever kept.
            while (MESSAGES.size() > KEEP) {
                MESSAGES.removeFirst();
            }

            /// Invalidates the wrap: once the log is full its size no longer
            /// changes with new messages.
            cachedCount = -1;
        });
    }

    private static Entry entry(ClientChatReceivedEvent event) {
        if (event instanceof ClientChatReceivedEvent.Player player) {
            // Player chat keeps the sender's UUID so the face can be drawn; all other messages
            // have no sender.
            return new Entry(player.getPlayerChatMessage().decoratedContent(), player.getSender());
        }
        return new Entry(event.getMessage(), null);
    }

    @SubscribeEvent
    static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // The log belongs to the connection; the count reset makes the next draw rewrap.
        MESSAGES.clear();
        cachedCount = -1;
    }

    /// Draws the box with the HUD.
    @SubscribeEvent
    static void onRenderGui(RenderGuiEvent.Post event) {
        MGErrors.guard("ClientChatBox.onRenderGui", () -> draw(event.getGuiGraphics()));
    }

    /// Whether the box is drawn; the vanilla chat layer is hidden while it is.
    private static boolean visible() {
        Minecraft minecraft = Minecraft.getInstance();
        // The chat layer is hidden only when the box draws, so an empty log or any open screen
        // leaves vanilla chat showing.
        return minecraft.player != null
            && minecraft.gui.screen() == null
            && ClientSettings.isOn(MGSettings.CHAT_BOX)
            && !MESSAGES.isEmpty()
            && minecraft.options.chatVisibility().get() != ChatVisiblity.HIDDEN;
    }

    /// Hides the vanilla chat layer while the box is showing.
    @SubscribeEvent
    static void onChatLayer(RenderGuiLayerEvent.Pre event) {
        MGErrors.guard("ClientChatBox.onChatLayer", () -> {
            if (event.getName().equals(VanillaGuiLayers.CHAT) && visible()) {
                event.setCanceled(true);
            }
        });
    }

    private static void draw(GuiGraphicsExtractor graphics) {
        if (!visible()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        int screenWidth = minecraft.getWindow().getGuiScaledWidth();
        int screenHeight = minecraft.getWindow().getGuiScaledHeight();

        int right = rightEdge(minecraft, screenWidth);
        // The width setting is a percentage of the space left of the hotbar, never below 60
        // pixels; at 50 with right = 200 it is 100.
        int width = Math.max(60, right * ClientSettings.get(MGSettings.CHAT_BOX_WIDTH) / 100);
        int lines = ClientSettings.get(MGSettings.CHAT_BOX_LINES);
        float scale = ClientSettings.get(MGSettings.CHAT_BOX_SCALE) / 100.0F;

        Font font = minecraft.font;
        boolean faces = ClientSettings.isOn(MGSettings.CHAT_BOX_FACE);
        // At least one pixel, so a very small scale still stacks the lines.
        int lineHeight = Math.max(1, Math.round(font.lineHeight * scale));
        // The face is at least 5 pixels and otherwise one less than the line height.
        int faceSize = faces ? Math.max(5, lineHeight - FACE_INSET) : 0;
        int gap = faces ? Math.max(2, Math.round(font.width(" ") * scale)) : 0;
        /// Every line is indented by the face and the gap.
        int indent = faces ? faceSize + gap : 0;
        /// The wrap width is in unscaled font pixels.
        int textWidth = (int) ((width - 2 * PAD - indent) / scale);
        List<Row> shown = wrap(font, textWidth, lines, faces);
        if (shown.isEmpty()) {
            return;
        }

        // The box grows upward from the bottom of the screen by as many lines as are shown.
        int height = shown.size() * lineHeight + 2 * PAD;
        int x = right - width;
        int y = screenHeight - height;
        graphics.fill(x, y, x + width, screenHeight, BACK);

        /// Faces are drawn before the text scale is applied.
        for (int i = 0; i < shown.size(); i++) {
            UUID sender = shown.get(i).face();
            if (sender == null) {
                continue;
            }
            PlayerSkin skin = skinOf(minecraft, sender);
            if (skin != null) {
                // Senders missing from the player list get no face, but their lines keep the
                // indent.
                PlayerFaceExtractor.extractRenderState(graphics, skin,
                    x + PAD, y + PAD + i * lineHeight + FACE_INSET, faceSize);
            }
        }
        graphics.pose().pushMatrix();
        graphics.pose().scale(scale, scale);
        for (int i = 0; i < shown.size(); i++) {
            graphics.text(font, shown.get(i).text(),
                Math.round((float) (x + PAD + indent) / scale), Math.round((float) (y + PAD + i * lineHeight) / scale),
                0xFFFFFFFF, true);
        }
        // Popped so the scale does not carry into later HUD drawing.
        graphics.pose().popMatrix();
    }

    /// The sender's skin from the player list, or null when they are not in it.
    private static @Nullable PlayerSkin skinOf(Minecraft minecraft, UUID sender) {
        ClientPacketListener connection = minecraft.getConnection();
        if (connection == null) {
            return null;
        }
        PlayerInfo info = connection.getPlayerInfo(sender);
        return info == null ? null : info.getSkin();
    }

    /// The left edge of the hotbar, past the offhand slot when it is on the
    /// left, less a small gap.
    private static int rightEdge(Minecraft minecraft, int screenWidth) {
        int hotbarLeft = screenWidth / 2 - HOTBAR_HALF;
        // A right main arm puts the offhand slot on the left, where the box sits.
        boolean offhandOnLeft = minecraft.player != null
            && minecraft.player.getMainArm() == HumanoidArm.RIGHT;
        return hotbarLeft - (offhandOnLeft ? OFFHAND : 0) - 2;
    }

    /// The last :lines display lines of the log, wrapped once and kept until a
    /// message arrives or the width, line count or face setting changes.
    private static List<Row> wrap(Font font, int width, int lines, boolean faces) {
        // The cache is keyed on log size; a full log keeps the same size, which is why onChat
        // resets cachedCount.
        if (width == cachedWidth && lines == cachedLines && MESSAGES.size() == cachedCount
                && faces == cachedFace) {
            return cached;
        }

        List<Row> out = new ArrayList<>();
        /// Walks newest to oldest so filling stops once the box is full.
        List<Entry> oldestFirst = new ArrayList<>(MESSAGES);
        // Stops once lines rows are filled, so older messages are never split.
        for (int i = oldestFirst.size() - 1; i >= 0 && out.size() < lines; i--) {
            Entry entry = oldestFirst.get(i);
            List<FormattedCharSequence> split = font.split(entry.text(), width);
            // Lines of a message are added last to first, so a message cut at the top loses its
            // first lines, face included.
            for (int j = split.size() - 1; j >= 0 && out.size() < lines; j--) {
                /// Only the first line of a message carries the sender's face.
                boolean first = j == 0;
                // addFirst keeps the output in reading order while walking backward.
                out.addFirst(new Row(split.get(j), faces && first ? entry.sender() : null));
            }
        }

        // An immutable copy is cached and returned on every frame until the cache key changes.
        cached = List.copyOf(out);
        cachedWidth = width;
        cachedLines = lines;
        cachedCount = MESSAGES.size();
        cachedFace = faces;
        return cached;
    }
}
