package com.obbelor.mgcollection;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Catches and logs failures, so that one broken feature never takes down a tick, a screen or
 * an event. Each label keeps a count; the first failure under a label is logged with its stack
 * trace, later ones in one line.
 */
public final class MGErrors {
    private static final Logger LOGGER = LoggerFactory.getLogger(MGErrors.class);
    private static final Map<String, AtomicInteger> COUNTS = new ConcurrentHashMap<>();

    private MGErrors() {
    }

    /** Runs the body; anything it throws is logged under the label and never rethrown. */
    public static void guard(String where, Runnable body) {
        guarded(where, body);
    }

    /** Runs the body like {@link #guard}; true when nothing was thrown. */
    public static boolean guarded(String where, Runnable body) {
        try {
            body.run();
            return true;
        } catch (Throwable error) {
            record(where, error);
            return false;
        }
    }

    /** Logs and counts one failure under the label. */
    public static void record(String where, Throwable error) {
        int count = COUNTS.computeIfAbsent(where, key -> new AtomicInteger()).incrementAndGet();
        if (count == 1) {
            LOGGER.error("[{}] failed", where, error);
        } else {
            LOGGER.error("[{}] failed again ({} times): {}", where, count, error.toString());
        }
    }

    /** Records an operation that took longer than its budget (both in milliseconds). */
    public static void slow(String where, long tookMillis, long budgetMillis) {
        if (tookMillis > budgetMillis) {
            LOGGER.warn("[{}] slow: {} ms (budget {} ms)", where, tookMillis, budgetMillis);
        }
    }
}
