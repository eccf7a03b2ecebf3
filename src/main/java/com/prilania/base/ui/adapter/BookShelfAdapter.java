/*
 * Lays out a bookshelf whose list mixes loose EBook items and EBookGroup folders. The final
 * position is always drawn as an add tile, whatever object sits there. Each holder carries both a
 * book cover view and a group cover view, and binding shows the one that matches the item's type.
 * As in the book grid, edit mode and the selection are MutableLiveData objects shared with the
 * caller. Only books can be selected; groups never show a checkbox. With a GridLayoutManager, both
 * cover views are sized to a 2:3 box from the cell width.
 */
package com.prilania.base.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.prilania.base.utils.EBookUtil;
import com.prilania.base.widget.view.EBookCoverView;
import com.prilania.base.widget.view.GroupCoverView;
import com.wpfrbksst.htp.R;

import java.util.List;

public class BookShelfAdapter extends BaseRecylerAdapter<Object> {
    private static final int ADD_VIEW = 1;

    private final Context context;

    private final MutableLiveData<Boolean> inEditing;
    private final MutableLiveData<List<EBook>> selectedList;

    public BookShelfAdapter(Context context, List<Object> list, int itemLayoutId, MutableLiveData<Boolean> inEditing, MutableLiveData<List<EBook>> selectedList) {
        super(context, list, itemLayoutId);
        this.context = context;
        this.inEditing = inEditing;
        this.selectedList = selectedList;
    }

    /**
     * Groups always report unchecked; only EBook instances can be in the selection.
     */
    private boolean assertChecked(Object object) {
        return (object instanceof EBook) && selectedList != null && selectedList.getValue() != null && selectedList.getValue().contains(object);
    }

    /**
     * Any item that is not an EBook is cast to EBookGroup, so the list may hold only these two
     * types, apart from the last slot, which never reaches here. A group label shows its name and
     * the size of its in-memory book list.
     */
    private void setText(Object item, TextView tvName) {
        if (item instanceof EBook) {
            EBook eBook = (EBook) item;
            tvName.setText(EBookUtil.getBookName(eBook.originFilePath));
        } else {
            EBookGroup group = (EBookGroup) item;
            tvName.setText(String.format("分组: %s (共%d本)", group.name, group.eBookList.size()));
        }
    }

    private RecyclerView.LayoutManager layoutManager;

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        Object item = mDatas.get(position);

        EBookCoverView coverView = (EBookCoverView) holder.getView(R.id.cover_view);

        GroupCoverView groupCoverView = (GroupCoverView) holder.getView(R.id.group_cover_view);

        TextView tvName = (TextView) holder.getView(R.id.tv_name);
        CheckBox checkbox = (CheckBox) holder.getView(R.id.checkbox);

        // the last item is the "add" entry
        if (position == mDatas.size() - 1) {
            coverView.setVisibility(View.VISIBLE);
            groupCoverView.setVisibility(View.GONE);
            // The add tile reuses the book cover view and puts the add image into that view's
            // inner image.
            coverView.getRealCover().setImageResource(R.mipmap.add);
            tvName.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
        } else {
            boolean isEBook = item instanceof EBook;
            // Both covers' and the name's visibility is set on every bind so a recycled holder
            // switches cleanly between book, group and the add tile.
            tvName.setVisibility(View.VISIBLE);
            coverView.setVisibility(isEBook ? View.VISIBLE : View.GONE);
            groupCoverView.setVisibility((item instanceof EBookGroup) ? View.VISIBLE : View.GONE);

            if (isEBook) {
                EBook eBook = (EBook) item;
                coverView.setEBook(eBook);
            } else {
                EBookGroup group = (EBookGroup) item;
                groupCoverView.setBookGroup(group);
            }

            setText(item, tvName);

            // A checkbox appears only on book rows, and only while edit mode is on.
            checkbox.setVisibility(isEBook && inEditing != null && inEditing.getValue() ? View.VISIBLE : View.GONE);
            checkbox.setChecked(assertChecked(item));
            checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // isPressed keeps the setChecked call made during binding from changing the
                    // selection.
                    if (buttonView.isPressed()) {
                        List<EBook> books = selectedList.getValue();

                        if (books.contains(item)) {
                            books.remove(item);
                        } else {
                            // The cast holds because only book rows show a checkbox that can be
                            // tapped.
                            books.add((EBook) item);
                        }

                        selectedList.setValue(books);
                    }
                }
            });
        }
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
            // Same sizing as the book grid: the width minus 120 px is split over the spans. For
            // example, 1080 px over 3 spans gives 320 px, and the cover is 1.5 times that, 480 px.
            int w = (manager.getWidth() - 120) / manager.getSpanCount();
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);

            // The params type must match the covers' parent, here a FrameLayout, and one params
            // object serves both cover views.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(w, (int) (w * 1.5));
            holder.getView(R.id.cover_view).setLayoutParams(params);
            holder.getView(R.id.group_cover_view).setLayoutParams(params);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
