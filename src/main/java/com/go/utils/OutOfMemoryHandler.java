/*
 * Triggers garbage collection, either after an OutOfMemoryError was caught or before a large
 * allocation when the heap is nearly full.
 */
package com.go.utils;

/**
 * What to do after an allocation failed or before a large one.
 */
public class OutOfMemoryHandler {

    /**
     * A heap more used than this share of its maximum is collected by gcIfAllocateOutOfHeapSize.
     */
    private static final float HEAP_USE_LIMIT = 0.75f;

    /**
     * Called after an OutOfMemoryError was caught: frees what can be freed.
     */
    public static void handle() {
        System.gc();
    }

    /**
     * Collects garbage only when the used heap is near its maximum.
     */
    public static void gcIfAllocateOutOfHeapSize() {
        Runtime runtime = Runtime.getRuntime();
        long used = runtime.totalMemory() - runtime.freeMemory();
        // With a maximum heap of 64 MB, a collection runs only when more than 48 MB is in use.
        if (used > runtime.maxMemory() * HEAP_USE_LIMIT) {
            System.gc();
        }
    }
}
