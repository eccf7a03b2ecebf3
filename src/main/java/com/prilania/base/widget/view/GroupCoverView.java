/*
 * Shows a group's books as a grid of small covers inside a FlexboxLayout. setBookGroup clears the
 * box and posts addBookCovers to run after layout. That task sizes one EBookCoverView per book
 * from the box's measured width.
 */
package com.prilania.base.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.flexbox.FlexboxLayout;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.wpfrbksst.htp.R;

public class GroupCoverView extends FrameLayout {
    /**
     * Read only when the posted task runs, so the latest group set is the one drawn.
     */
    private EBookGroup bookGroup;
    private View rootView;
    private final Context context;
    private FlexboxLayout flexBox;

    public GroupCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_group_cover, this);
        flexBox = rootView.findViewById(R.id.flex_box);
    }

    private void addBookCovers() {
        // Cleared here too: two quick binds post two tasks, and each adds every cover.
        flexBox.removeAllViews();
        int measuredWidth = flexBox.getMeasuredWidth();
        // Two covers per row: a 600-pixel box gives covers 290 wide and 348 tall, with 10 pixels
        // of padding inside each.
        int coverWidth = measuredWidth / 2 - 10;
        int coverHeight = (int) (1.2 * coverWidth);
        for (EBook eBook : bookGroup.eBookList) {
            EBookCoverView eBookCoverView = new EBookCoverView(context);
            FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(coverWidth, coverHeight);
            eBookCoverView.setPadding(10,10,10,10);
            eBookCoverView.setLayoutParams(layoutParams);
            eBookCoverView.setEBook(eBook);
            flexBox.addView(eBookCoverView);
        }
    }

    // Covers are added after layout so the measured width is known
    private void reloadCovers() {
        flexBox.removeAllViews();
        flexBox.post(() -> addBookCovers());
    }

    public void setBookGroup(EBookGroup group) {
        this.bookGroup = group;
        reloadCovers();
    }
}
