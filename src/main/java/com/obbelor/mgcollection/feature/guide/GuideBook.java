/*
 * Builds written-book ItemStacks. create() lays out the guide as an intro page, one chapter per
 * FeatureList group, a list of the mod's registered items, and closing pages. update() builds a
 * notice book from the lines it is given. Both feed lines through Pager, which packs them into
 * pages by estimated height and starts a new page when the next line would overflow or flush() is
 * called. book() then wraps the finished pages in WrittenBookContent.
 */
package com.obbelor.mgcollection.feature.guide;

import com.obbelor.mgcollection.item.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.neoforged.neoforge.registries.DeferredHolder;

/**
 * 説明書（書き込み済みの本）を作る。
 * <p>
 * 本文は全て翻訳キー（{@code Component.translatable}）と登録済みアイテムの表示名から組む。
 */
public final class GuideBook {
    private GuideBook() {
    }

    /** 機能一覧と mod のアイテムを並べた説明書を作る。 */
    public static ItemStack create() {
        List<Filterable<Component>> pages = new ArrayList<>();
        Pager pager = new Pager(pages);

        pager.add(Component.translatable("book.mgcollection.guide.intro"));
        // Flushing here keeps the intro alone on the first page. The flush after each group makes
        // every chapter start on a fresh page.
        pager.flush();

        // FeatureList の章ごとに、見出しと各行を並べる。
        for (FeatureList.Group group : FeatureList.GROUPS) {
            pager.add(Component.translatable("book.mgcollection.guide.section",
                    Component.translatable("book.mgcollection.g." + group.id())));
            for (FeatureList.Line line : group.lines()) {
                pager.add(Component.translatable("book.mgcollection.guide.item",
                        Component.translatable("book.mgcollection.f." + line.id())));
            }
            pager.flush();
        }

        // mod のアイテムを表示名で並べる。中身入りの捕獲アイテムは除く。
        pager.add(Component.translatable("book.mgcollection.guide.section",
                Component.translatable("book.mgcollection.g.items")));
        for (DeferredHolder<Item, ? extends Item> entry : ModItems.ITEMS.getEntries()) {
            // Compared by identity with the registered instance, so only that one filled capture
            // item is left out.
            if (entry.get() == ModItems.MOB_CAPTURE_FULL.get()) {
                continue;
            }
            pager.add(Component.translatable("book.mgcollection.guide.item",
                    entry.get().getDefaultInstance().getHoverName()));
        }
        // An empty line still counts as one line of height, because Pager's estimate never goes
        // below 1.
        pager.add(Component.literal(""));

        // レシピの案内と、ワープの案内。
        pager.add(Component.translatable("book.mgcollection.guide.recipes"));
        // The recipe hint and the warp hint each get a page of their own through the flushes
        // around them.
        pager.flush();
        pager.add(Component.translatable("book.mgcollection.guide.warp"));
        pager.flush();

        return book("book.mgcollection.guide.title", pages);
    }

    /**
     * 渡された行を並べた更新のお知らせの本を作る。
     */
    public static ItemStack update(List<Component> bullets) {
        List<Filterable<Component>> pages = new ArrayList<>();
        Pager pager = new Pager(pages);
        pager.add(Component.translatable("book.mgcollection.update.intro"));
        pager.add(Component.literal(""));
        for (Component bullet : bullets) {
            pager.add(bullet);
        }
        pager.flush();
        return book("book.mgcollection.update.title", pages);
    }

    private static ItemStack book(String titleKey, List<Filterable<Component>> pages) {
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // The title is flattened to plain text with getString() when the book is made, so it is
        // stored as resolved text rather than as a key. The author is "mgcollection", the
        // generation is 0 and the resolved flag is set.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT, new WrittenBookContent(
                Filterable.passThrough(Component.translatable(titleKey).getString()),
                "mgcollection",
                0,
                pages,
                true));
        return book;
    }

    /**
     * 行をページに詰める。各行の高さは文字数から折り返し後の行数を見積もる。
     */
    private static final class Pager {
        /**
         * Page capacity is estimated as 13 wrapped lines of about 12 characters each.
         */
        private static final int LINES_PER_PAGE = 13;
        private static final int CHARS_PER_LINE = 12;

        private final List<Filterable<Component>> pages;
        private final List<Component> current = new ArrayList<>();
        private int lines;

        private Pager(List<Filterable<Component>> pages) {
            this.pages = pages;
        }

        private void add(Component line) {
            // Ceiling division gives the wrapped height. A 25-character line gives (25 + 11) / 12
            // = 3, and an empty string gives 0, which is raised to 1.
            int height = Math.max(1, (line.getString().length() + CHARS_PER_LINE - 1) / CHARS_PER_LINE);
            // A line taller than a whole page (over 156 characters) still lands on a page: flush
            // returns at once when nothing is pending, and the line is added anyway.
            if (lines + height > LINES_PER_PAGE) {
                flush();
            }
            current.add(line);
            lines += height;
        }

        private void flush() {
            // Makes back-to-back flush() calls, or a flush right after add() already started a
            // page, produce no blank page.
            if (current.isEmpty()) {
                return;
            }
            Component page = Component.empty();
            // Joins the pending lines into one component per page, separated by newlines.
            for (int index = 0; index < current.size(); index++) {
                if (index > 0) {
                    page = page.copy().append("\n");
                }
                page = page.copy().append(current.get(index));
            }
            pages.add(Filterable.passThrough(page));
            current.clear();
            // Resetting the count is what lets the next page start filling from zero.
            lines = 0;
        }
    }
}
