package com.viterbi.common.util;

import android.app.ActivityThread;
import android.widget.Toast;

/**
 * Stand-in for the maker's base library (not served by any registry): shows a short Toast.
 */
public class ToastUtil {

    public static void show(String text) {
        Toast.makeText(ActivityThread.currentApplication(), text, Toast.LENGTH_SHORT).show();
    }
}
