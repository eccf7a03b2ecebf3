/*
 * Robolectric tests of three list adapters shown in a bare Activity: BookShelfAdapter with a mixed
 * list of books, a group and an "add" string, including edit-mode selection and rebinding after
 * the list changes; IconLabelAdapter rows; and VipInfoAdapter rows from Gson-parsed products.
 */
package com.prilania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilania.base.entitys.AppProductInfo;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.prilania.base.entitys.IconLabel;
import com.prilania.base.ui.adapter.BookShelfAdapter;
import com.prilania.base.ui.adapter.IconLabelAdapter;
import com.prilania.base.ui.adapter.VipInfoAdapter;
import com.wpfrbksst.htp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Sets the RecyclerView as the activity's content so its cells are laid out, then calls
     * Ui.idle before handing it back.
     */
    private RecyclerView show(RecyclerView.LayoutManager layoutManager, RecyclerView.Adapter<?> adapter) {
        RecyclerView recycler = new RecyclerView(activity);
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        activity.setContentView(recycler);
        Ui.idle();
        return recycler;
    }

    private static String name(View cell) {
        return ((TextView) cell.findViewById(R.id.tv_name)).getText().toString();
    }

    @Test
    public void shelfShowsBooksGroupsAndTheAddTile() throws IOException {
        File epub = new File(Environment.getExternalStorageDirectory(), "b.epub");
        // Creates the file the second book's path points to, as a zip stream with no entries.
        new ZipOutputStream(new FileOutputStream(epub)).close();
        // The expected name at position 0 is 三体: the path's file name with the extension and the
        // 《》 marks gone.
        EBook txt = new EBook("/s/《三体》.txt");
        EBookGroup group = new EBookGroup("科幻");
        // The 2 in the label asserted at position 2 matches these two books.
        group.eBookList = Arrays.asList(new EBook("/s/a.txt"), new EBook("/s/b.txt"));
        MutableLiveData<Boolean> editing = new MutableLiveData<>(false);
        MutableLiveData<List<EBook>> selected = new MutableLiveData<>(new ArrayList<>());
        // Items are plain Objects; each cell's look depends on the element's type: EBook,
        // EBookGroup or the "add" string.
        BookShelfAdapter adapter = new BookShelfAdapter(activity, new ArrayList<>(Arrays.asList(txt, new EBook(epub.getPath()), group, "add")),
                R.layout.item_book_shelf, editing, selected);
        RecyclerView recycler = show(new GridLayoutManager(activity, 3), adapter);

        assertEquals("三体", name(Ui.item(recycler, 0)));
        assertEquals("b", name(Ui.item(recycler, 1)));
        assertEquals(View.VISIBLE, Ui.item(recycler, 2).findViewById(R.id.group_cover_view).getVisibility());
        assertEquals(View.GONE, Ui.item(recycler, 2).findViewById(R.id.cover_view).getVisibility());
        assertEquals("分组: 科幻 (共2本)", name(Ui.item(recycler, 2)));
        assertEquals(View.GONE, Ui.item(recycler, 3).findViewById(R.id.tv_name).getVisibility());
        assertEquals(View.GONE, Ui.item(recycler, 3).findViewById(R.id.checkbox).getVisibility());
        ImageView add = Ui.item(recycler, 3).findViewById(R.id.cover);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertNotNull(add.getDrawable());

        // Rebinds the cells after the edit-mode value changes; the group cell's checkbox stays
        // hidden, so only books can be selected.
        editing.setValue(true);
        adapter.notifyDataSetChanged();
        assertEquals(View.GONE, Ui.item(recycler, 2).findViewById(R.id.checkbox).getVisibility());
        // Each tap on a book's checkbox toggles that book in selected: the first tap adds txt, the
        // second removes it and leaves an empty list.
        Ui.tap(Ui.item(recycler, 0).findViewById(R.id.checkbox));
        assertEquals(Collections.singletonList(txt), selected.getValue());
        Ui.tap(Ui.item(recycler, 0).findViewById(R.id.checkbox));
        assertEquals(Collections.emptyList(), selected.getValue());

        adapter.addAllAndClear(Arrays.asList(txt, group, "add")); // rebinds the group's cell as the add tile
        // Position 2 now holds "add", and the recycled cell that showed the group with cover_view
        // gone must show it again.
        assertEquals(View.VISIBLE, Ui.item(recycler, 2).findViewById(R.id.cover_view).getVisibility());
        adapter.addAllAndClear(Arrays.asList(txt, group, txt, "add"));
        // Position 2 is a book again, so the tv_name that the add tile hid must be visible after
        // rebinding.
        assertEquals(View.VISIBLE, Ui.item(recycler, 2).findViewById(R.id.tv_name).getVisibility());
    }

    @Test
    public void iconLabelRowsShowIconAndLabel() {
        IconLabel item = new IconLabel();
        item.icon = R.mipmap.ic_epub;
        item.label = "电子书";
        // Only the label is text in the row, and the icon's drawable must come from the given
        // resource id.
        RecyclerView recycler = show(new LinearLayoutManager(activity), new IconLabelAdapter(activity, Arrays.asList(item, item), R.layout.item_icon_label));
        assertEquals(Collections.singletonList("电子书"), Ui.texts(Ui.item(recycler, 1)));
        ImageView icon = Ui.item(recycler, 1).findViewById(R.id.icon);
        assertEquals(R.mipmap.ic_epub, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void vipRowsShowTheProduct() {
        Gson gson = new Gson();
        // Gson's fromJson(String) parses leniently, so the unquoted keys and single-quoted values
        // here are accepted.
        List<AppProductInfo> products = Arrays.asList(
                gson.fromJson("{id:1,product_name:'月卡',vip_type:'month',original_price:'30',price:'18'}", AppProductInfo.class),
                gson.fromJson("{id:2,product_name:'年卡',vip_type:'year',original_price:'300',price:'128'}", AppProductInfo.class));
        RecyclerView recycler = show(new LinearLayoutManager(activity), new VipInfoAdapter(activity, products, R.layout.item_vip_info));
        // Row texts in order: id, product name, VIP type, original price and price, each as given.
        assertEquals(Arrays.asList("1", "月卡", "month", "30", "18"), Ui.texts(Ui.item(recycler, 0)));
        assertEquals(Arrays.asList("2", "年卡", "year", "300", "128"), Ui.texts(Ui.item(recycler, 1)));
    }
}
