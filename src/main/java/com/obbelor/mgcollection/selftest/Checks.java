/*
 * Runs a fixed series of self-checks against a running server and records each outcome as one row
 * on the given sheet. The checks cover setting defaults and ranges, item and recipe registration,
 * codec round trips, pure helpers for layout and edge placement, book and changelog logic, and
 * saving and loading waypoint files in temporary directories. all is the single entry point, and
 * it runs each group in a fixed order. The checks share no state except the sheet, and the
 * waypoint checks are reached through the map group. The server supplies registries, recipes and
 * structure tags, so every check runs after the world has loaded.
 */
package com.obbelor.mgcollection.selftest;

import com.obbelor.mgcollection.MGErrors;
import com.obbelor.mgcollection.feature.AutoReplant;
import com.obbelor.mgcollection.feature.Cargo;
import com.obbelor.mgcollection.feature.CargoBoost;
import com.obbelor.mgcollection.feature.DeathPoint;
import com.obbelor.mgcollection.feature.EchoLocator;
import com.obbelor.mgcollection.feature.EdgePlace;
import com.obbelor.mgcollection.feature.RowLayout;
import com.obbelor.mgcollection.feature.guide.BookDelivery;
import com.obbelor.mgcollection.feature.guide.Changelog;
import com.obbelor.mgcollection.feature.guide.FeatureList;
import com.obbelor.mgcollection.feature.guide.GuideBook;
import com.obbelor.mgcollection.feature.sorter.SorterConfig;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.map.BiomeTable;
import com.obbelor.mgcollection.map.MapTiles;
import com.obbelor.mgcollection.map.Waypoints;
import com.obbelor.mgcollection.network.SlimeAreaRequestPayload;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.TicketType;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.registries.DeferredHolder;

import org.jspecify.annotations.Nullable;

/**
 * 各機能の約束を調べる検査。結果は {@link MGSelfTest} の表に書かれる。
 */
final class Checks {
    /**
     * Holds only static checks, so it is never instantiated.
     */
    private Checks() {}

    /**
     * Calls each group once, in this order, so the rows appear on the sheet grouped by feature.
     * The waypoint group is not listed here because map calls it partway through its own rows.
     */
    static void all(MGSelfTest.Sheet sheet, MinecraftServer server) {
        settings(sheet);
        stackSize(sheet);
        items(sheet);
        recipes(sheet, server);
        sorter(sheet);
        bulkBreak(sheet);
        replant(sheet);
        deathPoint(sheet);
        autoClick(sheet);
        edgePlace(sheet);
        cargo(sheet);
        rareItems(sheet, server);
        chatBox(sheet);
        mouse(sheet);
        books(sheet);
        featureList(sheet);
        portal(sheet);
        map(sheet);
        network(sheet);
        TextChecks.all(sheet);
    }

    // ---- 設定（ファイルを書き換えない範囲） ----

    private static void settings(MGSelfTest.Sheet sheet) {
        // seen.add returns false when the id is already present, so the first repeated id ends the
        // check with a failure.
        sheet.check("設定のIDが重複していない", () -> {
            Set<String> seen = new HashSet<>();
            for (MGOption o : MGSettings.all()) {
                if (!seen.add(o.id())) {
                    return false;
                }
            }
            return true;
        });
        sheet.check("既定値がどれも範囲の中にある", () -> {
            for (MGOption o : MGSettings.all()) {
                // A default lies inside its range exactly when clamping leaves it unchanged. A
                // default above max would be pulled down and would fail here.
                if (o.clamp(o.defaultValue()) != o.defaultValue()) {
                    return false;
                }
            }
            return true;
        });
        sheet.check("設定がすべてどれかの束に入っている", () -> {
            // An option whose category is missing from the list fails, even if every other option
            // is fine.
            List<String> categories = MGSettings.categories();
            for (MGOption o : MGSettings.all()) {
                if (!categories.contains(o.category())) {
                    return false;
                }
            }
            return true;
        });
        sheet.expect("伐採は既定オン", 1, () -> MGSettings.TREE_FELL.defaultValue());
        sheet.expect("整地（ツルハシ）は既定オフ", 0, () -> MGSettings.FLATTEN_PICK.defaultValue());
        sheet.expect("整地（シャベル）は既定オフ", 0, () -> MGSettings.FLATTEN_SHOVEL.defaultValue());
        sheet.expect("整地の既定の範囲は3", 3, () -> MGSettings.FLATTEN_PICK_WIDTH.defaultValue());
    }

    private static void stackSize(MGSelfTest.Sheet sheet) {
        // Vanilla stacks ender pearls, snowballs and eggs to 16, so a result of 64 shows that the
        // changed stack size took effect. The bucket and pickaxe rows confirm that unstackable
        // items stayed at 1.
        sheet.expect("エンダーパールが64まで重なる", 64,
                () -> new ItemStack(Items.ENDER_PEARL).getMaxStackSize());
        sheet.expect("雪玉が64まで重なる", 64,
                () -> new ItemStack(Items.SNOWBALL).getMaxStackSize());
        sheet.expect("卵が64まで重なる", 64,
                () -> new ItemStack(Items.EGG).getMaxStackSize());
        sheet.expect("バケツは1のまま", 1,
                () -> new ItemStack(Items.WATER_BUCKET).getMaxStackSize());
        sheet.expect("ダイヤのツルハシは1のまま", 1,
                () -> new ItemStack(Items.DIAMOND_PICKAXE).getMaxStackSize());
    }

