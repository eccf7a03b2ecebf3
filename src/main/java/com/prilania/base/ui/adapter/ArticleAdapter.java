/*
 * Binds Article items into a RecyclerView through the shared base adapter, loading each banner
 * image with Glide and showing the publish date and title. The layout manager is captured when the
 * adapter is attached. With a GridLayoutManager, every cell and its image are sized to a square
 * before the base binding runs. With any other layout manager, or before attachment, the sizes
 * from the item layout stay untouched.
 */
package com.prilania.base.ui.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.MyRecylerViewHolder;
import com.prilania.base.entitys.Article;
import com.wpfrbksst.htp.R;

import java.util.List;

public class ArticleAdapter extends BaseRecylerAdapter<Article> {

    private final Context context;
    private RecyclerView.LayoutManager layoutManager;

    public ArticleAdapter(Context context, List<Article> list, int itemLayoutId) {
        super(context, list, itemLayoutId);
        this.context = context;
    }

    @Override
    public void convert(MyRecylerViewHolder holder, int position) {
        Article item = mDatas.get(position);
        ImageView ivFileCover = (ImageView) holder.getView(R.id.iv_banner);

        // Glide is tied to the adapter's context, so the load follows that context's lifecycle.
        Glide.with(context)
                .load(item.imageUrl)
                .into(ivFileCover);

        holder.setText(R.id.tv_date, DateFormat.format("yyyy-MM-dd", item.publishDate).toString());
        holder.setText(R.id.tv_title, item.title);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Cached so onBindViewHolder can work out cell width from the grid's span count.
        layoutManager = recyclerView.getLayoutManager();
    }

    @Override
    public void onBindViewHolder(@NonNull MyRecylerViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) layoutManager;
            View view = holder.getHolderView();
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Each cell gets an equal share of the grid width minus 20 px. For example, 1080 px
            // over 3 spans gives 340 px, and the banner image becomes 340 by 340.
            int w = manager.getWidth() / manager.getSpanCount() - 20;
            layoutParams.width = w;
            view.setLayoutParams(layoutParams);

            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(w, w);
            holder.getView(R.id.iv_banner).setLayoutParams(params);
        }
        super.onBindViewHolder(holder, position, payloads);
    }
}
