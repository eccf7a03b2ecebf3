package com.prilania.base;

import static org.junit.Assert.assertEquals;

import com.google.android.material.tabs.TabLayout;
import com.prilania.base.ui.mime.book.BookImportActivity;
import com.wpfrbksst.htp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BookImportActivityTest {

    @Test
    public void startsWithItsTwoTabs() {
        BookImportActivity activity = Robolectric.buildActivity(BookImportActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("智能导书", tabs.getTabAt(0).getText().toString());
        assertEquals("本地目录", tabs.getTabAt(1).getText().toString());
    }
}
