// Stand-in for NeoForge's NetworkRegistry: only what the stand-in's payload sending needs; NeoForge can't be had here.
package net.neoforged.neoforge.network.registration;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

/** The registered payloads: for each id its direction, codec and handler. */
public final class NetworkRegistry {
    private static final Map<Identifier, Registration<?>> PAYLOADS = new ConcurrentHashMap<>();

    private NetworkRegistry() {
    }

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler, boolean toClient) {
        if (PAYLOADS.putIfAbsent(type.id(), new Registration<>(codec, handler, toClient)) != null) {
            throw new IllegalStateException("Payload " + type.id() + " registered twice");
        }
    }

    /**
     * Carries {@code payload} over the stand-in's connection: writes its id and its bytes (with the
     * registered codec) into a buffer, and reads back a fresh payload as the receiving side would.
     */
    public static CustomPacketPayload transmit(CustomPacketPayload payload, boolean toClient, RegistryAccess registries) {
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(registries);
        try {
            Identifier sentId = payload.type().id();
            Identifier.STREAM_CODEC.encode(buffer, sentId);
            // Id and payload are written into one buffer and read straight back in this process,
            // where NeoForge sends the bytes over the player's connection.
            write(find(sentId, toClient), buffer, payload);
            Identifier id = Identifier.STREAM_CODEC.decode(buffer);
            CustomPacketPayload received = find(id, toClient).codec().decode(buffer);
            if (buffer.isReadable()) {
                throw new IllegalStateException("Payload " + id + " left " + buffer.readableBytes() + " bytes unread");
            }
            return received;
        } finally {
            buffer.release();
        }
    }

    /** Runs the registered handler of a received payload. */
    public static void handle(CustomPacketPayload payload, IPayloadContext context) {
        Registration<?> registration = PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Unknown payload " + payload.type().id());
        }
        // The handler runs at once on the calling thread, while NeoForge by default runs payload
        // handlers on the receiving side's main thread.
        run(registration, payload, context);
    }

    private static Registration<?> find(Identifier id, boolean toClient) {
        Registration<?> registration = PAYLOADS.get(id);
        if (registration == null) {
            throw new IllegalStateException("Unknown payload " + id + " (payloads are registered at start)");
        }
        if (registration.toClient() != toClient) {
            throw new IllegalStateException("Payload " + id + " may not be sent to the " + (toClient ? "client" : "server"));
        }
        return registration;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void write(Registration<T> registration, RegistryFriendlyByteBuf buffer,
            CustomPacketPayload payload) {
        registration.codec().encode(buffer, (T) payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void run(Registration<T> registration, CustomPacketPayload payload,
            IPayloadContext context) {
        registration.handler().handle((T) payload, context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler, boolean toClient) {
    }
}
