/*
 * Runs a suite of named checks against the running server and records each one as a pass or as a
 * problem text. The checks themselves live in Checks.all, which writes into a Sheet. A failing or
 * throwing check becomes a Result entry, so the run does not stop at the first problem.
 * runAtStartup calls run, logs the outcome, and then attempts the file report.
 */
package com.obbelor.mgcollection.selftest;

import com.obbelor.mgcollection.MGCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

import org.jspecify.annotations.Nullable;

public final class MGSelfTest {

    private MGSelfTest() {
    }

    /**
     * A null problem means the check passed. A non-null problem holds either the expected/actual
     * mismatch text or the thrown exception's class name and message.
     */
    public record Result(String name, @Nullable String problem) {
        public boolean ok() {
            return problem == null;
        }
    }

    public static final class Sheet {

        private final List<Result> results = new ArrayList<>();

        /**
         * Passes only when the supplier returns true. Both false and null fail, because
         * Objects.equals(true, null) is false.
         */
        public void check(String name, Supplier<Boolean> 期待) {
            expect(name, true, 期待);
        }

        /**
         * Throwable is caught, not just Exception, so even an Error from one check is recorded and
         * the following checks still run. For example, expecting List.of() and receiving [a]
         * records "期待 [] / 実際 [a]".
         */
        public <T> void expect(String name, @Nullable T 期待, Supplier<T> 実測) {
            try {
                T 結果 = 実測.get();
                if (java.util.Objects.equals(期待, 結果)) {
                    results.add(new Result(name, null));
                } else {
                    results.add(new Result(name, "期待 " + 期待 + " / 実際 " + 結果));
                }
            } catch (Throwable つまづき) {
                results.add(new Result(name, つまづき.getClass().getSimpleName() + ": " + つまづき.getMessage()));
            }
        }

        /**
         * Returns the live list rather than a copy, which lets run append its own failure entry
         * directly.
         */
        public List<Result> results() {
            return results;
        }
    }

    public static List<Result> run(MinecraftServer server) {
        Sheet 点検表 = new Sheet();
        try {
            // If Checks.all throws part-way, the results gathered before the throw are kept and
            // one extra failing entry is appended.
            Checks.all(点検表, server);
        } catch (Throwable 全体の乱れ) {
            点検表.results().add(new Result("点検そのものが落ちた", String.valueOf(全体の乱れ)));
        }
        return 点検表.results();
    }

    public static long failed(List<Result> results) {
        return results.stream().filter(r -> !r.ok()).count();
    }

    public static void runAtStartup(MinecraftServer server) {
        List<Result> results = run(server);
        long 不通過 = failed(results);
        if (不通過 == 0) {
            MGCollection.LOGGER.info("[MG-Collection] 自己点検 {} 件、すべて通過", results.size());
        } else {
            MGCollection.LOGGER.error("[MG-Collection] 自己点検で {} 件の問題", 不通過);
            for (Result r : results) {
                if (!r.ok()) {
                    MGCollection.LOGGER.error("[MG-Collection]   × {} — {}", r.name(), r.problem());
                }
            }
        }
        // The file name uses LocalDate.now(), so a second run on the same day replaces that day's
        // report, since Files.writeString creates or truncates by default.
        writeReport(results);
    }

    // Only writes the report when running from a development checkout (gradlew next to the game dir).
    private static void writeReport(List<Result> results) {
        try {
            java.nio.file.Path ゲームの家 = net.neoforged.fml.loading.FMLPaths.GAMEDIR.get();
            java.nio.file.Path 作業の家 = ゲームの家.getParent();
            if (作業の家 == null || !java.nio.file.Files.exists(作業の家.resolve("gradlew"))) {
                return;
            }
            java.nio.file.Path 料帳 = 作業の家.resolve("errors");
            java.nio.file.Files.createDirectories(料帳);
            StringBuilder 本文 = new StringBuilder();
            本文.append("自己点検 ").append(results.size()).append("件 / 問題 ")
                    .append(failed(results)).append("件\n\n");
            for (Result r : results) {
                本文.append(r.ok() ? "  OK  " : "  NG  ").append(r.name());
                if (!r.ok()) {
                    本文.append("  — ").append(r.problem());
                }
                本文.append('\n');
            }
            java.nio.file.Files.writeString(
                    料帳.resolve("selftest-" + java.time.LocalDate.now() + ".txt"),
                    本文.toString(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException | RuntimeException つまづき) {
        }
    }

}
