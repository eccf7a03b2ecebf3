/*
 * Holds typed references to the book group screen's views under a LinearLayout root: header
 * controls, the book list, and a footer with a checkbox and two action views, all found by id
 * through bind.
 */
package com.prilania.base.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.wpfrbksst.htp.R;

/**
 * Binding of layout activity_book_group, as view binding would generate it.
 */
public final class ActivityBookGroupBinding {
    private final LinearLayout rootView;
    public final TextView icBack;
    public final TextView title;
    public final TextView ivMore;
    public final TextView tvManage;
    public final RecyclerView recycler;
    public final LinearLayout footer;
    /**
     * This is the first view with id checkbox under the root, and the list's cells use that id
     * too, so bind has to run before the list holds cells; otherwise, depending on view order,
     * this may be a cell's box rather than the footer's.
     */
    public final CheckBox checkbox;
    public final TextView icGroup;
    public final TextView icDelete;

    private ActivityBookGroupBinding(LinearLayout rootView, TextView icBack, TextView title, TextView ivMore, TextView tvManage, RecyclerView recycler, LinearLayout footer, CheckBox checkbox, TextView icGroup, TextView icDelete) {
        this.rootView = rootView;
        this.icBack = icBack;
        this.title = title;
        this.ivMore = ivMore;
        this.tvManage = tvManage;
        this.recycler = recycler;
        this.footer = footer;
        this.checkbox = checkbox;
        this.icGroup = icGroup;
        this.icDelete = icDelete;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBookGroupBinding bind(View rootView) {
        // A wrong view type for any id throws ClassCastException here; a missing id leaves that
        // field null.
        return new ActivityBookGroupBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.ic_back),
                (TextView) rootView.findViewById(R.id.title),
                (TextView) rootView.findViewById(R.id.iv_more),
                (TextView) rootView.findViewById(R.id.tv_manage),
                (RecyclerView) rootView.findViewById(R.id.recycler),
                (LinearLayout) rootView.findViewById(R.id.footer),
                (CheckBox) rootView.findViewById(R.id.checkbox),
                (TextView) rootView.findViewById(R.id.ic_group),
                (TextView) rootView.findViewById(R.id.ic_delete));
    }
}
