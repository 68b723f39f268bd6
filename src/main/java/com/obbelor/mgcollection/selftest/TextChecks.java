/*
 * Loads the Japanese language file from the classpath and checks its contents. It confirms that
 * required keys exist for settings, categories, items and the guide, that estimated text widths
 * fit their buttons, that on-screen text is Japanese, that none of the listed technical words
 * appear, and that key-binding names are formatted as required. Every expect call passes List.of()
 * as the expected value and returns the list of offending keys, so a check passes only when that
 * list is empty. If the file cannot be loaded, a single failing entry is recorded and no other
 * check runs.
 */
package com.obbelor.mgcollection.selftest;

import com.obbelor.mgcollection.feature.guide.FeatureList;
import com.obbelor.mgcollection.item.ModItems;
import com.obbelor.mgcollection.settings.MGOption;
import com.obbelor.mgcollection.settings.MGSettings;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TextChecks {

    /**
     * The leading slash makes getResourceAsStream resolve from the classpath root instead of
     * relative to this package.
     */
    private static final String LANG = "/assets/mgcollection/lang/ja_jp.json";

    private TextChecks() {
    }

    /**
     * Matched as plain substrings. One text can yield several "key:word" entries, one for each
     * word it contains.
     */
    private static final String[] JARGON = {"描画", "レンダ", "キャッシュ", "ペイロード", "ハンドラ", "インスタンス",
            "パラメータ", "デバッグ", "スタックトレース", "例外", "同系統", "適正ツール", "整地補助", "サーバー側",
            "クライアント側", "引数", "メソッド", "フラグ", "オブジェクト"};

    /**
     * Width limits are in the same rough pixel units that estimate returns. Keys missing from the
     * language file are skipped here and reported by the presence checks instead.
     */
    private static final Map<String, Integer> FIXED_WIDTH = Map.of(
            "screen.mgcollection.autosort", 42,
            "screen.mgcollection.catalog.open", 46,
            "screen.mgcollection.bulk.options", 38,
            "screen.mgcollection.quick.pick", 9,
            "screen.mgcollection.quick.shovel", 9,
            "screen.mgcollection.quick.tree", 9,
            "screen.mgcollection.menu.short", 40,
            "screen.mgcollection.waypoints.group.delete", 90,
            "screen.mgcollection.waypoints.group.delete_all", 90);

    /**
     * Limit for the names of on/off (BOOLEAN) options.
     */
    private static final int TILE_ROOM = 147;

    private static final int CATEGORY_ROOM = 138;

    /**
     * These keys are exempt only from the Japanese-text check.
     */
    private static final Set<String> ENGLISH_OK = Set.of(
            "itemGroup.mgcollection",
            "screen.mgcollection.menu",
            "screen.mgcollection.menu.short");

    static void all(MGSelfTest.Sheet s) {
        JsonObject lang = load();
        if (lang == null) {
            s.check("日本語の翻訳ファイルが読める", () -> false);
            return;
        }
        missing(s, lang);
        book(s, lang);
        width(s, lang);
        japanese(s, lang);
        jargon(s, lang);
        keyNames(s, lang);
    }

    /**
     * Inspects only keys under key.mgcollection. A non-string value makes getAsString throw, and
     * expect records that as the failure.
     */
    private static void keyNames(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("キーの名前が揃っている", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (String 鍵 : lang.keySet()) {
                if (!鍵.startsWith("key.mgcollection.")) {
                    continue;
                }
                String 文 = lang.get(鍵).getAsString();
                if (!文.startsWith("MG-Collection: ")) {
                    漏れ.add(鍵 + ":接頭辞");
                }
                if (文.contains("未設定") || 文.contains("未割り当て")) {
                    漏れ.add(鍵 + ":但し書き");
                }
            }
            return 漏れ;
        });
    }

    /**
     * For ENUM options, one key is required for each integer from min to max inclusive. For
     * example, min 0 and max 2 require .v0, .v1 and .v2.
     */
    private static void missing(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("設定の名前と説明が全部そろっている", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (MGOption option : MGSettings.all()) {
                String root = "option.mgcollection." + option.id();
                need(lang, 漏れ, root);
                need(lang, 漏れ, root + ".desc");
                if (option.kind() == MGOption.Kind.ENUM) {
                    for (int v = option.min(); v <= option.max(); v++) {
                        need(lang, 漏れ, root + ".v" + v);
                    }
                }
            }
            return 漏れ;
        });

        s.expect("束の名前と説明が全部そろっている", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (String category : MGSettings.categories()) {
                String root = "screen.mgcollection.category." + category;
                need(lang, 漏れ, root);
                need(lang, 漏れ, root + ".note");
                need(lang, 漏れ, root + ".hint");
            }
            return 漏れ;
        });

        s.expect("アイテムの名前と説明が全部そろっている", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (var entry : ModItems.ITEMS.getEntries()) {
                String root = entry.get().getDescriptionId();
                need(lang, 漏れ, root);
                need(lang, 漏れ, root + ".desc");
            }
            return 漏れ;
        });
    }

    /**
     * Tests only whether the key is present, not its text.
     */
    private static void need(JsonObject lang, List<String> 漏れ, String key) {
        if (!lang.has(key)) {
            漏れ.add(key);
        }
    }

    /**
     * Each group needs a g.<id> heading and each of its lines needs an f.<id> entry, plus four
     * fixed keys that do not come from FeatureList.
     */
    private static void book(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("手引きの見出しと行が全部そろっている", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            String root = "book.mgcollection.";
            for (FeatureList.Group group : FeatureList.GROUPS) {
                need(lang, 漏れ, root + "g." + group.id());
                for (FeatureList.Line line : group.lines()) {
                    need(lang, 漏れ, root + "f." + line.id());
                }
            }
            need(lang, 漏れ, root + "g.items");
            need(lang, 漏れ, root + "guide.intro");
            need(lang, 漏れ, root + "guide.recipes");
            need(lang, 漏れ, root + "guide.warp");
            return 漏れ;
        });
        s.check("手引きに /mg warp on が書いてある", () -> {
            var warp = lang.get("book.mgcollection.guide.warp");
            // A missing key fails instead of throwing, because of the null test.
            return warp != null && warp.getAsString().contains("/mg warp on");
        });
    }

    private static void width(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("入切の名前が枠に収まる", List.of(), () -> over(lang, TILE_ROOM, MGSettings.all().stream()
                .filter(o -> o.kind() == MGOption.Kind.BOOLEAN)
                .map(o -> "option.mgcollection." + o.id()).toList()));
        s.expect("束の名前がボタンに収まる", List.of(), () -> over(lang, CATEGORY_ROOM,
                MGSettings.categories().stream()
                        .map(c -> "screen.mgcollection.category." + c).toList()));
        s.expect("幅の決まったボタンの名前が収まる", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            // Map.of has no defined iteration order, so copying into a TreeMap reports failures in
            // a stable, sorted key order.
            for (Map.Entry<String, Integer> e : new java.util.TreeMap<>(FIXED_WIDTH).entrySet()) {
                var text = lang.get(e.getKey());
                if (text != null && estimate(text.getAsString()) > e.getValue()) {
                    漏れ.add(e.getKey() + "(" + estimate(text.getAsString()) + ">" + e.getValue() + ")");
                }
            }
            return 漏れ;
        });
    }

    /**
     * Each entry reads key(estimate>room). For example, an estimate of 150 against 147 gives
     * "key(150>147)".
     */
    private static List<String> over(JsonObject lang, int room, List<String> keys) {
        List<String> over = new ArrayList<>();
        for (String key : keys) {
            var text = lang.get(key);
            if (text != null && estimate(text.getAsString()) > room) {
                over.add(key + "(" + estimate(text.getAsString()) + ">" + room + ")");
            }
        }
        return over;
    }

    // Rough pixel width: wide glyphs 9, narrow punctuation 3, space 4, everything else 6.
    private static int estimate(String text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c > 0x2000) {
                width += 9;
            } else if ("il.,:;!|'".indexOf(c) >= 0) {
                width += 3;
            } else if (c == ' ') {
                width += 4;
            } else {
                width += 6;
            }
        }
        return width;
    }

    private static void japanese(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("画面の文が日本語で書いてある", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (String key : lang.keySet()) {
                if (ENGLISH_OK.contains(key)) {
                    continue;
                }
                String text = lang.get(key).getAsString();
                // Short texts are exempt. "OK" has 2 letters and passes, while "Options" has 7
                // letters and no kana or kanji, so it is flagged.
                if (letters(text) >= 4 && !hasJapanese(text)) {
                    漏れ.add(key);
                }
            }
            return 漏れ;
        });
    }

    private static int letters(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            if (Character.isLetter(text.charAt(i))) {
                n++;
            }
        }
        return n;
    }

    /**
     * The ranges cover hiragana and katakana (0x3040–0x30FF) and the common CJK ideographs
     * (0x4E00–0x9FFF).
     */
    private static boolean hasJapanese(String text) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 0x3040 && c <= 0x30FF) || (c >= 0x4E00 && c <= 0x9FFF)) {
                return true;
            }
        }
        return false;
    }

    private static void jargon(MGSelfTest.Sheet s, JsonObject lang) {
        s.expect("作り手の言葉が混じっていない", List.of(), () -> {
            List<String> 漏れ = new ArrayList<>();
            for (String key : lang.keySet()) {
                String text = lang.get(key).getAsString();
                for (String word : JARGON) {
                    if (text.contains(word)) {
                        漏れ.add(key + ":" + word);
                    }
                }
            }
            return 漏れ;
        });
    }

    /**
     * Returns null when the resource is absent, when parsing fails, or when the root is not an
     * object, because getAsJsonObject throws and the catch handles it. Try-with-resources closes
     * the stream in every case.
     */
    private static JsonObject load() {
        try (var in = TextChecks.class.getResourceAsStream(LANG)) {
            if (in == null) {
                return null;
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return null;
        }
    }
}
