/*
 * Stores the block and dimension of each server-side player death in the player's persisted NBT,
 * overwriting the previous one. `get` reads the entry back as a `Spot`. On respawn after a death,
 * a player with DEATH_POINT on gets a red clickable chat line that runs `/mg death go`. `confirm`
 * builds the follow-up prompt whose yes runs `/mg death go confirm`. `teleport` moves the player
 * to the stored spot and then calls `GraveShield.onArrive`, and `forget` deletes the entry.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.grave.GraveShield;
import com.obbelor.mgcollection.settings.MGSettings;

import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.jspecify.annotations.Nullable;

/**
 * Remembers where a player last died.
 *
 * <p>Stored in the player's {@code PlayerPersisted} data. On respawn, if
 * {@link MGSettings#DEATH_POINT} is on, a clickable chat line shows the spot.
 */
@EventBusSubscriber(modid = "mgcollection")
public final class DeathPoint {
    private DeathPoint() {
    }

    /**
     * Key of the compound inside the persisted tag that holds x, y, z and the dimension id.
     */
    private static final String ROOT = "mgcollection_death";
    private static final String X = "x";
    private static final String Y = "y";
    private static final String Z = "z";
    private static final String DIMENSION = "dim";

    /** Where you died, and which dimension that was in. */
    public record Spot(BlockPos pos, ResourceKey<Level> dimension) {
    }

    /**
     * Only server-side player deaths are recorded; other living entities pass through untouched.
     */
    @SubscribeEvent
    static void onDeath(LivingDeathEvent event) {
        MGErrors.guard("DeathPoint.onDeath", () -> {
            if (event.getEntity() instanceof ServerPlayer player) {
                // Every death overwrites the last one.
                save(player, player.blockPosition(), player.level().dimension());
            }
        });
    }

    private static void save(Player player, BlockPos pos, ResourceKey<Level> dimension) {
        // The persisted compound is written back at the end because the empty compound returned
        // when none exists is not yet part of the player's data.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        CompoundTag root = new CompoundTag();
        root.putInt(X, pos.getX());
        root.putInt(Y, pos.getY());
        root.putInt(Z, pos.getZ());
        // The dimension is kept as its id string, such as "minecraft:the_nether", and parsed again
        // by `get`.
        root.putString(DIMENSION, dimension.identifier().toString());
        persisted.put(ROOT, root);
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
    }

    /** Null when no death location is stored or its dimension can't be read. */
    public static @Nullable Spot get(Player player) {
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        CompoundTag root = persisted.getCompoundOrEmpty(ROOT);
        // A missing entry reads as an empty dimension and yields null; the coordinate defaults of
        // 0 only come into play when a dimension is present.
        String dimension = root.getStringOr(DIMENSION, "");
        if (dimension.isEmpty()) {
            return null;
        }
        // A stored string that isn't a valid identifier yields null instead of a broken key.
        Identifier id = Identifier.tryParse(dimension);
        if (id == null) {
            return null;
        }
        // The key is built even if no such dimension is loaded; `teleport` checks that the level
        // exists.
        return new Spot(
                new BlockPos(root.getIntOr(X, 0), root.getIntOr(Y, 0), root.getIntOr(Z, 0)),
                ResourceKey.create(Registries.DIMENSION, id));
    }

    @SubscribeEvent
    static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        MGErrors.guard("DeathPoint.onRespawn", () -> {
            if (!(event.getEntity() instanceof ServerPlayer player)) {
                return;
            }
            if (!MGSettings.isOn(player, MGSettings.DEATH_POINT)) {
                return;
            }
            Spot spot = get(player);
            if (spot != null && !event.isEndConquered()) {
                // Sent only on respawn after a death (not on leaving the End), and only when a spot
                // is stored.
                player.sendSystemMessage(line(spot));
            }
        });
    }

    /**
     * The clickable death line: red and underlined, runs {@code /mg death go} on click and shows
     * a hover text.
     */
    public static Component line(Spot spot) {
        Component where = Component.translatable("message.mgcollection.death.here",
                spot.pos().getX(), spot.pos().getY(), spot.pos().getZ(), dimensionName(spot.dimension()));
        // The translated text is copied into a mutable component before styling, so the red,
        // underlined click-and-hover style goes onto a new component.
        return where.copy().withStyle(style -> style
                .withColor(ChatFormatting.RED)
                .withUnderlined(true)
                .withClickEvent(new ClickEvent.RunCommand("/mg death go"))
                .withHoverEvent(new HoverEvent.ShowText(Component.translatable("message.mgcollection.death.hover"))));
    }

    /** Asks whether to teleport, with a clickable yes that confirms. */
    public static Component confirm(Spot spot) {
        Component yes = Component.translatable("message.mgcollection.death.yes").copy().withStyle(style -> style
                .withColor(ChatFormatting.GREEN).withBold(true)
                .withClickEvent(new ClickEvent.RunCommand("/mg death go confirm")));
        // The green yes component is passed as the fifth translation argument, after x, y, z and
        // the dimension name.
        return Component.translatable("message.mgcollection.death.ask",
                spot.pos().getX(), spot.pos().getY(), spot.pos().getZ(), dimensionName(spot.dimension()), yes);
    }

    /**
     * The three vanilla dimensions get translated names, and any other dimension is shown as its
     * raw id, such as "modid:dim".
     */
    private static Component dimensionName(ResourceKey<Level> dimension) {
        if (dimension.equals(Level.OVERWORLD)) {
            return Component.translatable("message.mgcollection.death.overworld");
        }
        if (dimension.equals(Level.NETHER)) {
            return Component.translatable("message.mgcollection.death.nether");
        }
        if (dimension.equals(Level.END)) {
            return Component.translatable("message.mgcollection.death.end");
        }
        return Component.literal(dimension.identifier().toString());
    }

    /** True when the player was moved to the stored spot. */
    public static boolean teleport(ServerPlayer player) {
        Spot spot = get(player);
        if (spot == null) {
            return false;
        }
        // Returns false when the server has no level for the stored dimension.
        ServerLevel level = player.level().getServer().getLevel(spot.dimension());
        if (level == null) {
            return false;
        }
        BlockPos pos = spot.pos();
        // The +0.5 offsets put the player in the middle of the block. An empty relative set makes
        // all coordinates absolute, and the current yaw and pitch are kept.
        boolean moved = player.teleportTo(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                Set.of(), player.getYRot(), player.getXRot(), true);
        // `GraveShield` is only notified after a successful move.
        if (moved) {
            GraveShield.onArrive(player, level, pos);
        }
        return moved;
    }

    /** Forgets the stored death location. */
    public static void forget(Player player) {
        // Uses the same read, modify and put-back sequence as `save`, so removing the entry is
        // stored even when the persisted compound had to be created.
        CompoundTag persisted = player.getPersistentData().getCompoundOrEmpty(Player.PERSISTED_NBT_TAG);
        persisted.remove(ROOT);
        player.getPersistentData().put(Player.PERSISTED_NBT_TAG, persisted);
    }
}
