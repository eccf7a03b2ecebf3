/*
 * Shows EBook items as a grid of covers and names, and lets the user pick books while edit mode is
 * on. Edit mode and the current selection live in two MutableLiveData objects passed in by the
 * caller. The adapter reads both on every bind. When the user taps a checkbox, it toggles the book
 * in the selection list and sets that same list back so observers hear of the change. Grid cells
 * are sized from the attached GridLayoutManager with covers in a 2:3 ratio.
 */
package com.prilania.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.EBook;
import com.prilania.base.utils.EBookUtil;
import com.prilania.base.widget.view.EBookCoverView;
import com.wpfrbksst.htp.R;

import java.util.List;

public class BookAdapter extends BaseRecylerAdapter<EBook> {
    private final Context context;

    private final MutableLiveData<Boolean> inEditing;
    private final MutableLiveData<List<EBook>> selectedList;

    public BookAdapter(Context context, List<EBook> list, int itemLayoutId, MutableLiveData<Boolean> inEditing, MutableLiveData<List<EBook>> selectedList) {
        super(context, list, itemLayoutId);
        this.context = context;
        this.inEditing = inEditing;
        this.selectedList = selectedList;
    }

    /**
     * contains uses EBook.equals, which EBook does not override, so a book only matches the very
     * same object in the selection.
     */
    public boolean assertChecked(EBook book) {
        return selectedList != null && selectedList.getValue() != null && selectedList.getValue().contains(book);
    }

    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        EBook item = mDatas.get(position);

        EBookCoverView coverView = (EBookCoverView) holder.getView(R.id.cover_view);
        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        CheckBox checkbox = (CheckBox) holder.getView(R.id.checkbox);

        coverView.setEBook(item);
        // The label comes from the file path via EBookUtil, not from the name field.
        tvName.setText(EBookUtil.getBookName(item.originFilePath));

        checkbox.setVisibility(inEditing != null && inEditing.getValue() ? View.VISIBLE : View.GONE);
        // The checked state is reloaded from the selection on every bind, so a recycled holder
        // does not keep the previous book's mark.
        checkbox.setChecked(assertChecked(item));
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only user taps count: isPressed filters out the calls that setChecked makes
                // while binding, including through the listener left over from a recycled holder.
                if (buttonView.isPressed()) {
                    List<EBook> books = selectedList.getValue();

                    // Toggles this book's membership rather than reading isChecked.
                    if (books.contains(item)) {
                        books.remove(item);
                    } else {
                        books.add(item);
                    }

                    // Setting the same mutated list again is what notifies LiveData observers; the
                    // mutation alone does not.
                    selectedList.setValue(books);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        layoutManager = recyclerView.getLayoutManager();
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecylerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            View view = holder.getHolderView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // 120 px are taken off the width before splitting it across spans. For example, 1080
            // px over 3 spans gives cells 320 px wide and covers 480 px tall.
            int w = (manager.getWidth() - 120) / manager.getSpanCount();
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(w, (int) (w * 1.5));
            holder.getView(R.id.cover_view).setLayoutParams(params);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
