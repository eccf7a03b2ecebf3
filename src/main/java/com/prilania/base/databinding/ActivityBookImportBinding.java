/*
 * Holds typed references to the book import screen's views, found by id under a LinearLayout root:
 * a tab bar, sort and layout controls, the file list, add and delete actions each paired with a
 * second _disable icon, and a check-all box with its label.
 */
package com.prilania.base.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.wpfrbksst.htp.R;

/**
 * Binding of layout activity_book_import, as view binding would generate it.
 */
public final class ActivityBookImportBinding {
    private final LinearLayout rootView;
    public final TextView icBack;
    public final TabLayout tabLayout;
    public final TextView tvBack;
    public final TextView tvSort;
    public final ImageView ivLayout;
    public final RecyclerView recycler;
    /**
     * icAddDisable and icAdd are separate ImageViews, as are icDeleteDisable and icDelete; nothing
     * here switches between them, so the caller sets which one is visible.
     */
    public final ImageView icAddDisable;
    public final ImageView icAdd;
    public final TextView tvAdd;
    public final ImageView icDeleteDisable;
    public final ImageView icDelete;
    public final TextView tvDelete;
    /**
     * checkAll is a CheckBox and tvCheckAll a separate TextView, so a tap on the text does not
     * toggle the box unless the caller wires it to.
     */
    public final CheckBox checkAll;
    public final TextView tvCheckAll;

    /**
     * Parameters follow the order bind looks the views up; adding a view means adding a field, a
     * parameter, an assignment and a lookup at matching places.
     */
    private ActivityBookImportBinding(LinearLayout rootView, TextView icBack, TabLayout tabLayout, TextView tvBack, TextView tvSort, ImageView ivLayout, RecyclerView recycler, ImageView icAddDisable, ImageView icAdd, TextView tvAdd, ImageView icDeleteDisable, ImageView icDelete, TextView tvDelete, CheckBox checkAll, TextView tvCheckAll) {
        this.rootView = rootView;
        this.icBack = icBack;
        this.tabLayout = tabLayout;
        this.tvBack = tvBack;
        this.tvSort = tvSort;
        this.ivLayout = ivLayout;
        this.recycler = recycler;
        this.icAddDisable = icAddDisable;
        this.icAdd = icAdd;
        this.tvAdd = tvAdd;
        this.icDeleteDisable = icDeleteDisable;
        this.icDelete = icDelete;
        this.tvDelete = tvDelete;
        this.checkAll = checkAll;
        this.tvCheckAll = tvCheckAll;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityBookImportBinding bind(View rootView) {
        // Fourteen lookups besides the root; each cast must match the layout or this throws
        // ClassCastException, and a missing id leaves its field null.
        return new ActivityBookImportBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.ic_back),
                (TabLayout) rootView.findViewById(R.id.tab_layout),
                (TextView) rootView.findViewById(R.id.tv_back),
                (TextView) rootView.findViewById(R.id.tv_sort),
                (ImageView) rootView.findViewById(R.id.iv_layout),
                (RecyclerView) rootView.findViewById(R.id.recycler),
                (ImageView) rootView.findViewById(R.id.ic_add_disable),
                (ImageView) rootView.findViewById(R.id.ic_add),
                (TextView) rootView.findViewById(R.id.tv_add),
                (ImageView) rootView.findViewById(R.id.ic_delete_disable),
                (ImageView) rootView.findViewById(R.id.ic_delete),
                (TextView) rootView.findViewById(R.id.tv_delete),
                (CheckBox) rootView.findViewById(R.id.check_all),
                (TextView) rootView.findViewById(R.id.tv_check_all));
    }
}
