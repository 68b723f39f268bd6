// Stand-in for Minecraft's WrittenBookContent: only what mgcollection calls; the game can't be had here.
package net.minecraft.world.item.component;

import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;

/** A signed book: title, author, copy generation and pages; {@code resolved} once its texts are filled in. */
public record WrittenBookContent(Filterable<String> title, String author, int generation,
        List<Filterable<Component>> pages, boolean resolved) {
}
