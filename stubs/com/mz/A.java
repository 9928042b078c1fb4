/*
 * Stand-in for a class of the ad SDK (com.mz); no registry serves it. It only counts its calls and
 * shows no ads.
 */
package com.mz;

import android.content.Context;

public class A {
    public static int calls;

    public static void f(Context context) {
        calls++;
    }
}
