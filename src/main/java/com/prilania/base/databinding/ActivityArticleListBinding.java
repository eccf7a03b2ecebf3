/*
 * Wraps only the root FrameLayout of the article list layout; no child views are bound.
 */
package com.prilania.base.databinding;

import android.view.View;
import android.widget.FrameLayout;

/**
 * Binding of layout activity_article_list, as view binding would generate it.
 */
public final class ActivityArticleListBinding {
    private final FrameLayout rootView;

    private ActivityArticleListBinding(FrameLayout rootView) {
        this.rootView = rootView;
    }

    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityArticleListBinding bind(View rootView) {
        // Throws ClassCastException when the inflated root is not a FrameLayout.
        return new ActivityArticleListBinding((FrameLayout) rootView);
    }
}
