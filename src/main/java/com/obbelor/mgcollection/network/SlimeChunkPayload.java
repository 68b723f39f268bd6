package com.obbelor.mgcollection.network;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Slime-chunk map: a 5x5 bitmask centred on chunk {@code (centerX, centerZ)}.
 * Bit {@code (dx+2)*5 + (dz+2)} is set when chunk
 * {@code (centerX+dx, centerZ+dz)} is a slime chunk.
 */
public record SlimeChunkPayload(int centerX, int centerZ, int mask) implements CustomPacketPayload {

    /** Half-radius of the window (5x5 -> 2 chunks each side). */
    public static final int REACH = 2;

    public static final CustomPacketPayload.Type<SlimeChunkPayload> TYPE =
            new CustomPacketPayload.Type<>(Identifier.fromNamespaceAndPath("mgcollection", "slime_chunk"));

    /**
     * Field order here is the wire order; reordering it breaks decoding on the other side. The
     * mask uses at most 25 bits, so a VAR_INT encodes it.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, SlimeChunkPayload> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, SlimeChunkPayload::centerX,
            ByteBufCodecs.VAR_INT, SlimeChunkPayload::centerZ,
            ByteBufCodecs.VAR_INT, SlimeChunkPayload::mask,
            SlimeChunkPayload::new);

    /**
     * Only chunks inside the 5x5 window can be true; anything outside it
     * returns false.
     */
    public boolean isSlime(int chunkX, int chunkZ) {
        // Offsets are relative to the centre; with centre (10, -3), chunk (11, -5) gives dx=1,
        // dz=-2.
        int dx = chunkX - centerX;
        int dz = chunkZ - centerZ;
        // Rejecting out-of-window chunks first keeps the bit index within 0..24, so the shift
        // never wraps into unrelated bits.
        if (Math.abs(dx) > REACH || Math.abs(dz) > REACH) {
            return false;
        }
        // Row-major by dx then dz; dx=1, dz=-2 gives bit (3*5)+0 = 15, and dx=2, dz=2 gives the
        // top bit 24.
        int bit = (dx + REACH) * 5 + (dz + REACH);
        return (mask & (1 << bit)) != 0;
    }

    /** Whether this window covers the given chunk. */
    public boolean covers(int chunkX, int chunkZ) {
        return Math.abs(chunkX - centerX) <= REACH && Math.abs(chunkZ - centerZ) <= REACH;
    }

    @Override
    public CustomPacketPayload.Type<SlimeChunkPayload> type() {
        return TYPE;
    }
}
