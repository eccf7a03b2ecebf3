/*
 * Only inflates the article-list layout: onCreate sets the data-binding layout, and the event,
 * view and click callbacks are all empty, so the screen shows what that layout declares and loads
 * no articles itself.
 */
package com.prilania.base.ui.mime.article;

import android.os.Bundle;
import android.view.View;

import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.prilania.base.databinding.ActivityArticleListBinding;
import com.wpfrbksst.htp.R;

public class ArticleListActivity extends BaseActivity<ActivityArticleListBinding,BasePresenter> {

    public static final String EXTRA_ARTICLE_TYPE = "EXTRA_ARTICLE_TYPE";

    @Override
    public void bindEvent() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void onClickCallback(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_article_list);
    }
}
