// Stand-in for Minecraft's ProblemReporter: only what mgcollection calls; the game can't be had here.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;
import org.slf4j.Logger;

/** Collects the problems met while reading or writing saved data, under a path naming what was read. */
public interface ProblemReporter {
    /** A reporter that forgets every problem. */
    ProblemReporter DISCARDING = problem -> {
    };

    /** Notes one problem, e.g. a value that could not be decoded. */
    void report(String problem);

    /** What a problem is about, e.g. the block entity at a position. */
    @FunctionalInterface
    interface PathElement {
        String get();
    }

    /** Keeps the problems met in a scope and logs them, under the path, when the scope closes. */
    final class ScopedCollector implements ProblemReporter, AutoCloseable {
        private final PathElement path;
        private final Logger logger;
        private final List<String> problems = new ArrayList<>();

        public ScopedCollector(PathElement path, Logger logger) {
            this.path = path;
            this.logger = logger;
        }

        @Override
        public void report(String problem) {
            problems.add(problem);
        }

        @Override
        public void close() {
            if (!problems.isEmpty()) {
                logger.warn("Problems while reading or writing {}: {}", path.get(), String.join("; ", problems));
            }
        }
    }
}
