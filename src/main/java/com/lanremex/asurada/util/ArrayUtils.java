package com.lanremex.asurada.util;

public class ArrayUtils {
    static <T> T lastElement(T a[]) {
        final int N = a.length;
        T element = a[N - 1];
        return element;
    }
}
