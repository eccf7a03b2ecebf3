/*
 * Robolectric tests of the article screens against the bundled JSON assets: the category list per
 * ArticleType with tag switching and opening a detail, every type's asset loading with dated
 * articles, the detail screen's texts and cover, the list screen inflating, and the banner
 * adapter's pages.
 */
package com.prilania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.prilania.base.entitys.Article;
import com.prilania.base.entitys.ArticleType;
import com.prilania.base.ui.adapter.ArticleBannerAdapter;
import com.prilania.base.ui.mime.article.ArticleDetailActivity;
import com.prilania.base.ui.mime.article.ArticleListActivity;
import com.prilania.base.ui.mime.article.CategoryListActivity;
import com.prilania.base.utils.JSONUtil;
import com.wpfrbksst.htp.R;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds an Article whose cover is an asset URL and whose content is its title plus a fixed
     * suffix, so the detail texts can be predicted.
     */
    private static Article article(String title, long publishDate) {
        Article article = new Article();
        article.imageUrl = "file:///android_asset/covers/spring.png";
        article.publishDate = publishDate;
        article.title = title;
        article.content = title + "的正文";
        return article;
    }

    @Test
    public void categoryListShowsEachTagsArticlesAndOpensOne() {
        // Expected tags and titles come from the assets, so these lists must change whenever the
        // asset content does.
        checkCategoryList(ArticleType.SANWEN, Arrays.asList("四季", "城市"),
                Arrays.asList("春天的窗台", "秋夜"), Arrays.asList("末班车", "街角的书店"));
        checkCategoryList(ArticleType.JINGDIAN, Arrays.asList("早安", "晚安"),
                Arrays.asList("新的一天", "出发"), Arrays.asList("放下", "好梦"));
    }

    private void checkCategoryList(ArticleType type, List<String> tags, List<String> first, List<String> second) {
        Intent intent = new Intent(context, CategoryListActivity.class).putExtra(CategoryListActivity.EXTRA_ARTICLE_TYPE, type);
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class, intent).setup().get();
        assertEquals(type.label, ((TextView) activity.findViewById(R.id.title)).getText().toString());

        RadioGroup radioGroup = activity.findViewById(R.id.radio_group);
        // One radio button per tag, in the expected order, with the first checked and its articles
        // listed.
        assertEquals(tags, Ui.texts(radioGroup));
        assertTrue(((RadioButton) radioGroup.getChildAt(0)).isChecked());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(first, Ui.itemTexts(recycler, R.id.tv_title));
        TextView date = Ui.item(recycler, 0).findViewById(R.id.tv_date);
        // Only the yyyy-MM-dd shape of the date is checked, not its value.
        assertTrue(date.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));

        // Clicking the second tag unchecks the first and swaps the list to that tag's articles.
        radioGroup.getChildAt(1).performClick();
        assertFalse(((RadioButton) radioGroup.getChildAt(0)).isChecked());
        assertEquals(second, Ui.itemTexts(recycler, R.id.tv_title));

        // Tapping row 1 must start ArticleDetailActivity with that Article as a Serializable extra
        // and the type's label as the classify name.
        Ui.item(recycler, 1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(second.get(1), ((Article) started.getSerializableExtra(ArticleDetailActivity.EXTRA_ARTICLE)).title);
        assertEquals(type.label, started.getStringExtra(ArticleDetailActivity.EXTRA_CLASSIFY_NAME));

        activity.findViewById(R.id.ic_return).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyArticleTypeHasItsAsset() {
        for (ArticleType type : ArticleType.values()) {
            // Values come back as raw List, so each element is cast to Article on read; the file
            // name is the assertion message, naming the failing asset.
            Map<String, List> map = JSONUtil.loadMap(context, type.fileName, String.class, List.class, Article.class);
            assertFalse(type.fileName, map.isEmpty());
            Article article = (Article) map.values().iterator().next().get(0);
            assertNotNull(type.fileName, article.title);
            assertTrue(type.fileName, article.publishDate > 0);
        }
    }

    @Test
    public void detailShowsTheWholeArticle() throws InterruptedException {
        // 1767225600000 ms is midnight UTC; adding 12 × 3600000 ms makes it noon UTC, which falls
        // on the same calendar day in every zone from UTC−12 to UTC+11.
        Intent intent = new Intent(context, ArticleDetailActivity.class)
                .putExtra(ArticleDetailActivity.EXTRA_ARTICLE, article("雨天", 1767225600000L + 12 * 3600000L))
                .putExtra(ArticleDetailActivity.EXTRA_CLASSIFY_NAME, "散文");
        ArticleDetailActivity activity = Robolectric.buildActivity(ArticleDetailActivity.class, intent).setup().get();
        // Texts under the content root, in order: back label, classify name, formatted date,
        // title, content.
        assertEquals(Arrays.asList("返回", "散文", "2026-01-01", "雨天", "雨天的正文"), Ui.texts(activity.findViewById(android.R.id.content)));
        ImageView cover = activity.findViewById(R.id.iv_banner);
        // The cover is checked through Ui.await with a drawable condition rather than read at
        // once, as setup may return before it is set.
        Ui.await(() -> cover.getDrawable() != null);

        activity.findViewById(R.id.ic_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void articleListOpensItsLayout() {
        ArticleListActivity activity = Robolectric.buildActivity(ArticleListActivity.class).setup().get();
        assertFalse(activity.isFinishing());
        // A single child under the content root shows that the layout was set.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void bannerPagesShowCoverDateAndTitle() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Banner banner = new Banner(activity);
        // -1 is MATCH_PARENT; the banner gets a fixed 400 px height.
        activity.setContentView(banner, new LinearLayout.LayoutParams(-1, 400));
        // Auto-loop is off, so the page changes only when the test sets it; the two dates are 31
        // days apart (2678400000 ms).
        banner.isAutoLoop(false).setAdapter(new ArticleBannerAdapter(Arrays.asList(article("春", 1767225600000L), article("夏", 1769904000000L))));
        // ViewPager2's first child is its internal RecyclerView, which holds the page views.
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        Ui.idle();

        View page = pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView;
        assertEquals(Arrays.asList("2026-01-01", "春"), Ui.texts(page));
        ImageView cover = page.findViewById(R.id.iv_banner);
        Ui.await(() -> cover.getDrawable() != null);
        // false jumps to the page without a smooth-scroll animation.
        banner.setCurrentItem(banner.getCurrentItem() + 1, false);
        Ui.idle();
        assertEquals(Arrays.asList("2026-02-01", "夏"), Ui.texts(pages.findViewHolderForAdapterPosition(banner.getCurrentItem()).itemView));
    }
}
