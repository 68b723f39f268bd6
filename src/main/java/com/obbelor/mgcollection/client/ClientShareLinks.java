package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.network.ShareGroupPayload;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;

import org.jspecify.annotations.Nullable;

/**
 * Shares waypoints into chat and turns received share lines into clickable {@code /mg go} links.
 *
 * <p>The sent line is built from the same translatable key that is later matched on receipt, so
 * the pattern follows the message text.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientShareLinks {
    /** Marker filling an argument slot of the translatable when building a pattern. */
    private static final String SLOT = "\u0001";

    private static @Nullable Pattern plain;
    private static @Nullable Pattern named;
    /** The language the patterns were built from; a language change loads a new one. */
    private static @Nullable Language builtFrom;

    private ClientShareLinks() {}

    /**
     * Send one waypoint as a chat line.
     *
     * @param name null or empty sends the nameless form
     */
    public static void send(Identifier dimension, BlockPos pos, @Nullable String name) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) return;
        String world = dimensionLabel(dimension);
        Component line = name != null && !name.isEmpty()
                ? Component.translatable("message.mgcollection.share.named",
                        name, world, pos.getX(), pos.getY(), pos.getZ())
                : Component.translatable("message.mgcollection.share",
                        world, pos.getX(), pos.getY(), pos.getZ());
        player.connection.sendChat(line.getString());
    }

    /**
     * Send up to 256 waypoints of a group to the server and announce the share in chat.
     */
    public static void sendGroup(String group, List<Waypoints.Point> points) {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null || points.isEmpty()) return;
        List<ShareGroupPayload.Shared> shared = new ArrayList<>();
        for (Waypoints.Point point : points) {
            if (shared.size() >= ShareGroupPayload.LIMIT) break;
            shared.add(new ShareGroupPayload.Shared(point.name(), point.dimension(), point.pos(), point.color()));
        }
        ClientPacketDistributor.sendToServer(new ShareGroupPayload("", group, shared));
        player.connection.sendChat(Component.translatable("message.mgcollection.share.group",
                group, shared.size()).getString());
    }

    /** The same noun the waypoint UI shows for a dimension; unknown dimensions show their path. */
    public static String dimensionLabel(Identifier dimension) {
        return switch (dimension.getPath()) {
            case "overworld" -> Component.translatable("screen.mgcollection.waypoints.tab.overworld").getString();
            case "the_nether" -> Component.translatable("screen.mgcollection.waypoints.tab.nether").getString();
            case "the_end" -> Component.translatable("screen.mgcollection.waypoints.tab.end").getString();
            default -> dimension.getPath();
        };
    }

    /**
     * Find a share line in incoming chat and make it clickable.
     *
     * <p>The named form is tried first, since the plain pattern could otherwise match inside a
     * named line.
     */
    @SubscribeEvent
    static void onChat(ClientChatReceivedEvent event) {
        MGErrors.guard("ClientShareLinks.onChat", () -> {
            Component message = event.getMessage();
            String text = message.getString();
            if (builtFrom != Language.getInstance()) {
                builtFrom = Language.getInstance();
                plain = null;
                named = null;
            }

            Matcher match = named().matcher(text);
            int offset = 2;
            if (!match.find()) {
                match = plain().matcher(text);
                offset = 1;
                if (!match.find()) return;
            }

            String dimension = dimensionOf(match.group(offset));
            if (dimension == null) return;
            String command = String.format("/mg go %s %s %s %s",
                    dimension, match.group(offset + 1), match.group(offset + 2), match.group(offset + 3));

            MutableComponent linked = message.copy().withStyle(style -> style
                    .withClickEvent(new ClickEvent.RunCommand(command))
                    .withHoverEvent(new HoverEvent.ShowText(Component.translatable("message.mgcollection.share.go")))
                    .withUnderlined(true));
            event.setMessage(linked);
        });
    }

    private static Pattern plain() {
        return plain == null ? plain = shapeOf("message.mgcollection.share", 4, 1) : plain;
    }

    private static Pattern named() {
        return named == null ? named = shapeOf("message.mgcollection.share.named", 5, 2) : named;
    }

    /**
     * Build a pattern from the translatable itself: render it with marker slots, quote the literal
     * text between them and put a capture group in each slot. Slots up to {@code worldSlot} capture
     * text, the remaining ones capture integers.
     */
    private static Pattern shapeOf(String key, int slots, int worldSlot) {
        Object[] holes = new Object[slots];
        Arrays.fill(holes, SLOT);
        String shape = Component.translatable(key, holes).getString();
        StringBuilder pattern = new StringBuilder();
        int slot = 0;
        for (String literal : shape.split(SLOT, -1)) {
            if (slot++ > 0) {
                // Name and dimension slots match lazily; the rest are coordinates.
                pattern.append(slot - 1 <= worldSlot ? "(.+?)" : "(-?\\d+)");
            }
            pattern.append(Pattern.quote(literal));
        }
        return Pattern.compile(pattern.toString());
    }

    /**
     * Map a shown dimension label back to a dimension id: the vanilla labels map to their ids, anything
     * else is taken as an id or path. {@code null} when no level is loaded.
     */
    private static @Nullable String dimensionOf(String shown) {
        if (Minecraft.getInstance().level == null) return null;
        for (String path : new String[]{"overworld", "the_nether", "the_end"}) {
            if (dimensionLabel(Identifier.withDefaultNamespace(path)).equals(shown)) return "minecraft:" + path;
        }
        // Other dimensions are shown by path; without a namespace, assume the vanilla one.
        return shown.contains(":") ? shown : "minecraft:" + shown;
    }
}
