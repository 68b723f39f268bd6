/*
 * Defines the server-side settings spec: two values are registered on one builder and the spec is
 * built from it, and the static getters read those values, falling back to defaults when the spec
 * is not loaded or reading throws.
 */
package com.obbelor.mgcollection.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * サーバー設定。
 */
public final class ServerConfig {

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue WARP_FOR_EVERYONE = BUILDER
            .comment(
                    "地図やウェイポイントからのテレポートを、OP権限が無い人にも許すか",
                    "Allow non-op players to teleport from the map and waypoints")
            .define("warp_for_everyone", false);

    public static final ModConfigSpec.IntValue LOADER_LIMIT = BUILDER
            .comment(
                    "1人が置けるチャンクローダーの数（1個で3×3区画を動かし続ける）",
                    "How many chunk loaders one player may place (each keeps 3x3 chunks running)")
            .defineInRange("loader_limit", 4, 0, 64);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /** ロード前や読み取りに失敗したときは既定値を返す。 */
    public static int loaderLimit() {
        try {
            // The fallback 4 equals the defined default, so callers see the same limit before
            // loading as with an untouched config.
            return SPEC.isLoaded() ? LOADER_LIMIT.get() : 4;
        } catch (RuntimeException ignored) {
            return 4;
        }
    }

    private ServerConfig() {}

    public static boolean warpForEveryone() {
        try {
            // The short-circuit means the value is never read before load, and the default false
            // leaves warping to operators.
            return SPEC.isLoaded() && WARP_FOR_EVERYONE.get();
        } catch (RuntimeException ignored) {
            return false;
        }
    }
}
