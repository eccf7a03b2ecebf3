/*
 * Adds a fixed gap below every item of a RecyclerView, the last item included.
 */
package com.prilania.base.widget.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LinearDecoration extends RecyclerView.ItemDecoration {
    /**
     * Gap in pixels; it stays 20 unless the constructor that takes a value is used.
     */
    private int space = 20;

    public LinearDecoration(int space){
        this.space = space;
    }

    public LinearDecoration(){ }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = space;
    }


}
