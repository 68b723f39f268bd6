package com.obbelor.mgcollection.client;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.ShulkerPreview;
import com.obbelor.mgcollection.settings.ClientSettings;
import com.obbelor.mgcollection.settings.MGSettings;
import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.neoforged.neoforge.client.event.RenderTooltipEvent;

/**
 * Replaces vanilla's container-contents tooltip lines with the actual contents in a miniature grid,
 * for any item carrying container contents.
 *
 * Replaces rather than appends: vanilla's contents lines are removed before the grid is added. The
 * setting is read on every tooltip, so switching it off restores vanilla's lines.
 */
@EventBusSubscriber(modid = "mgcollection", value = Dist.CLIENT)
public final class ClientShulkerTooltip {
    /** Most items shown in the grid. */
    private static final int MAX_ITEMS = 27;

    /** Vanilla's keys for the contents lines, matched exactly. */
    private static final String CONTENTS_KEY = "item.container.item_count";
    /**
     * Both keys are removed, so no vanilla count line remains beside the grid.
     */
    private static final String MORE_KEY = "item.container.more_items";

    private ClientShulkerTooltip() {}

    @SubscribeEvent
    static void registerFactory(RegisterClientTooltipComponentFactoriesEvent event) {
        // Maps the ShulkerPreview tooltip data added in onGather to its renderer.
        event.register(ShulkerPreview.class, ClientShulkerPreview::new);
    }

    @SubscribeEvent
    static void onGather(RenderTooltipEvent.GatherComponents event) {
        MGErrors.guard("ClientShulkerTooltip.onGather", () -> {
            if (!ClientSettings.isOn(MGSettings.SHULKER_PREVIEW)) return;

            ItemContainerContents contents = event.getItemStack().get(DataComponents.CONTAINER);
            if (contents == null) return; // no container contents: vanilla tooltip stays

            // Limited to 27 items, three full rows of the grid; anything beyond is not shown.
            List<ItemStack> items = contents.nonEmptyItemCopyStream().limit(MAX_ITEMS).toList();
            if (items.isEmpty()) return; // empty container has nothing to preview

            // Only text lines are checked; other tooltip components are kept.
            event.getTooltipElements().removeIf(element -> element.left()
                    .filter(ClientShulkerTooltip::isContentsLine).isPresent());

            /*
             * After the name when there is one.
             */
            event
                    .getTooltipElements()
                    .add(Math.min(1, event.getTooltipElements().size()), Either.right(new ShulkerPreview(items)));
        });
    }

    /**
     * Whether the line is one of vanilla's item-count or "more items" lines, which the grid replaces.
     */
    private static boolean isContentsLine(FormattedText text) {
        return text instanceof Component component
                && component.getContents() instanceof TranslatableContents contents
                && (CONTENTS_KEY.equals(contents.getKey()) || MORE_KEY.equals(contents.getKey()));
    }
}
