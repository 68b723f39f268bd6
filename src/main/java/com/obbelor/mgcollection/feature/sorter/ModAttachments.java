/*
 * Registers four NeoForge data attachment types under the mgcollection namespace through one
 * deferred register, each with a default value supplier and a map codec so the value is saved with
 * whatever holds it. The suppliers resolve only after ATTACHMENTS has been registered on the mod
 * event bus. Only the sort preference and the discovered list are marked to be copied to the new
 * player entity after death.
 */
package com.obbelor.mgcollection.feature.sorter;

import com.obbelor.mgcollection.feature.loot.PersonalLoot;
import com.obbelor.mgcollection.feature.sort.SortPref;
import com.mojang.serialization.Codec;

import java.util.List;
import java.util.function.Supplier;

import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

/** Data attachments registered by the mod. */
public final class ModAttachments {
  private ModAttachments() {}

  public static final DeferredRegister<AttachmentType<?>> ATTACHMENTS =
      DeferredRegister.create(NeoForgeRegistries.ATTACHMENT_TYPES, "mgcollection");

  public static final Supplier<AttachmentType<PersonalLoot>> PERSONAL_LOOT =
      ATTACHMENTS.register(
          "personal_loot",
          () ->
              AttachmentType.builder(() -> PersonalLoot.NONE)
                  .serialize(PersonalLoot.MAP_CODEC)
                  .build());

  public static final Supplier<AttachmentType<SortPref>> SORT =
      ATTACHMENTS.register(
          "sort",
          () ->
              AttachmentType.builder(() -> SortPref.NONE)
                  .serialize(SortPref.MAP_CODEC)
                  .copyOnDeath()
                  .build());

  /**
   * Defaults to an empty immutable list and is stored as a list of longs under the single field
   * found.
   */
  public static final Supplier<AttachmentType<List<Long>>> DISCOVERED =
      ATTACHMENTS.register(
          "discovered",
          () ->
              AttachmentType.builder(() -> List.<Long>of())
                  .serialize(Codec.LONG.listOf().fieldOf("found"))
                  .copyOnDeath()
                  .build());

  /**
   * Read and written by SorterChests on chest block entities; the NONE default means the chest is
   * not a sorter.
   */
  public static final Supplier<AttachmentType<SorterConfig>> SORTER =
      ATTACHMENTS.register(
          "sorter",
          () ->
              AttachmentType.builder(() -> SorterConfig.NONE)
                  .serialize(SorterConfig.MAP_CODEC)
                  .build());
}