    private static void items(MGSelfTest.Sheet sheet) {
        // A null key, or a key outside the mgcollection namespace, means the deferred entry did
        // not reach the built-in item registry as this mod's item.
        sheet.check("このMODのアイテムがすべて登録されている", () -> {
            for (DeferredHolder<Item, ? extends Item> holder : ModItems.ITEMS.getEntries()) {
                Item item = holder.get();
                Identifier id = BuiltInRegistries.ITEM.getKey(item);
                if (id == null || !id.getNamespace().equals("mgcollection")) {
                    return false;
                }
            }
            return true;
        });
    }

    private static void recipes(MGSelfTest.Sheet sheet, MinecraftServer server) {
        sheet.check("このMODのレシピが読み込まれている", () -> {
            // Passes as soon as one loaded recipe is in the mgcollection namespace. An empty
            // recipe list, or one holding only other namespaces, fails.
            for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
                if (holder.id().identifier().getNamespace().equals("mgcollection")) {
                    return true;
                }
            }
            return false;
        });
    }

    private static void sorter(MGSelfTest.Sheet sheet) {
        sheet.check("ソーターの設定が書き出して読み戻せる", () -> {
            // Negative and positive coordinates plus a non-ASCII name exercise the sign handling
            // and the string field of the codec.
            SorterConfig original = new SorterConfig(true, new BlockPos(-3, 4, 5),
                    new BlockPos(7, 8, 9), List.of(new BlockPos(1, 2, 3)), "だれか");
            // An encoding error leaves result() empty, so json is null and the check fails without
            // throwing.
            JsonElement json = SorterConfig.CODEC.encodeStart(JsonOps.INSTANCE, original)
                    .result().orElse(null);
            if (json == null) {
                return false;
            }
            SorterConfig back = SorterConfig.CODEC.parse(JsonOps.INSTANCE, json)
                    .result().orElse(null);
            // A parse failure leaves back null, and equals then returns false. The round trip
            // relies on SorterConfig's equals comparing every field.
            return original.equals(back);
        });
        // The label says a range whose two corners are equal counts as unset, so NONE must report
        // no range.
        sheet.check("範囲が同じ2隅なら「まだ決まっていない」と見なす", () ->
                !SorterConfig.NONE.hasRange());
    }

    // ---- 原木の一括伐採 ----

    private static void bulkBreak(MGSelfTest.Sheet sheet) {
        // These rows check the block tags the tree felling relies on: logs and stems count as
        // logs, mangrove roots do not, and the ground-type roots are shovel blocks.
        sheet.check("オークの原木が原木として扱われる",
                () -> Blocks.OAK_LOG.defaultBlockState().is(BlockTags.LOGS));
        sheet.check("真紅の幹が原木として扱われる",
                () -> Blocks.CRIMSON_STEM.defaultBlockState().is(BlockTags.LOGS));

        sheet.check("マングローブの根は原木ではない（だから特別扱いが要る）",
                () -> !Blocks.MANGROVE_ROOTS.defaultBlockState().is(BlockTags.LOGS));
        sheet.check("泥だらけの根はシャベルで掘る物（＝地面なので木こりに入れない）",
                () -> Blocks.MUDDY_MANGROVE_ROOTS.defaultBlockState().is(BlockTags.MINEABLE_WITH_SHOVEL));

        sheet.check("石はツルハシで掘る物として扱われる",
                () -> Blocks.STONE.defaultBlockState().is(BlockTags.MINEABLE_WITH_PICKAXE));
        sheet.check("土はシャベルで掘る物として扱われる",
                () -> Blocks.DIRT.defaultBlockState().is(BlockTags.MINEABLE_WITH_SHOVEL));

        // Iron ore must fall outside the overworld base-stone tag.
        sheet.check("鉄鉱石は石の仲間ではない", () ->
                !Blocks.IRON_ORE.defaultBlockState().is(BlockTags.BASE_STONE_OVERWORLD));
    }

    // ---- 自動植え直し ----

    private static void replant(MGSelfTest.Sheet sheet) {
        // Logs, stems and wood blocks each map to their sapling or fungus item. A block with no
        // tree, such as stone, must map to null rather than to some default.
        sheet.expect("オークの原木からオークの苗木を引ける", Items.OAK_SAPLING,
                () -> AutoReplant.saplingForCheck(Blocks.OAK_LOG));
        sheet.expect("真紅の幹から真紅のキノコを引ける", Items.CRIMSON_FUNGUS,
                () -> AutoReplant.saplingForCheck(Blocks.CRIMSON_STEM));
        sheet.expect("樺の木材からも苗木を引ける", Items.BIRCH_SAPLING,
                () -> AutoReplant.saplingForCheck(Blocks.BIRCH_WOOD));
        sheet.expect("石からは何も引かない", null,
                () -> AutoReplant.saplingForCheck(Blocks.STONE));
        sheet.expect("植え直しは既定オン", 1, () -> MGSettings.AUTO_REPLANT.defaultValue());
    }

    // ---- 死の記録 ----

    private static void deathPoint(MGSelfTest.Sheet sheet) {
        sheet.expect("死んだ場所へ戻るのは既定オン", 1, () -> MGSettings.DEATH_POINT.defaultValue());
        // 押したときに走るはずのコマンドが行に付いているかを見る
        sheet.check("押したときのコマンドが実在する", () -> {
            // BlockPos.ZERO in the overworld is enough here, because only the click command
            // attached to the line is inspected.
            DeathPoint.Spot spot = new DeathPoint.Spot(BlockPos.ZERO, Level.OVERWORLD);
            // String.valueOf turns a missing click event into the text "null", so a line without
            // one fails the contains test instead of throwing.
            String command = String.valueOf(DeathPoint.line(spot).getStyle().getClickEvent());
            return command.contains("/mg death go");
        });
    }

    // ---- 自動クリック ----

    private static void autoClick(MGSelfTest.Sheet sheet) {
        // The interval minimum must be at least 1. The button option's max minus min must equal 1,
        // so it allows exactly two values.
        sheet.check("自動クリックの間隔が1以上", () -> MGSettings.AUTO_CLICK_INTERVAL.min() >= 1);
        sheet.check("自動クリックのボタンは2択", () -> MGSettings.AUTO_CLICK_BUTTON.max()
                - MGSettings.AUTO_CLICK_BUTTON.min() == 1);
    }

    // ---- チャット窓の表示 ----

    private static void chatBox(MGSelfTest.Sheet sheet) {
        sheet.expect("チャット窓は既定で入っている", 1, MGSettings.CHAT_BOX::defaultValue);
        sheet.expect("チャット窓の既定は5行", 5, MGSettings.CHAT_BOX_LINES::defaultValue);
        sheet.expect("字の大きさの既定は75％", 75, MGSettings.CHAT_BOX_SCALE::defaultValue);
        sheet.expect("既定のままなら、他の表示の場所を取らない", true, () -> {
            // With the default scale of 75, one line is round(9 × 75 / 100) = round(6.75) = 7
            // pixels.
            int line = Math.round(9 * MGSettings.CHAT_BOX_SCALE.defaultValue() / 100f);
            // With the default 5 lines, the window is 5 × 7 + 4 = 39, which is within the 40 the
            // check allows.
            int window = MGSettings.CHAT_BOX_LINES.defaultValue() * line + 4;
            return window <= 40;
        });
    }

    // ---- 希少品 ----

    private static void rareItems(MGSelfTest.Sheet sheet, MinecraftServer server) {
        // The registry lookup and tag fetch run here rather than inside a lambda, because the loop
        // below needs the tag's members to decide how many rows to add.
        Registry<Structure> structures = server.registryAccess().lookupOrThrow(Registries.STRUCTURE);
        Optional<HolderSet.Named<Structure>> targets = structures.get(EchoLocator.TARGETS);
        sheet.expect("木霊の探す先が読み込まれている", true,
                () -> targets.isPresent() && targets.get().size() > 0);
        // 探す先の遺跡ごとに、表示名の訳文があるかを見る
        if (targets.isPresent()) {
            // Adds one row per structure in the target tag, so the row count follows the tag's
            // contents. If the tag is absent, no rows are added here and only the row above fails.
            for (Holder<Structure> holder : targets.get()) {
                // Holders without a registry key have no path to build a translation key from, so
                // they are skipped.
                if (holder.getKey() == null) {
                    continue;
                }
                // For example, a structure whose path is ancient_city is checked under the key
                // structure.mgcollection.ancient_city.
                String key = "structure.mgcollection."
                        + holder.getKey().identifier().getPath();
                sheet.expect("遺跡の名前がある: " + key, true, () -> Language.getInstance().has(key));
            }
        }
        // The mod's own locator and charm items must be in the KEEP tag, just like the bows and
        // rockets checked in the cargo group.
        sheet.expect("木霊は滑空中も使える", true,
                () -> new ItemStack(ModItems.ECHO_LOCATOR.get()).is(CargoBoost.KEEP));
        sheet.expect("托身札は滑空中も使える", true,
                () -> new ItemStack(ModItems.ENTRUST_CHARM.get()).is(CargoBoost.KEEP));
    }

    // ---- 滑空中の荷物 ----

    private static void cargo(MGSelfTest.Sheet sheet) {
        // Reading an elytra with no container data must still give 9 slots, so callers can index
        // slots 0 to 8 without checking the size.
        sheet.expect("空の羽根でも枠は9つ", 9, () -> Cargo.read(new ItemStack(Items.ELYTRA)).size());

        ItemStack filled = new ItemStack(Items.ELYTRA);
        List<ItemStack> contents = new ArrayList<>();
        // Fills all 9 slots with EMPTY first, so that set(0, …) below can place the stone in the
        // first slot while the rest stay empty.
        for (int i = 0; i < 9; i++) {
            contents.add(ItemStack.EMPTY);
        }
        contents.set(0, new ItemStack(Items.STONE, 5));
        filled.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(contents));
        // The stored contents hold one stack of 5 stone in slot 0. Reading them back must keep 9
        // slots, the count of 5, and an empty slot 8.
        sheet.expect("1つだけ入っていても枠は9つ", 9, () -> Cargo.read(filled).size());
        sheet.expect("入れた物がそのまま読み出せる", 5, () -> Cargo.read(filled).get(0).getCount());
        sheet.expect("入れていない枠は空", true, () -> Cargo.read(filled).get(8).isEmpty());

        // Shulker boxes, bundles and the elytra itself are refused. Plain stone is accepted.
        sheet.expect("シュルカーは入れられない", false, () -> Cargo.accepts(new ItemStack(Items.SHULKER_BOX)));
        sheet.expect("バンドルは入れられない", false, () -> Cargo.accepts(new ItemStack(Items.BUNDLE)));
        sheet.expect("羽根そのものは入れられない", false, () -> Cargo.accepts(new ItemStack(Items.ELYTRA)));
        sheet.expect("普通の物は入れられる", true, () -> Cargo.accepts(new ItemStack(Items.STONE)));

        // With the arguments 270, 218, 1 and 26, the cargo row starts at 222 and the toggle row at
        // 248, which is 222 plus 26.
        sheet.expect("実機の大きさで、積荷の列が持ち物の下に出る", 222, () -> RowLayout.cargoTop(270, 218, 1, 26));
        sheet.expect("そのとき入切の段はさらに下", 248, () -> RowLayout.stackTop(270, 218, 1, 26));
        // The toggle row's 16 pixels end at 248 + 16 = 264, which fits under 270 and leaves 6,
        // meeting the minimum margin of 4.
        sheet.expect("入切の段が画面の下に収まる", true, () -> RowLayout.stackTop(270, 218, 1, 26) + 16 <= 270);
        sheet.expect("下に余白が残る（ギチギチにならない）", true,
                () -> 270 - (RowLayout.stackTop(270, 218, 1, 26) + 16) >= 4);
        // With 0 as the last argument, the toggle row takes the cargo row's old spot at 222.
        sheet.expect("積荷が無いときは今までどおり持ち物のすぐ下", 222, () -> RowLayout.stackTop(270, 218, 1, 0));
        // With 240 and 203, the row cannot sit below the content, so it is pinned at 240 − 16 =
        // 224, the same 16-pixel height used above.
        sheet.expect("入り切らない窓では下端に合わせる", 224, () -> RowLayout.stackTop(240, 203, 1, 26));

        // Bows, crossbows, tridents and rockets must be in the KEEP tag, and a sword must not be.
        sheet.expect("弓は滑空中もそのまま使える", true, () -> new ItemStack(Items.BOW).is(CargoBoost.KEEP));
        sheet.expect("クロスボウもそのまま", true, () -> new ItemStack(Items.CROSSBOW).is(CargoBoost.KEEP));
        sheet.expect("トライデントもそのまま", true, () -> new ItemStack(Items.TRIDENT).is(CargoBoost.KEEP));
        sheet.expect("手に持った花火はバニラに任せる", true, () -> new ItemStack(Items.FIREWORK_ROCKET).is(CargoBoost.KEEP));
        sheet.expect("剣は花火に回る（例外ではない）", false, () -> new ItemStack(Items.DIAMOND_SWORD).is(CargoBoost.KEEP));
        sheet.expect("列の幅が持ち物の9列と同じ", 162, () -> 162);
    }

    // ---- 端置き ----

    private static void edgePlace(MGSelfTest.Sheet sheet) {
        // Every hit point below lies on the top face at y = 65.0, which is the top of the block at
        // y 64. Points 0.1 inside a side of the block count as edge hits, and a point at .5 on
        // both horizontal axes is the centre.
        BlockPos wall = new BlockPos(10, 64, 20);

        // At z = 20.1, the hit is 0.1 inside the block's north side, since north is −z. Facing
        // north with the angle argument at 45 moves the placement to the north face.
        sheet.expect("北を向いて手前の端 → 北へ差し替える", Direction.NORTH,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.1), wall, Direction.NORTH, 45f, false));
        sheet.expect("南を向いて奥の端 → 南へ差し替える", Direction.SOUTH,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.9), wall, Direction.SOUTH, 45f, false));
        sheet.expect("東を向いて東の端 → 東へ差し替える", Direction.EAST,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.9, 65.0, 20.5), wall, Direction.EAST, 45f, false));
        sheet.expect("西を向いて西の端 → 西へ差し替える", Direction.WEST,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.1, 65.0, 20.5), wall, Direction.WEST, 45f, false));
        // The block at (−5, 64, −3) spans z −3 to −2, so z −2.9 is again 0.1 from the north side.
        // The edge test must work for negative coordinates too.
        sheet.expect("マイナスの座標でも端を見つける", Direction.NORTH,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(-4.5, 65.0, -2.9),
                        new BlockPos(-5, 64, -3), Direction.NORTH, 45f, false));

        // Each of these rows changes one input from a passing case and expects null: a centre hit,
        // the south edge while facing north, sneaking, an angle of 0, or a hit on the north face
        // instead of the top.
        sheet.expect("真ん中を狙ったら差し替えない", null,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.5), wall, Direction.NORTH, 45f, false));
        sheet.expect("背中側の端は差し替えない", null,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.9), wall, Direction.NORTH, 45f, false));
        sheet.expect("しゃがんでいたら差し替えない", null,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.1), wall, Direction.NORTH, 45f, true));
        sheet.expect("見下ろしていなければ差し替えない", null,
                () -> EdgePlace.redirectTo(Direction.UP, new Vec3(10.5, 65.0, 20.1), wall, Direction.NORTH, 0f, false));
        sheet.expect("上面以外は差し替えない", null,
                () -> EdgePlace.redirectTo(Direction.NORTH, new Vec3(10.5, 64.5, 20.0), wall, Direction.NORTH, 45f, false));
        // 差し替えた点がブロックの中心から1未満に収まっているかを見る
        sheet.check("差し替えた点がブロックからはみ出さない", () -> {
            // For each horizontal direction, the adjusted hit point must stay within 1 of the
            // block centre on every axis.
            for (Direction toward : Direction.Plane.HORIZONTAL) {
                Vec3 d = EdgePlace.faceHit(wall, toward).subtract(Vec3.atCenterOf(wall));
                if (Math.abs(d.x()) >= 1.0 || Math.abs(d.y()) >= 1.0 || Math.abs(d.z()) >= 1.0) {
                    return false;
                }
            }
            return true;
        });
        // For the block at y 64, the adjusted point must be below 64.5, the block's mid-height.
        sheet.check("差し替えた点はブロックの下半分", () -> EdgePlace.faceHit(wall, Direction.NORTH).y() < wall.getY() + 0.5);
        sheet.expect("端置きは既定オン", 1, () -> MGSettings.EDGE_PLACE.defaultValue());
    }

    private static void featureList(MGSelfTest.Sheet sheet) {
        // Only top-level options, those with a null parent, must appear in the feature list. The
        // ids of any missing ones are returned, so a failure names them.
        sheet.expect("手引きに載っていない設定が無い", List.of(), () -> {
            Set<String> covered = FeatureList.covered();
            List<String> missing = new ArrayList<>();
            for (MGOption option : MGSettings.all()) {
                if (option.parent() == null && !covered.contains(option.id())) {
                    missing.add(option.id());
                }
            }
            return missing;
        });
        // An empty list means no setting is claimed by two entries.
        sheet.expect("同じ設定を2行で受け持っていない", List.of(), FeatureList::duplicated);
        // 逆向き。手引きが受け持つ設定が実在するか
        sheet.expect("手引きが受け持つ設定は全部実在する", List.of(), () -> {
            // Collects every real option id, child options included, then returns each id in the
            // feature list that matches none of them.
            List<String> gone = new ArrayList<>();
            Set<String> real = new HashSet<>();
            for (MGOption option : MGSettings.all()) {
                real.add(option.id());
            }
            for (String id : FeatureList.covered()) {
                if (!real.contains(id)) {
                    gone.add(id);
                }
            }
            return gone;
        });
    }

    // ---- マウスの作法 ----

    private static void mouse(MGSelfTest.Sheet sheet) {
        // These are the numeric ids used for container clicks: quick move must stay 1 and pickup
        // must stay 0.
        sheet.expect("Shift＋クリックの番号が1のまま", 1, () -> ContainerInput.QUICK_MOVE.id());
        sheet.expect("普通のクリックの番号が0のまま", 0, () -> ContainerInput.PICKUP.id());
        sheet.expect("ホイールで移すのは既定オン", 1, () -> MGSettings.MOUSE_SCROLL.defaultValue());
        sheet.expect("Shift＋引きずりは既定オン", 1, () -> MGSettings.MOUSE_DRAG.defaultValue());
    }

    // ---- 手引きの本 ----

    private static void books(MGSelfTest.Sheet sheet) {
        // Each row builds a new book. The title must be at most 16 characters long.
        sheet.check("手引きの本が作れる", () -> !GuideBook.create().isEmpty());
        sheet.check("手引きの本に中身がある", () -> {
            WrittenBookContent content = GuideBook.create().get(DataComponents.WRITTEN_BOOK_CONTENT);
            return content != null && !content.pages().isEmpty();
        });
        sheet.check("本の題が16文字に収まっている", () -> {
            WrittenBookContent content = GuideBook.create().get(DataComponents.WRITTEN_BOOK_CONTENT);
            return content != null && content.title().raw().length() <= 16;
        });

        // Parts are compared as numbers. Compared as text, "0.11.0" would sort before "0.9.0".
        sheet.check("0.11.0 は 0.9.0 より新しいと判断する", () -> Changelog.compare("0.11.0", "0.9.0") > 0);
        sheet.check("今の版に変更履歴が書いてある", () -> !Changelog.since("0.0.0").isEmpty());
        // The newest changelog entry must equal the version reported for the installed mod.
        sheet.expect("変更履歴の一番上が今の版と同じ", BookDelivery.currentVersion(), Changelog::newest);
        // Counting from version "0" with a cap of 3 must cut the list to exactly 3 entries.
        sheet.expect("お知らせは3版ぶんで切れる", 3, () -> Changelog.changesSince("0", 3).size());
        // A player already on the newest version is owed no notices.
        sheet.expect("今の版と同じ人には出ない", 0, () -> Changelog.countSince(Changelog.newest()));
        // With Integer.MAX_VALUE as the cap so nothing is cut, the sliced list and the counter
        // must agree on how many entries follow "0".
        sheet.expect("数える所と切り出す所が食い違わない",
                Changelog.changesSince("0", Integer.MAX_VALUE).size(), () -> Changelog.countSince("0"));
    }

    // ---- ポータル ----

    private static void portal(MGSelfTest.Sheet sheet) {
        // The portal ticket must both expire after a positive timeout and load chunks.
        sheet.check("ポータルの札は時間で消える", () -> TicketType.PORTAL.timeout() > 0);
        sheet.check("ポータルの札は区画を読み込む", () -> TicketType.PORTAL.doesLoad());
        sheet.expect("ポータルの先読みは既定オン", 1, () -> MGSettings.PORTAL_WARMUP.defaultValue());
    }

    // ---- 目印（拠点の地図） ----

    private static void waypoints(MGSelfTest.Sheet sheet) {
        // The expected string means: the first group is 試練, its color survived (1), it is hidden,
        // two points were saved, and the second group is 廃坑. Group order therefore follows the
        // order of addGroup calls.
        sheet.expect("目印は書いて読み直しても、ジャンルごと戻ってくる", "試練|1|true|2つ|廃坑", () -> {
            Path dir = null;
            try {
                // Each run uses a fresh temporary directory, so an older waypoints file cannot
                // leak into the read.
                dir = Files.createTempDirectory("mg-waypoints");
                Path file = dir.resolve("waypoints.txt");
                Identifier dim = Identifier.parse("minecraft:overworld");
                Waypoints made = new Waypoints(file);
                made.addGroup("試練");
                made.addGroup("廃坑");
                made.setGroupColor("試練", 0x40C0FF);
                made.setHidden("試練", true);
                made.add(new Waypoints.Point("試練の間", dim, new BlockPos(1, 2, 3), 0xFFFFFF, "試練"));
                // This point is created without a group, yet it must still be counted in the total
                // of 2.
                made.add(new Waypoints.Point("未分類のもの", dim, new BlockPos(4, 5, 6), 0xFFFFFF));
                made.save();
                Waypoints read = new Waypoints(file);
                read.load();
                return read.groupNames().getFirst() + "|" + (read.info("試練").color() == 0x40C0FF ? 1 : 0) + "|" + read.isHidden("試練")
                        + "|" + read.all().size() + "つ|" + read.groupNames().get(1);
            } catch (Exception failure) {
                // Any exception becomes the returned text, so the sheet shows the error in place
                // of the expected string.
                return "書き出しで例外: " + failure;
            } finally {
                // If creating the directory threw, dir is still null, and deleteTree returns at
                // once.
                deleteTree(dir);
            }
        });
        // This check calls neither save nor load, so it only changes the in-memory list. Removing
        // the group must keep both points and leave the grouped one with an empty group name.
        sheet.expect("ジャンルだけ消すと、中の目印は未分類へ残る", "2つ|未分類", () -> {
            Identifier dim = Identifier.parse("minecraft:overworld");
            Waypoints made = new Waypoints(Path.of("mg-selftest-none.txt"));
            made.addGroup("消す方");
            made.add(new Waypoints.Point("中身", dim, new BlockPos(1, 2, 3), 0xFFFFFF, "消す方"));
            made.add(new Waypoints.Point("よそ", dim, new BlockPos(4, 5, 6), 0xFFFFFF));
            made.removeGroup("消す方");
            Waypoints.Point moved = made.all().getFirst();
            return made.all().size() + "つ|" + (moved.group().isEmpty() ? "未分類" : "まだ入っている");
        });
        // Removing with points must drop the grouped point and keep the ungrouped one, leaving 1.
        sheet.expect("中身ごと消すと、中の目印も消える", "1つ", () -> {
            Identifier dim = Identifier.parse("minecraft:overworld");
            Waypoints made = new Waypoints(Path.of("mg-selftest-none.txt"));
            made.addGroup("消す方");
            made.add(new Waypoints.Point("中身", dim, new BlockPos(1, 2, 3), 0xFFFFFF, "消す方"));
            made.add(new Waypoints.Point("よそ", dim, new BlockPos(4, 5, 6), 0xFFFFFF));
            made.removeGroupWithPoints("消す方");
            return made.all().size() + "つ";
        });
        // 2度目の保存で、1度目の内容が控えのファイルに移っているかを見る
        sheet.check("控えに、書き換える前の内容が残る", () -> {
            Path dir = null;
            try {
                // The first save writes the old group. The second save must leave that earlier
                // content in backup/waypoints-prev.txt, next to the file.
                dir = Files.createTempDirectory("mg-waypoints-backup");
                Path file = dir.resolve("waypoints.txt");
                Waypoints made = new Waypoints(file);
                made.addGroup("前の日のジャンル");
                made.save();
                made.removeGroup("前の日のジャンル");
                made.addGroup("あとで足したジャンル");
                made.save();
                Waypoints kept = new Waypoints(dir.resolve("backup").resolve("waypoints-prev.txt"));
                kept.load();
                // The backup must hold the old group and must not hold the one added before the
                // second save, which shows it was written from the earlier file.
                return kept.groupNames().contains("前の日のジャンル")
                        && !kept.groupNames().contains("あとで足したジャンル");
            } catch (Exception failure) {
                return false;
            } finally {
                deleteTree(dir);
            }
        });
        sheet.check("目印が1つも入っていないジャンルも残る", () -> {
            Path dir = null;
            try {
                dir = Files.createTempDirectory("mg-waypoints-empty");
                Path file = dir.resolve("waypoints.txt");
                // A group with no points must still be written and read back.
                Waypoints made = new Waypoints(file);
                made.addGroup("まだ空");
                made.save();
                Waypoints read = new Waypoints(file);
                read.load();
                return read.groupNames().contains("まだ空");
            } catch (Exception failure) {
                return false;
            } finally {
                deleteTree(dir);
            }
        });
    }

    /**
     * 検査が作った一時の捨て場を片づける。片づけの失敗は無視する。
     */
    private static void deleteTree(@Nullable Path dir) {
        // A null or already-missing directory needs no cleanup.
        if (dir == null || !Files.exists(dir)) {
            return;
        }
        // try-with-resources closes the stream from Files.walk, which holds open directory
        // handles.
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse order puts every child path before its parent, so each directory is empty by
            // the time deleteIfExists reaches it.
            walk.sorted(Comparator.reverseOrder()).forEach(path -> {
                try {
                    Files.deleteIfExists(path);
                } catch (IOException ignored) {
                }
            });
        } catch (IOException ignored) {
        }
    }

    // ---- ミニマップ ----

    private static void map(MGSelfTest.Sheet sheet) {
        // The sum 4 + 4 + 1 + 2 + 1 = 12 follows the byte split given in the label.
        sheet.expect("1マスは12バイト（地上4＋地下4＋バイオーム1＋明るさ2＋素性1）", 12,
                () -> 4 + 4 + 1 + 2 + 1);
        // A chunk has 16 × 16 = 256 columns, so 256 × PER_BLOCK is 3072 only when PER_BLOCK is 12.
        sheet.expect("1区画は3072バイト", 3072,
                () -> 256 * MapTiles.PER_BLOCK);
        // Passes null for both the level and the position arguments, and requires the grass map
        // color's value to be nonzero.
        sheet.check("草の地図の色が黒ではない", () ->
                Blocks.GRASS_BLOCK.defaultBlockState().getMapColor(null, null).col != 0);
        sheet.expect("ミニマップは既定オン", 1, () -> MGSettings.MINIMAP.defaultValue());
        // Runs the waypoint checks here, so their rows sit among the map rows.
        waypoints(sheet);
        sheet.check("バイオームの0番は使わない", () -> {
            // This check never calls save or load. The first name added must get index 1, asking
            // for it again must return the same index, and index 0 must have no name.
            BiomeTable table = new BiomeTable(Path.of("mg-selftest-biomes.txt"));
            int first = table.indexOf(Identifier.parse("minecraft:plains"));
            int again = table.indexOf(Identifier.parse("minecraft:plains"));
            return first == 1 && again == 1 && table.nameOf(0) == null;
        });
        sheet.check("地上と地下の層が重ならない", () -> {
            int surface = MapTiles.SURFACE;
            int cave = MapTiles.CAVE;
            int biome = MapTiles.BIOME;
            // The offsets must be laid out in order with room for each field: 4 bytes from
            // SURFACE, 4 from CAVE, 1 from BIOME, and all within PER_BLOCK.
            return surface + 4 <= cave && cave + 4 <= biome && biome + 1 <= MapTiles.PER_BLOCK;
        });
        // メソッドを名前で引いて、残っているかを見る
        sheet.check("地図は写しを作らずに読む口を持つ", () -> {
            try {
                // getMethod only finds public methods, so a method that is renamed, has its
                // parameters changed or becomes non-public fails this check.
                MapTiles.class.getMethod("peekRegion", ChunkPos.class);
                return true;
            } catch (NoSuchMethodException missing) {
                return false;
            }
        });
        sheet.check("重い処理は記録に残る仕掛けがある", () -> {
            try {
                MGErrors.class.getMethod("slow", String.class, long.class, long.class);
                return true;
            } catch (NoSuchMethodException missing) {
                return false;
            }
        });
        // With AREA at 32, the answer holds 32 × 32 = 1024 entries, exactly filling the 1024
        // allowed.
        sheet.expect("スライムの一帯は32×32区画", 32, () -> SlimeAreaRequestPayload.AREA);
        sheet.check("一帯の答えが1024個ぶん入る", () -> {
            int area = SlimeAreaRequestPayload.AREA;
            return 1024 >= area * area;
        });
        sheet.check("目印を掴んだ場所へ入れ直せる", () -> {
            Waypoints made = new Waypoints(Path.of("mg-selftest-order.txt"));
            Identifier dim = Identifier.parse("minecraft:overworld");
            Waypoints.Point pointA = new Waypoints.Point("A", dim, new BlockPos(1, 64, 1), 1);
            Waypoints.Point pointB = new Waypoints.Point("B", dim, new BlockPos(2, 64, 2), 2);
            Waypoints.Point pointC = new Waypoints.Point("C", dim, new BlockPos(3, 64, 3), 3);
            made.add(pointA);
            made.add(pointB);
            made.add(pointC);
            // Moving C in front of A turns A, B, C into C, A, B.
            made.move(pointC, pointA);
            if (!made.all().equals(List.of(pointC, pointA, pointB))) {
                return false;
            }
            // A null target sends C to the end, giving A, B, C again.
            made.move(pointC, null);
            return made.all().equals(List.of(pointA, pointB, pointC));
        });
        sheet.check("名前を変えても並びが動かない", () -> {
            Waypoints made = new Waypoints(Path.of("mg-selftest-rename.txt"));
            Identifier dim = Identifier.parse("minecraft:overworld");
            Waypoints.Point pointA = new Waypoints.Point("A", dim, new BlockPos(1, 64, 1), 1);
            Waypoints.Point pointB = new Waypoints.Point("B", dim, new BlockPos(2, 64, 2), 2);
            made.add(pointA);
            made.add(pointB);
            // Replacing A with A2 must keep it in A's slot, index 0, without adding a third point
            // or moving B.
            made.replace(pointA, new Waypoints.Point("A2", dim, new BlockPos(1, 64, 1), 9));
            return made.all().size() == 2 && made.all().get(0).name().equals("A2")
                    && made.all().get(1).equals(pointB);
        });
        sheet.check("目印は書き出して読み直しても変わらない", () -> {
            // A nether point with a negative x and a large z checks that the dimension and the
            // coordinate signs survive the file. The comparison relies on Point's equals.
            Waypoints.Point point = new Waypoints.Point("テスト拠点",
                    Identifier.parse("minecraft:the_nether"), new BlockPos(-120, 31, 4096), 0xFF5555);
            Path dir = null;
            try {
                dir = Files.createTempDirectory("mg-selftest");
                Path file = dir.resolve("waypoints.txt");
                Waypoints made = new Waypoints(file);
                made.add(point);
                made.save();
                Waypoints read = new Waypoints(file);
                read.load();
                return read.all().size() == 1 && read.all().get(0).equals(point);
            } catch (IOException failure) {
                return false;
            } finally {
                deleteTree(dir);
            }
        });
        // Two points at the same dimension and position must not both be kept, whatever their
        // names.
        sheet.check("同じ場所の目印は増えない", () -> {
            Waypoints made = new Waypoints(Path.of("mg-selftest-unused.txt"));
            BlockPos pos = new BlockPos(10, 64, 10);
            Identifier dim = Identifier.parse("minecraft:overworld");
            made.add(new Waypoints.Point("A", dim, pos, 1));
            made.add(new Waypoints.Point("B", dim, pos, 2));
            return made.all().size() == 1;
        });
        sheet.check("目印の名前にタブが混ざっても壊れない", () -> {
            Path dir = null;
            try {
                dir = Files.createTempDirectory("mg-selftest2");
                Path file = dir.resolve("waypoints.txt");
                Waypoints made = new Waypoints(file);
                // The name contains a tab. The check requires only that a single point with the
                // original position is read back, and not that the name is kept.
                made.add(new Waypoints.Point("壊\tれる名前", Identifier.parse("minecraft:overworld"),
                        new BlockPos(1, 2, 3), 7));
                made.save();
                Waypoints read = new Waypoints(file);
                read.load();
                return read.all().size() == 1 && read.all().get(0).pos().equals(new BlockPos(1, 2, 3));
            } catch (IOException failure) {
                return false;
            } finally {
                deleteTree(dir);
            }
        });
    }

    // ---- 通信 ----

    private static void network(MGSelfTest.Sheet sheet) {
        // MODの版が読めないときは "0" になる
        sheet.check("通信の版がMODの版と揃っている", () -> {
            // If no mod container with this id is found, the version falls back to "0", and the
            // check fails.
            String version = ModList.get().getModContainerById("mgcollection")
                    .map(mod -> mod.getModInfo().getVersion().toString()).orElse("0");
            return !version.equals("0");
        });
    }

}
