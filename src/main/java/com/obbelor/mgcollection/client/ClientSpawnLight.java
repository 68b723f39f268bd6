package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.gizmos.GizmoStyle;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * The Spawn Light: while a light-emitting block is held, marks the blocks around the player where
 * a hostile mob could spawn.
 *
 * <p>Tiles without sky light can spawn mobs at any time; tiles with sky light only at night, and
 * those are drawn apart and only when that setting is on.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientSpawnLight {

    /** Client ticks between rescans. */
    private static final int SCAN_INTERVAL = 5;

    /** Blocks scanned above and below the player. */
    private static final int HEIGHT = 4;

    /** Scanning stops once this many tiles are marked. */
    private static final int MAX_MARKS = 4096;

    // Raises tiles slightly above the floor so they don't blend into it.
    private static final double LIFT = 0.02;

    private ClientSpawnLight() {
    }

    private static final GizmoStyle ALWAYS = GizmoStyle.stroke(0xFFFF3030, 2f);
    private static final GizmoStyle AT_NIGHT = GizmoStyle.stroke(0xFFFFA524, 1.5f);

    // Kept apart so the two kinds are drawn and counted separately.
    private static final LongArrayList MARKS_ALWAYS = new LongArrayList();
    private static final LongArrayList MARKS_NIGHT = new LongArrayList();
    private static int countdown;

    @SubscribeEvent
    static void onClientTick(ClientTickEvent.Post event) {
        MGErrors.guard("ClientSpawnLight.onClientTick", () -> {
            Minecraft minecraft = Minecraft.getInstance();
            LocalPlayer player = minecraft.player;
            ClientLevel level = minecraft.level;
            if (player == null || level == null || !ClientSettings.isOn(MGSettings.SPAWN_LIGHT)
                    || !holdingLight(player)) {
                clear();
                return;
            }

            if (--countdown <= 0) {
                countdown = SCAN_INTERVAL;
                scan(level, player);
                report(minecraft);
            }
            draw();
        });
    }

    // Shows the tile counts as the overlay message.
    private static void report(Minecraft minecraft) {
        int always = MARKS_ALWAYS.size();
        int night = MARKS_NIGHT.size();
        minecraft.gui.hud.setOverlayMessage(always == 0 && night == 0
                ? Component.translatable("message.mgcollection.spawn_light.clear")
                : Component.translatable("message.mgcollection.spawn_light.count", always, night), false);
    }

    private static boolean holdingLight(LocalPlayer player) {
        return emitsLight(player.getMainHandItem()) || emitsLight(player.getOffhandItem());
    }

    private static boolean emitsLight(ItemStack stack) {
        return stack.getItem() instanceof BlockItem item
                && item.getBlock().defaultBlockState().getLightEmission() > 0;
    }

    private static void clear() {
        if (!MARKS_ALWAYS.isEmpty() || !MARKS_NIGHT.isEmpty()) {
            MARKS_ALWAYS.clear();
            MARKS_NIGHT.clear();
        }
        countdown = 0;
    }

    /**
     * Uses the spawn light rules of the current dimension type.
     */
    private static void scan(ClientLevel level, LocalPlayer player) {
        MARKS_ALWAYS.clear();
        MARKS_NIGHT.clear();
        DimensionType dimension = level.dimensionType();
        int blockLimit = dimension.monsterSpawnBlockLightLimit();
        int lightTest = dimension.monsterSpawnLightTest().maxInclusive();
        boolean showNight = ClientSettings.isOn(MGSettings.SPAWN_LIGHT_NIGHT);

        int range = ClientSettings.get(MGSettings.SPAWN_LIGHT_RANGE);

        BlockPos center = player.blockPosition();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos other = new BlockPos.MutableBlockPos();

        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                for (int dy = -HEIGHT; dy <= HEIGHT; dy++) {
                    if (MARKS_ALWAYS.size() + MARKS_NIGHT.size() >= MAX_MARKS) {
                        return;
                    }
                    pos.set(center.getX() + dx, center.getY() + dy, center.getZ() + dz);
                    check(level, pos, other, blockLimit, lightTest, showNight);
                }
            }
        }
    }

    private static void check(ClientLevel level, BlockPos.MutableBlockPos pos,
                              BlockPos.MutableBlockPos other, int blockLimit, int lightTest, boolean showNight) {
        BlockState here = level.getBlockState(pos);
        if (!isFreeSpace(level, pos, here)) {
            return;
        }

        int blockLight = level.getBrightness(LightLayer.BLOCK, pos);
        // Block light above the dimension's limit prevents spawning.
        if (blockLimit < 15 && blockLight > blockLimit) {
            return;
        }
        int skyLight = level.getBrightness(LightLayer.SKY, pos);
        if (skyLight == 0 && blockLight > lightTest) {
            return;
        }

        // Sky-lit tiles are only spawnable at night.
        if (skyLight > 0 && !showNight) {
            return;
        }

        // The block above must be free too.
        other.set(pos.getX(), pos.getY() + 1, pos.getZ());
        if (!isFreeSpace(level, other, level.getBlockState(other))) {
            return;
        }

        // The block below must allow spawning.
        other.set(pos.getX(), pos.getY() - 1, pos.getZ());
        if (!level.getBlockState(other).isValidSpawn(level, other, EntityTypes.ZOMBIE)) {
            return;
        }

        (skyLight == 0 ? MARKS_ALWAYS : MARKS_NIGHT).add(pos.asLong());
    }

    /**
     * Whether a zombie could occupy this block space.
     */
    private static boolean isFreeSpace(ClientLevel level, BlockPos pos, BlockState state) {
        return NaturalSpawner.isValidEmptySpawnBlock(level, pos, state, state.getFluidState(), EntityTypes.ZOMBIE);
    }

    private static void draw() {
        if (MARKS_ALWAYS.isEmpty() && MARKS_NIGHT.isEmpty()) {
            return;
        }
        Minecraft minecraft = Minecraft.getInstance();
        try (var ignored = minecraft.collectPerTickGizmos()) {
            for (int i = 0; i < MARKS_ALWAYS.size(); i++) {
                tile(MARKS_ALWAYS.getLong(i), ALWAYS);
            }
            for (int i = 0; i < MARKS_NIGHT.size(); i++) {
                tile(MARKS_NIGHT.getLong(i), AT_NIGHT);
            }
        }
    }

    private static void tile(long packed, GizmoStyle style) {
        double x = BlockPos.getX(packed);
        double y = BlockPos.getY(packed) + LIFT;
        double z = BlockPos.getZ(packed);
        Gizmos.rect(new Vec3(x, y, z), new Vec3(x, y, z + 1), new Vec3(x + 1, y, z + 1), new Vec3(x + 1, y, z),
                style);
    }

}
