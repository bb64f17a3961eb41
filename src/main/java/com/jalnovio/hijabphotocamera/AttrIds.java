/*
 * Holds a single attribute resource id in a public static int array.
 */
package com.jalnovio.hijabphotocamera;

public final class AttrIds {
    public static final int[] ids = new int[] {
        2130903428
    };
}
