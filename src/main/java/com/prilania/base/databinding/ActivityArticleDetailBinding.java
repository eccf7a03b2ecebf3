/*
 * Holds typed references to the article detail layout's views, each looked up once by id under a
 * LinearLayout root; callers go through bind, since the constructor is private.
 */
package com.prilania.base.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.wpfrbksst.htp.R;

/**
 * Binding of layout activity_article_detail, as view binding would generate it.
 */
public final class ActivityArticleDetailBinding {
    private final LinearLayout rootView;
    public final TextView icBack;
    public final TextView tvHeaderTitle;
    public final ImageView ivBanner;
    public final TextView tvDate;
    public final TextView tvArticleTitle;
    public final TextView tvContent;
    public final FrameLayout container;

    /**
     * Parameters come in the order bind looks the views up, so adding a view means adding a field,
     * a parameter, an assignment and a lookup at matching places.
     */
    private ActivityArticleDetailBinding(LinearLayout rootView, TextView icBack, TextView tvHeaderTitle, ImageView ivBanner, TextView tvDate, TextView tvArticleTitle, TextView tvContent, FrameLayout container) {
        this.rootView = rootView;
        this.icBack = icBack;
        this.tvHeaderTitle = tvHeaderTitle;
        this.ivBanner = ivBanner;
        this.tvDate = tvDate;
        this.tvArticleTitle = tvArticleTitle;
        this.tvContent = tvContent;
        this.container = container;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityArticleDetailBinding bind(View rootView) {
        // Each cast must match the layout's view type or this throws ClassCastException; an id
        // missing from the layout leaves that field null, as no check is made.
        return new ActivityArticleDetailBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.ic_back),
                (TextView) rootView.findViewById(R.id.tv_header_title),
                (ImageView) rootView.findViewById(R.id.iv_banner),
                (TextView) rootView.findViewById(R.id.tv_date),
                (TextView) rootView.findViewById(R.id.tv_article_title),
                (TextView) rootView.findViewById(R.id.tv_content),
                (FrameLayout) rootView.findViewById(R.id.container));
    }
}
