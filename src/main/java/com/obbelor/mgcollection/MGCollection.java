/*
 * Bootstraps the mod. The constructor attaches every deferred register (items, blocks, entity
 * types, creative tabs, sorter attachments and guide recipe serializers) to the mod event bus. It
 * also hooks the network and chunk-loader listeners, registers the synced server config and sets
 * up stack-size handling. Two game-bus handlers then run a self-test once the server has started,
 * and push network data and trash bin state to each player who logs in on the server.
 */
package com.obbelor.mgcollection;

import com.obbelor.mgcollection.block.ModBlocks;
import com.obbelor.mgcollection.config.ServerConfig;
import com.obbelor.mgcollection.entity.ModEntityTypes;
import com.obbelor.mgcollection.feature.StackSize;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.network.ModNetwork;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * mod 总入口：注册各模块的延迟注册表、创造模式标签页、网络与配置，
 * 并处理服务器启动与玩家登录事件。
 */
@Mod(MGCollection.MODID)
@EventBusSubscriber(modid = MGCollection.MODID)
public class MGCollection {

    /**
     * Namespace used by every deferred register here, by the tab title key
     * "itemGroup.mgcollection" and as the logger name.
     */
    public static final String MODID = "mgcollection";

    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /** 创造模式标签页的延迟注册表。 */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MODID);

    /**
     * 主创造标签：列出所有已注册物品，
     * 排除 {@code mob_capture_full}。
     */
    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> MG_TAB = CREATIVE_MODE_TABS.register("mg_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup." + MODID))
                    .withTabsBefore(CreativeModeTabs.COMBAT)
                    .icon(() -> ModItems.CHUNK_LOADER.get().getDefaultInstance())
                    .displayItems((parameters, output) -> ModItems.ITEMS.getEntries().stream()
                            .filter(entry -> entry.get() != ModItems.MOB_CAPTURE_FULL.get())
                            .forEach(entry -> output.accept(entry.get())))
                    .build());

    /**
     * Runs once at mod construction. Each register is attached to modEventBus here, before
     * registry events fire, which is when the deferred entries are actually created.
     */
    public MGCollection(IEventBus modEventBus, ModContainer modContainer) {
        ModItems.ITEMS.register(modEventBus);
        ModBlocks.register(modEventBus);
        ModEntityTypes.ENTITY_TYPES.register(modEventBus);
        CREATIVE_MODE_TABS.register(modEventBus);
        com.obbelor.mgcollection.feature.sorter.ModAttachments.ATTACHMENTS.register(modEventBus);
        com.obbelor.mgcollection.feature.guide.GuideRecipe.SERIALIZERS.register(modEventBus);

        modEventBus.addListener(ModNetwork::register);

        modEventBus.addListener(com.obbelor.mgcollection.feature.loader.ChunkLoaders::register);

        // SYNCED means the server's values are sent to clients, so ServerConfig reads such as
        // loaderLimit agree on both sides.
        modContainer.registerConfig(ModConfig.Type.SYNCED, ServerConfig.SPEC);

        StackSize.register(modEventBus);
    }

    /** 服务器启动后运行自检。 */
    @net.neoforged.bus.api.SubscribeEvent
    static void onServerStarted(net.neoforged.neoforge.event.server.ServerStartedEvent event) {
        // The label passed to MGErrors.guard names this handler; the self-test receives the
        // running server taken from the event.
        MGErrors.guard("MGCollection.onServerStarted",
                () -> com.obbelor.mgcollection.selftest.MGSelfTest.runAtStartup(event.getServer()));
    }

    /** 玩家登录时向其同步网络数据与垃圾桶状态。 */
    @net.neoforged.bus.api.SubscribeEvent
    static void onPlayerLoggedIn(net.neoforged.neoforge.event.entity.player.PlayerEvent.PlayerLoggedInEvent event) {
        net.minecraft.world.entity.player.Player player = event.getEntity();
        // Returning early on the client means syncing happens only from the logical server.
        if (player.level().isClientSide()) return;
        // Only a ServerPlayer can be a packet target, so any other Player is skipped.
        if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
            ModNetwork.sendAll(sp);
            com.obbelor.mgcollection.feature.TrashBin.sync(sp);
        }
    }

}
