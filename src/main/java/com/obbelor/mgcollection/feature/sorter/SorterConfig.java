/*
 * Immutable per-chest sorter settings with two codecs that describe the same five fields: the map
 * form used by the attachment and a plain form. In both codecs the owner field is optional and
 * decodes to an empty string when absent, while the other four fields are required. The with
 * methods return new records, and withRange is where the corners are normalised so that min is at
 * or below max on every axis, which the box scans in SorterChests rely on.
 */
package com.obbelor.mgcollection.feature.sorter;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * A chest's sorter settings: whether it is a sorter, its target box, its overflow chests and its
 * owner's name.
 *
 * <p>Stored per chest entity — see {@link ModAttachments}.
 */
public record SorterConfig(
    boolean sorter, BlockPos min, BlockPos max, List<BlockPos> overflow, String owner) {

  /**
   * Both corners sit at the origin, so hasRange is false and there is no overflow. As the
   * attachment default, it is what every unconfigured chest reads as.
   */
  public static final SorterConfig NONE = new SorterConfig(false, BlockPos.ZERO, BlockPos.ZERO, List.of(), "");

  /** Attachment serialization form. */
  public static final MapCodec<SorterConfig> MAP_CODEC =
      RecordCodecBuilder.mapCodec(
          instance ->
              instance
                  .group(
                      Codec.BOOL.fieldOf("sorter").forGetter(SorterConfig::sorter),
                      BlockPos.CODEC.fieldOf("min").forGetter(SorterConfig::min),
                      BlockPos.CODEC.fieldOf("max").forGetter(SorterConfig::max),
                      BlockPos.CODEC.listOf()
                          .fieldOf("overflow")
                          .forGetter(SorterConfig::overflow),
                      Codec.STRING
                          .optionalFieldOf("owner", "")
                          .forGetter(SorterConfig::owner))
                  .apply(instance, SorterConfig::new));

  /** Same fields as a plain codec. */
  public static final Codec<SorterConfig> CODEC =
      RecordCodecBuilder.create(
          instance ->
              instance
                  .group(
                      Codec.BOOL.fieldOf("sorter").forGetter(SorterConfig::sorter),
                      BlockPos.CODEC.fieldOf("min").forGetter(SorterConfig::min),
                      BlockPos.CODEC.fieldOf("max").forGetter(SorterConfig::max),
                      BlockPos.CODEC.listOf()
                          .fieldOf("overflow")
                          .forGetter(SorterConfig::overflow),
                      Codec.STRING
                          .optionalFieldOf("owner", "")
                          .forGetter(SorterConfig::owner))
                  .apply(instance, SorterConfig::new));

  /**
   * Equal corners are treated as no box, so both distribute and the catalog skip the box scan.
   */
  public boolean hasRange() {
    return !min.equals(max);
  }

  /**
   * Keeps the box and overflow, so turning the sorter off and back on restores its previous
   * targets.
   */
  public SorterConfig asSorter(boolean value) {
    return new SorterConfig(value, min, max, overflow, owner);
  }

  public SorterConfig withOwner(String name) {
    return new SorterConfig(sorter, min, max, overflow, name);
  }

  /** Normalised to a per-axis corner pair; always marks the chest as a sorter. */
  public SorterConfig withRange(BlockPos a, BlockPos b, List<BlockPos> overflow) {
    // Example: corners (5,70,-2) and (1,64,3) give min (1,64,-2) and max (5,70,3). The overflow
    // list is stored as an immutable copy, so later changes to the caller's list do not reach the
    // record.
    BlockPos low =
        new BlockPos(
            Math.min(a.getX(), b.getX()),
            Math.min(a.getY(), b.getY()),
            Math.min(a.getZ(), b.getZ()));
    BlockPos high =
        new BlockPos(
            Math.max(a.getX(), b.getX()),
            Math.max(a.getY(), b.getY()),
            Math.max(a.getZ(), b.getZ()));
    return new SorterConfig(true, low, high, List.copyOf(overflow), owner);
  }
}
