/*
 * Returns the last array element; an empty array throws ArrayIndexOutOfBoundsException.
 */
package com.lanremex.asurada.util;

public class ArrayUtils {
    static <T> T lastElement(T a[]) {
        return a[a.length - 1];
    }
}
