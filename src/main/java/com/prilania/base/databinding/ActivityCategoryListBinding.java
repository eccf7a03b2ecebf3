/*
 * Holds typed references to the category list screen's views under a LinearLayout root: a return
 * control, a title, a RadioGroup of tags and the article list.
 */
package com.prilania.base.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.wpfrbksst.htp.R;

/**
 * Binding of layout activity_category_list, as view binding would generate it.
 */
public final class ActivityCategoryListBinding {
    private final LinearLayout rootView;
    public final TextView icReturn;
    public final TextView title;
    /**
     * ArticleTest expects its children to be one RadioButton per tag, with the first checked on
     * start.
     */
    public final RadioGroup radioGroup;
    public final RecyclerView recycler;

    private ActivityCategoryListBinding(LinearLayout rootView, TextView icReturn, TextView title, RadioGroup radioGroup, RecyclerView recycler) {
        this.rootView = rootView;
        this.icReturn = icReturn;
        this.title = title;
        this.radioGroup = radioGroup;
        this.recycler = recycler;
    }

    public LinearLayout getRoot() {
        return rootView;
    }

    public static ActivityCategoryListBinding bind(View rootView) {
        // Casts each found view; a type mismatch throws ClassCastException, and a missing id
        // leaves the field null.
        return new ActivityCategoryListBinding((LinearLayout) rootView,
                (TextView) rootView.findViewById(R.id.ic_return),
                (TextView) rootView.findViewById(R.id.title),
                (RadioGroup) rootView.findViewById(R.id.radio_group),
                (RecyclerView) rootView.findViewById(R.id.recycler));
    }
}
