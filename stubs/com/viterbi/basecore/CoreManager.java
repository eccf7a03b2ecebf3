package com.viterbi.basecore;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Stand-in for the maker's ad manager, an ad service that is not rebuilt here: it shows nothing.
 */
public class CoreManager {

    private static final CoreManager INSTANCE = new CoreManager();

    public static CoreManager getInstance() {
        return INSTANCE;
    }

    public void attach(Activity activity) {
    }

    public void attachToActivity(Activity activity) {
    }

    public void attachToContainer(Activity activity, ViewGroup container) {
    }
}
