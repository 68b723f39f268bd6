/*
 * Turns a right-click with the echo locator item into a structure search. The click handler checks
 * the item and its cooldown, cancels the normal use, starts the cooldown and hands off to ring.
 * ring looks up the nearest structure in the echo_targets tag within 100 chunks, plays a sound and
 * messages the result. Only on a hit does it send the client a beam payload, queue a particle wave
 * toward the target and take 1 durability from the held stack. The wave runs later, from tasks
 * placed on TickQueue, one per step.
 */
package com.obbelor.mgcollection.feature;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.EchoBeamPayload;
import com.mojang.datafixers.util.Pair;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.SculkChargeParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.TickTask;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * 回声定位器：右键查找 echo_targets 标签内最近的结构，报出名称与距离，
 * 向客户端发送指向目标的光束，并沿目标方向放出一道烟尘波。
 */
@EventBusSubscriber(modid = "mgcollection")
public final class EchoLocator {

    private EchoLocator() {}

    /** 可被定位的结构集合 tag。 */
    public static final TagKey<Structure> TARGETS = TagKey.create(
            Registries.STRUCTURE, Identifier.fromNamespaceAndPath("mgcollection", "echo_targets"));

    /**
     * Passed straight to findNearestMapStructure as its search radius, so the value counts chunks,
     * not blocks.
     */
    private static final int SEARCH_CHUNKS = 100;      // 搜索半径（区块）
    /**
     * The cooldown starts before the search runs, so a click that finds nothing must also wait it
     * out.
     */
    private static final int COOLDOWN = 60;            // 物品冷却，3 秒
    private static final int SHOW_TICKS = 20 * 10;     // 光束显示 10 秒
    private static final ParticleOptions SMOKE = new SculkChargeParticleOptions(0.0F);
    /**
     * With WAVE_STRIDE at 3.0, the last of the 20 steps puts its lead particle 60 blocks from the
     * player.
     */
    private static final int WAVE_STEPS = 20;          // 烟尘波的段数
    private static final double WAVE_STRIDE = 3.0;

    @SubscribeEvent
    static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        MGErrors.guard("EchoLocator.onRightClickItem", () -> {
            // Only server players go on, so the search and its effects run on the server side
            // only.
            if (!(event.getEntity() instanceof ServerPlayer player)) return;
            if (!event.getItemStack().is(ModItems.ECHO_LOCATOR.get())) return;
            // 冷却中不响应
            if (player.getCooldowns().isOnCooldown(event.getItemStack())) return;
            // Canceling with SUCCESS replaces the item's normal use; a click during cooldown
            // returns before this and leaves the event uncanceled.
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.SUCCESS);
            player.getCooldowns().addCooldown(event.getItemStack(), COOLDOWN);
            ring(player, event.getHand());
        });
    }

    /** 查最近结构 + 播放音效 + 报告结果 + 光束 + 烟尘波 + 扣 1 点耐久。 */
    private static void ring(ServerPlayer player, InteractionHand hand) {
        ServerLevel level = player.level();
        HolderSet<Structure> targets = level.registryAccess()
                .lookupOrThrow(Registries.STRUCTURE).get(TARGETS).orElse(null);
        // A missing or empty tag ends here with no sound or message, though the cooldown set by
        // the caller still runs.
        if (targets == null || targets.size() == 0) return;
        Pair<BlockPos, Holder<Structure>> found =
                level.getChunkSource().getGenerator()
                        .findNearestMapStructure(level, targets, player.blockPosition(), SEARCH_CHUNKS, false);
        // 无论命中与否都播放音效
        player.level().playSound(null, player.blockPosition(),
                SoundEvents.WARDEN_SONIC_CHARGE, SoundSource.PLAYERS, 0.4F, 1.6F);
        // A null result means no tagged structure was found within SEARCH_CHUNKS.
        if (found == null) {
            // 搜索范围内无目标
            player.sendSystemMessage(Component.translatable("message.mgcollection.echo.none"));
            return; // 未命中不耗耐久
        }
        // The returned position gives X and Z for the distance, the beam and the wave; its Y is
        // never used, and the beam aims at the centre of that block column (+0.5).
        BlockPos at = found.getFirst();
        // 报告结构名称与水平距离
        double dx = at.getX() - player.getX(), dz = at.getZ() - player.getZ();
        // The distance is horizontal only, from the player's exact position to the returned block
        // corner; for example, dx 300 and dz 400 give sqrt(250000) = 500 blocks.
        int dist = (int) Math.round(Math.sqrt(dx * dx + dz * dz));
        player.sendSystemMessage(Component.translatable(
                "message.mgcollection.echo.found", structName(found.getSecond()), dist));
        // 客户端显示指向目标的光束
        PacketDistributor.sendToPlayer(player,
                new EchoBeamPayload(at.getX() + 0.5, at.getZ() + 0.5, SHOW_TICKS));
        // 沿 XZ 平面朝目标方向放出烟尘波
        wave(player, new Vec3(dx, 0, dz).normalize());
        // 扣 1 点耐久
        player.getItemInHand(hand).hurtAndBreak(1, player,
                hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** 结构的可读名称；无注册名时为 "?"。 */
    private static Component structName(Holder<Structure> structure) {
        // getKey() is null for a holder with no registry key, which yields the literal "?".
        // Otherwise only the path is kept, so a path of ancient_city maps to
        // structure.mgcollection.ancient_city whatever the namespace.
        Identifier id = structure.getKey() == null ? null : structure.getKey().identifier();
        if (id == null) return Component.literal("?");
        return Component.translatable("structure.mgcollection." + id.getPath());
    }

    /** 烟尘波：沿 dir 每隔 2 tick 向前推进一段，每段放几点粒子。 */
    @SuppressWarnings("null")
    private static void wave(ServerPlayer player, Vec3 dir) {
        // Wave steps are timed by the server's tick count, so a missing server means nothing is shown.
        MinecraftServer server = player.level().getServer();
        if (server == null) return;
        for (int step = 1; step <= WAVE_STEPS; step++) {
            // Each task captures its own copy of the step number, because the lambda cannot
            // capture the changing loop variable.
            final int at = step;
            // Step n fires 2n ticks later, so 20 steps span 40 ticks; they wait in the TickQueue, as
            // the server would run a scheduled task at once.
            TickQueue.add(new TickTask(server.getTickCount() + step * 2, () ->
                    MGErrors.guard("EchoLocator.wave", () -> {
                        // The eye position is read when the task runs, not when it was queued, so
                        // the wave follows a moving player while keeping the original direction.
                        Vec3 head = player.getEyePosition().subtract(0, 0.45, 0);
                        double distStep = at * WAVE_STRIDE;
                        for (int k = 0; k < 3; k++) {
                            // Three particles trail back from the step's lead point at 0.8-block
                            // spacing; step 2 places them 6.0, 5.2 and 4.4 blocks along dir from a
                            // point 0.45 below the eyes.
                            Vec3 p = head.add(dir.scale(distStep - k * 0.8));
                            player.level().sendParticles(SMOKE, p.x, p.y, p.z, 1, 0.05, 0.05, 0.05, 0.0);
                        }
                    })));
        }
    }
}
