/*
 * Hands out byte arrays for reuse under a byte limit. get takes the first kept array at least as
 * long as asked for, or allocates a new one. put keeps an array only while the total stays within
 * maxBytes. Both methods lock the pool, since they share the deque and the count.
 */
package com.lorranex.baby.pics;

import java.util.ArrayDeque;

/**
 * Reuses byte arrays, such as decode buffers, up to a total size.
 */
public class ArrayPool {
    public final int maxBytes;
    public final ArrayDeque<byte[]> arrays = new ArrayDeque<>();
    public int currentBytes;

    public interface Factory {
        ArrayPool build();
    }

    public ArrayPool(int maxBytes) {
        this.maxBytes = maxBytes;
    }

    public synchronized byte[] get(int size) {
        for (byte[] array : arrays) {
            if (array.length >= size) {
                arrays.remove(array);
                currentBytes -= array.length;
                return array;
            }
        }
        return new byte[size];
    }

    public synchronized void put(byte[] array) {
        // An array that would push the total past maxBytes is dropped rather than kept.
        if (currentBytes + array.length <= maxBytes) {
            arrays.push(array);
            currentBytes += array.length;
        }
    }
}
