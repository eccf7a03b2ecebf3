/*
 * Shows one article passed in by the launching intent: a header title, a banner image loaded with
 * Glide, the publish date, the title and the body text. initView reads both extras through
 * initData first and only then fills the bound views, so the extras must be in place before
 * anything is drawn.
 */
package com.prilania.base.ui.mime.article;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;

import com.bumptech.glide.Glide;
import com.viterbi.basecore.CoreManager;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.prilania.base.databinding.ActivityArticleDetailBinding;
import com.prilania.base.entitys.Article;
import com.wpfrbksst.htp.R;

public class ArticleDetailActivity extends BaseActivity<ActivityArticleDetailBinding, BasePresenter> {

    public final static String EXTRA_CLASSIFY_NAME = "EXTRA_CLASSIFY_NAME";
    public final static String EXTRA_ARTICLE = "EXTRA_ARTICLE";

    private String classifyName;
    private Article article;

    private void initData() {
        Intent intent = getIntent();
        classifyName = intent.getStringExtra(EXTRA_CLASSIFY_NAME);
        // Cast back from the Serializable extra; initView dereferences it without a null check, so
        // the launching intent must carry an Article under EXTRA_ARTICLE, as
        // CategoryListActivity.toDetailPage does.
        article = (Article) intent.getSerializableExtra(EXTRA_ARTICLE);
    }

    @Override
    public void bindEvent() {
        binding.icBack.setOnClickListener(v -> finish());
    }

    @Override
    public void initView() {
        initData();
        binding.tvHeaderTitle.setText(classifyName);
        Glide.with(mContext).load(article.imageUrl).into(binding.ivBanner);
        // Formats publishDate as a four-digit year, two-digit month and two-digit day joined by
        // hyphens.
        binding.tvDate.setText(DateFormat.format("yyyy-MM-dd", article.publishDate));
        binding.tvArticleTitle.setText(article.title);
        binding.tvContent.setText(article.content);
        CoreManager.getInstance().attachToContainer(this,binding.container);
    }

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_article_detail);
    }
}
