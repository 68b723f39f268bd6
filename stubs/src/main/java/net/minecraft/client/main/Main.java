// Stand-in for the game's start: boots mgcollection as the game and NeoForge would; the game can't be had here.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Function;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClickPacket;
import net.minecraft.network.protocol.game.ServerboundContainerClosePacket;
import net.minecraft.network.protocol.game.ServerboundSetCarriedItemPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.RepositorySource;
import net.minecraft.server.permissions.PermissionSet;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.TagValueInput;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.ModifyDefaultComponentsEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The game's part: constructs the mod, registers its subscribers, fires registration and setup,
 * starts the integrated server (game dir {@code run/}), logs one player in on both sides and ticks
 * them; {@link #main} then reads typed lines. Tests boot the same way through {@link #boot()}.
 */
public final class Main {
    public static final String MODID = "mgcollection";
    private static final Logger LOGGER = LoggerFactory.getLogger("launcher");
    private static final int CHUNK_RADIUS = 4;
    private static Main booted;
    private static Component shownOverlay;

    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public final Minecraft client = Minecraft.getInstance();
    public final Commands serverCommands = new Commands();
    public final Commands clientCommands = new Commands();
    public final Map<Class<? extends TooltipComponent>, Function<TooltipComponent, ClientTooltipComponent>>
            tooltipFactories = new HashMap<>();
    public final List<RepositorySource> packSources = new ArrayList<>();
    public final MinecraftServer server;
    public final ServerPlayer player;
    private final Queue<Runnable> toServer = new ConcurrentLinkedQueue<>();
    private final Queue<Runnable> toClient = new ConcurrentLinkedQueue<>();
    private int messagesForwarded;
    private AbstractContainerMenu shownMenu;

    /** Boots the mod once per JVM and returns the running game. */
    public static synchronized Main boot() {
        if (booted == null) {
            booted = new Main();
        }
        return booted;
    }

    private Main() {
        // The registries first: they load the vanilla entries in a safe order.
        Objects.requireNonNull(BuiltInRegistries.ITEM);
        container = new ModContainer(MODID);
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MODID) && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                construct(type);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(MODID)
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                subscribe(type);
            }
        }
        // Blocks first, as items and block entity types refer to them.
        modBus.post(new RegisterEvent(BuiltInRegistries.BLOCK));
        for (Registry<?> registry : BuiltInRegistries.all()) {
            if (registry != BuiltInRegistries.BLOCK) {
                modBus.post(new RegisterEvent(registry));
            }
        }
        modBus.post(new RegisterEvent(NeoForgeRegistries.ATTACHMENT_TYPES));
        modBus.post(new ModifyDefaultComponentsEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent());
        modBus.post(new RegisterKeyMappingsEvent(client.options));
        modBus.post(new EntityRenderersEvent.RegisterRenderers(client.getEntityRenderDispatcher()));
        modBus.post(new RegisterClientTooltipComponentFactoriesEvent(tooltipFactories));
        modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES, packSources::add));
        container.loadConfigs(FMLPaths.CONFIGDIR.get());
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.getDispatcher()));

        RegistryAccess registries = new RegistryAccess();
        registries.add(dataRegistry(Registries.STRUCTURE, null));
        registries.add(dataRegistry(Registries.ENCHANTMENT, Enchantment.DIRECT_CODEC));
        server = new MinecraftServer(registries, 20261217L);
        ServerLifecycleHooks.setCurrentServer(server);
        client.setSingleplayerServer(server);
        for (ServerLevel level : server.getAllLevels()) {
            TicketController.validateAll(level);
        }
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(serverCommands.getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // Only this player has a client here; payloads for other players have nowhere to go.
        PacketDistributor.setClientConnection((target, payload) -> {
            if (isOurs(target)) {
                toClient.add(() -> NetworkRegistry.handle(payload, context(client.player, toClient)));
            }
        });
        ServerLevel.setClientSink((level, packet) -> toClient.add(() -> blockEntityData(level, packet)));

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:Dev").getBytes(StandardCharsets.UTF_8)), "Dev");
        ServerLevel overworld = server.overworld();
        player = new ServerPlayer(overworld, profile);
        // The integrated server's owner may use cheats, as in a world made with cheats on.
        player.setPermissions(PermissionSet.ALL_PERMISSIONS);
        player.snapTo(0.5, 64, 0.5, 0, 0);
        ClientPacketDistributor.setServerConnection(payload ->
                toServer.add(() -> NetworkRegistry.handle(payload, context(player, toServer))));
        server.getPlayerList().placeNewPlayer(player);

        ClientLevel level = new ClientLevel(Level.OVERWORLD, overworld.dimensionType(), registries);
        ClientPacketListener connection = new ClientPacketListener(profile, new ClientPacketListener.ServerLink() {
            @Override
            public void chat(String message) {
                toServer.add(() -> typedOnServer(message));
            }

            @Override
            public void packet(net.minecraft.network.protocol.Packet<?> packet) {
                if (packet instanceof ServerboundContainerClickPacket click) {
                    toServer.add(() -> player.containerMenu.clicked(click.slot(), click.button(), click.input(), player));
                } else if (packet instanceof ServerboundContainerClosePacket closed) {
                    toServer.add(() -> {
                        if (player.containerMenu.containerId == closed.containerId()) {
                            player.closeContainer();
                        }
                    });
                } else if (packet instanceof ServerboundSetCarriedItemPacket carried) {
                    toServer.add(() -> player.getInventory().setSelectedSlot(carried.slot()));
                }
            }
        });
        client.level = level;
        client.player = new LocalPlayer(client, level, profile, connection, false);
        client.player.setPermissions(player.permissions());
        client.player.snapTo(0.5, 64, 0.5, 0, 0);
        level.addFreshEntity(client.player);
        client.gameMode = new MultiPlayerGameMode();
        client.setCameraEntity(client.player);
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        tick();
    }

    private boolean isOurs(ServerPlayer target) {
        return target == player;
    }

    /** Every class of the mod on the classpath, loaded without running its static parts. */
    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        String root = "com/obbelor/mgcollection";
        ClassLoader loader = Main.class.getClassLoader();
        try {
            for (URL url : Collections.list(loader.getResources(root))) {
                Path dir = path(url.toURI());
                try (Stream<Path> walk = Files.walk(dir)) {
                    for (Path file : walk.filter(f -> f.toString().endsWith(".class")).sorted().toList()) {
                        String relative = dir.relativize(file).toString().replace('\\', '/');
                        String name = (root + "/" + relative).replace('/', '.').replaceAll("\\.class$", "");
                        classes.add(Class.forName(name, false, loader));
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException | java.net.URISyntaxException broken) {
            throw new IllegalStateException("Can't list the mod's classes", broken);
        }
        return classes;
    }

    private static Path path(URI uri) throws IOException {
        if (!"jar".equals(uri.getScheme())) {
            return Path.of(uri);
        }
        try {
            return FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
        } catch (FileSystemAlreadyExistsException open) {
            return FileSystems.getFileSystem(uri).provider().getPath(uri);
        }
    }

    private void construct(Class<?> type) {
        try {
            for (Constructor<?> constructor : type.getDeclaredConstructors()) {
                constructor.setAccessible(true);
                List<Class<?>> parameters = List.of(constructor.getParameterTypes());
                if (parameters.equals(List.of(IEventBus.class, ModContainer.class))) {
                    constructor.newInstance(modBus, container);
                    return;
                }
                if (parameters.isEmpty()) {
                    constructor.newInstance();
                    return;
                }
            }
            throw new IllegalStateException("No constructor the loader can call in " + type);
        } catch (InvocationTargetException failed) {
            throw new IllegalStateException("Constructing " + type.getName() + " failed", failed.getCause());
        } catch (ReflectiveOperationException broken) {
            throw new IllegalStateException(broken);
        }
    }

    /** Puts each static {@code @SubscribeEvent} method on the mod bus or the game bus, by its event. */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            Class<? extends Event> event = (Class<? extends Event>) method.getParameterTypes()[0];
            method.setAccessible(true);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(annotation.priority(), annotation.receiveCanceled(), (Class<Event>) event, posted -> {
                try {
                    method.invoke(null, posted);
                } catch (InvocationTargetException failed) {
                    if (failed.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    throw new IllegalStateException(failed.getCause());
                } catch (IllegalAccessException broken) {
                    throw new IllegalStateException(broken);
                }
            });
        }
    }

    /** A registry filled from {@code data/<ns>/<registry path>/*.json}; without a codec each file is one entry. */
    private static <T> Registry<T> dataRegistry(ResourceKey<Registry<T>> key, Codec<T> codec) {
        Registry<T> registry = new Registry<>(key);
        String folder = key.identifier().getPath();
        try {
            for (URL url : Collections.list(Main.class.getClassLoader().getResources("data"))) {
                try (Stream<Path> namespaces = Files.list(path(url.toURI()))) {
                    for (Path namespace : namespaces.sorted().toList()) {
                        Path dir = namespace.resolve(folder);
                        if (!Files.isDirectory(dir)) {
                            continue;
                        }
                        try (Stream<Path> files = Files.list(dir)) {
                            for (Path file : files.filter(f -> f.toString().endsWith(".json")).sorted().toList()) {
                                String name = file.getFileName().toString().replace(".json", "");
                                Identifier id = Identifier.fromNamespaceAndPath(
                                        namespace.getFileName().toString().replace("/", ""), name);
                                registry.register(id, codec == null ? newEntry(key) : decode(codec, file));
                            }
                        }
                    }
                }
            }
        } catch (IOException | java.net.URISyntaxException broken) {
            throw new IllegalStateException("Can't read " + folder, broken);
        }
        return registry;
    }

    @SuppressWarnings("unchecked")
    private static <T> T newEntry(ResourceKey<Registry<T>> key) {
        if (key.equals((Object) Registries.STRUCTURE)) {
            return (T) new Structure();
        }
        throw new IllegalArgumentException("No codec for " + key);
    }

    private static <T> T decode(Codec<T> codec, Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            JsonElement json = JsonParser.parseReader(reader);
            return codec.parse(JsonOps.INSTANCE, json).getOrThrow();
        }
    }

    private IPayloadContext context(Player receiver, Queue<Runnable> side) {
        return new IPayloadContext() {
            @Override
            public Player player() {
                return receiver;
            }

            @Override
            public void enqueueWork(Runnable task) {
                side.add(task);
            }
        };
    }

    private void blockEntityData(ServerLevel from, net.minecraft.network.protocol.Packet<?> packet) {
        if (packet instanceof ClientboundBlockEntityDataPacket data && client.level != null
                && client.level.dimension() == from.dimension()) {
            BlockEntity entity = client.level.getBlockEntity(data.pos());
            if (entity != null) {
                entity.handleUpdateTag(TagValueInput.create(null, client.level.registryAccess(), data.tag()));
            }
        }
    }

    /** Copies the server's blocks around the player to the client's level, as chunk packets would. */
    private void syncChunks() {
        ClientLevel level = client.level;
        ServerLevel source = server.getLevel(level.dimension());
        if (source == null) {
            return;
        }
        int centerX = player.blockPosition().getX() >> 4;
        int centerZ = player.blockPosition().getZ() >> 4;
        for (int x = centerX - CHUNK_RADIUS; x <= centerX + CHUNK_RADIUS; x++) {
            for (int z = centerZ - CHUNK_RADIUS; z <= centerZ + CHUNK_RADIUS; z++) {
                LevelChunk from = source.getChunkSource().getChunk(x, z, true);
                LevelChunk to = level.getChunkSource().getChunkNow(x, z);
                boolean fresh = to == null;
                if (fresh) {
                    to = level.getChunkSource().getChunk(x, z, true);
                }
                if (!fresh && from.getBlockStates().equals(to.getBlockStates())) {
                    continue;
                }
                for (Long gone : List.copyOf(to.getBlockStates().keySet())) {
                    if (!from.getBlockStates().containsKey(gone)) {
                        level.setBlock(BlockPos.of(gone), net.minecraft.world.level.block.Blocks.AIR.defaultBlockState(), 0);
                    }
                }
                for (Map.Entry<Long, BlockState> entry : from.getBlockStates().entrySet()) {
                    level.setBlock(BlockPos.of(entry.getKey()), entry.getValue(), 0);
                }
                for (BlockEntity entity : from.getBlockEntities().values()) {
                    BlockEntity copy = level.getBlockEntity(entity.getBlockPos());
                    if (copy != null) {
                        copy.handleUpdateTag(TagValueInput.create(null, level.registryAccess(),
                                entity.getUpdateTag(server.registryAccess())));
                    }
                }
                if (fresh) {
                    NeoForge.EVENT_BUS.post(new ChunkEvent.Load(level, to));
                }
            }
        }
    }

    /** One game tick: the server, then the client. */
    public void tick() {
        drain(toServer);
        server.tickServer(() -> true);
        for (ServerPlayer online : List.copyOf(server.getPlayerList().getPlayers())) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(online));
        }
        forwardMessages();
        LocalPlayer local = client.player;
        if (player.level().dimension() != client.level.dimension()) {
            ServerLevel now = player.level();
            client.level = new ClientLevel(now.dimension(), now.dimensionType(), server.registryAccess());
            local.setLevel(client.level);
            client.level.addFreshEntity(local);
        }
        client.level.setGameTime(player.level().getGameTime());
        local.snapTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            local.getInventory().setItem(slot, player.getInventory().getItem(slot).copy());
        }
        local.getInventory().setSelectedSlot(player.getInventory().getSelectedSlot());
        syncMenu(local);
        syncChunks();
        drain(toClient);
        Gizmos.newTick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (client.gui.screen() != null) {
            client.gui.screen().tick();
        }
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(local));
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** A menu the server opened shows on the client over the same slots; a closed one closes there too. */
    private void syncMenu(LocalPlayer local) {
        if (player.containerMenu == shownMenu) {
            return;
        }
        shownMenu = player.containerMenu;
        local.containerMenu = shownMenu == player.inventoryMenu ? local.inventoryMenu : shownMenu;
        if (shownMenu instanceof ChestMenu chest) {
            client.setScreenAndShow(new ContainerScreen(chest, local.getInventory(), Component.empty()));
        } else if (client.gui.screen() instanceof AbstractContainerScreen<?>) {
            client.setScreenAndShow(null);
        }
    }

    public void tick(int times) {
        for (int i = 0; i < times; i++) {
            tick();
        }
    }

    private static void drain(Queue<Runnable> queue) {
        for (Runnable task; (task = queue.poll()) != null; ) {
            task.run();
        }
    }

    /** The server's messages to the player reach the client's chat through the chat event. */
    private void forwardMessages() {
        List<Component> received = player.getReceivedMessages();
        for (; messagesForwarded < received.size(); messagesForwarded++) {
            Component message = received.get(messagesForwarded);
            boolean overlay = player.isOverlay(message);
            toClient.add(() -> {
                ClientChatReceivedEvent.System event =
                        NeoForge.EVENT_BUS.post(new ClientChatReceivedEvent.System(message, overlay));
                if (event.isCanceled()) {
                    return;
                }
                if (overlay) {
                    client.gui.hud.setOverlayMessage(event.getMessage(), false);
                } else {
                    client.gui.hud.addChatMessage(event.getMessage());
                }
            });
        }
    }

    /** A typed line: a command (client commands first) or chat. */
    public void type(String line) {
        if (!line.startsWith("/")) {
            client.player.connection.sendChat(line);
            return;
        }
        String first = line.substring(1).split(" ", 2)[0];
        if (clientCommands.getDispatcher().getRoot().getChild(first) != null) {
            LocalPlayer local = client.player;
            clientCommands.performPrefixedCommand(new CommandSourceStack(local::sendSystemMessage,
                    local.position(), null, local.permissions(), local, null), line);
        } else {
            client.player.connection.sendChat(line);
        }
    }

    private void typedOnServer(String line) {
        if (line.startsWith("/")) {
            serverCommands.performPrefixedCommand(CommandSourceStack.of(player), line);
        } else {
            Component chat = Component.literal("<" + player.getGameProfile().name() + "> " + line);
            for (ServerPlayer online : server.getPlayerList().getPlayers()) {
                online.sendSystemMessage(chat);
            }
        }
    }

    /** Starts the game and reads typed lines from standard input; every message the player gets is printed. */
    public static void main(String[] args) throws InterruptedException {
        Main game = boot();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    lines.add(line);
                }
            } catch (IOException ignored) {
                // Input closed: the game ends below.
            }
            lines.add("\u0000");
        }, "input");
        reader.setDaemon(true);
        reader.start();
        System.out.println("Type a command such as /mg news, or chat; end input to quit.");
        int printed = 0;
        while (true) {
            long started = System.nanoTime();
            String line = lines.poll();
            if (line != null && line.equals("\u0000")) {
                game.tick(20);
                printed = print(game, printed);
                break;
            }
            if (line != null && !line.isBlank()) {
                game.type(line.strip());
            }
            game.tick();
            printed = print(game, printed);
            long left = 50 - (System.nanoTime() - started) / 1_000_000;
            if (left > 0) {
                Thread.sleep(left);
            }
        }
        System.exit(0);
    }

    private static int print(Main game, int printed) {
        List<Component> chat = game.client.gui.hud.chat();
        for (; printed < chat.size(); printed++) {
            System.out.println("[chat] " + chat.get(printed).getString());
        }
        Component overlay = game.client.gui.hud.overlayMessage();
        if (overlay != null && overlay != shownOverlay) {
            System.out.println("[hotbar] " + overlay.getString());
        }
        shownOverlay = overlay;
        return printed;
    }
}
