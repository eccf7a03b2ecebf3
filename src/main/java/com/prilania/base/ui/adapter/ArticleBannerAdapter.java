/*
 * Feeds Article items into a banner carousel. onCreateHolder inflates one page layout and forces
 * it to fill the banner. onBindView loads the article image with Glide and fills in its date and
 * title. The inner holder looks up its three views once at creation, so binding only sets content.
 */
package com.prilania.base.ui.adapter;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilania.base.entitys.Article;
import com.wpfrbksst.htp.R;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class ArticleBannerAdapter extends BannerAdapter<Article, ArticleBannerAdapter.BannerViewHolder> {

    public ArticleBannerAdapter(List<Article> datas) {
        super(datas);
    }

    @Override
    public void onBindView(BannerViewHolder holder, Article data, int position, int size) {
        Glide.with(holder.itemView.getContext())
                .load(data.imageUrl)
                .into(holder.imageView);

        // DateFormat.format returns a CharSequence that setText takes directly, so no toString is
        // needed here.
        holder.tvDate.setText(DateFormat.format("yyyy-MM-dd", data.publishDate));
        holder.tvTitle.setText(data.title);
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article_banner, parent, false);
        // Match-parent params replace the inflated ones so each page fills the whole banner area.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerViewHolder(view);
    }

    /**
     * Non-static inner class, so each holder keeps a reference to its enclosing adapter.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView tvDate;
        TextView tvTitle;

        public BannerViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_banner);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvTitle = itemView.findViewById(R.id.tv_title);
        }
    }
}
