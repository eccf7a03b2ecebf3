/*
 * Lists the articles of one category, grouped by tags that become radio buttons above a two-column
 * grid. The category arrives as a Serializable ArticleType extra, and its fileName names the JSON
 * source that JSONUtil loads into a map from tag to article list. Checking a tag swaps that tag's
 * list into both the adapter and the articleList field. Tapping an item opens
 * ArticleDetailActivity with the article and the category label. initView must run before
 * bindEvent, because bindEvent uses the adapter that initView creates.
 */
package com.prilania.base.ui.mime.article;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.recyclerview.widget.GridLayoutManager;

import com.viterbi.basecore.CoreManager;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BaseRecylerAdapter;
import com.viterbi.common.base.BasePresenter;
import com.prilania.base.databinding.ActivityCategoryListBinding;
import com.prilania.base.entitys.Article;
import com.prilania.base.entitys.ArticleType;
import com.prilania.base.ui.adapter.ArticleAdapter;
import com.prilania.base.utils.JSONUtil;
import com.wpfrbksst.htp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CategoryListActivity extends BaseActivity<ActivityCategoryListBinding, BasePresenter> {

    public static final String EXTRA_ARTICLE_TYPE = "EXTRA_ARTICLE_TYPE";

    private ArticleAdapter articleAdapter;
    private ArticleType articleType;

    /**
     * Maps each tag to its articles, read from JSON with Article as the element type; the raw List
     * values are later assigned to List<Article> in resetListByTag.
     */
    private Map<String, List> map = new HashMap<>();
    private List<Article> articleList = new ArrayList<>();
    private Set<String> tags = new HashSet<>();

    private void initData() {
        articleType = (ArticleType) getIntent().getSerializableExtra(EXTRA_ARTICLE_TYPE);
        this.map = JSONUtil.loadMap(mContext, articleType.fileName, String.class, List.class, Article.class);
        // A view of the map's keys, so the buttons appear in the map's own iteration order.
        tags = this.map.keySet();
    }

    private void initRecycleView() {
        binding.recycler.setLayoutManager(new GridLayoutManager(mContext, 2));
        articleAdapter = new ArticleAdapter(mContext, articleList, R.layout.item_article_detail);
        binding.recycler.setAdapter(articleAdapter);
    }

    private void initTags() {
        for (String tag : tags) {
            RadioButton tagView = (RadioButton) LayoutInflater.from(mContext).inflate(R.layout.view_tag, null);
            tagView.setText(tag);
            binding.radioGroup.addView(tagView);

            tagView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only the newly checked button reloads the grid; an uncheck calls back with
                    // false and is ignored.
                    if (isChecked) {
                        resetListByTag(tag);
                    }
                }
            });
        }
        // Checking child 0 fires the listener set above and loads that tag's list, which requires
        // the map to have at least one key.
        RadioButton firstTagView = (RadioButton) binding.radioGroup.getChildAt(0);
        firstTagView.setChecked(true);
    }

    private void resetListByTag(String tag) {
        // The field is reassigned, not copied into, so the click handler in bindEvent indexes the
        // same list the adapter now shows.
        this.articleList = this.map.get(tag);
        articleAdapter.addAllAndClear(this.articleList);
    }

    private void toDetailPage(Article article) {
        Intent intent = new Intent(this,ArticleDetailActivity.class);
        intent.putExtra(ArticleDetailActivity.EXTRA_ARTICLE,article);
        // The category label becomes the detail screen's header title.
        intent.putExtra(ArticleDetailActivity.EXTRA_CLASSIFY_NAME, articleType.label);
        this.startActivity(intent);
    }

    @Override
    public void bindEvent() {
        binding.icReturn.setOnClickListener(v -> finish());
        articleAdapter.setOnItemClickLitener(new BaseRecylerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, Object content) {
                toDetailPage(articleList.get(position));
            }
        });
    }

    @Override
    public void initView() {
        initData();
        initRecycleView();
        // initTags must come after initRecycleView, because checking the first tag calls
        // resetListByTag, which uses articleAdapter.
        initTags();
        binding.title.setText(articleType.label);
        CoreManager.getInstance().attachToActivity(this);
    }

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_category_list);
    }
}
