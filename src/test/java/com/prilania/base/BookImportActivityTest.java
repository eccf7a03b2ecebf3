/*
 * Drives BookImportActivity under Robolectric against files written to external storage, checking
 * the scan tab, folder browsing, layout switch, sort dialog, selection counters, shelf import and
 * delete, and the rules FileAdapter applies per file. Before each test, setUp empties the database
 * and rewrites five files with known sizes and modification times. open() builds a fresh activity
 * and waits for the first non-empty list, because the list fills only after work that posts back
 * to the main looper. Rows are found by the name text they show, so a test first pins the order
 * and then reads rows by name.
 */
package com.prilania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.prilania.base.dao.DatabaseManager;
import com.prilania.base.entitys.EBook;
import com.prilania.base.ui.adapter.FileAdapter;
import com.prilania.base.ui.mime.book.BookImportActivity;
import com.wpfrbksst.htp.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A 1000dp tall screen lets every row of these short lists be laid out; Ui.item reads rows through
 * findViewHolderForAdapterPosition, which finds only rows that have been laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class BookImportActivityTest {

    /**
     * Robolectric's external storage folder; the files and every expected path are built from it.
     */
    private final File root = Environment.getExternalStorageDirectory();
    private BookImportActivity activity;
    private RecyclerView recycler;

    /**
     * Writes size zero bytes, creating parent folders such as sub, then sets the modification time
     * in milliseconds. The times used are a few thousand seconds after the epoch, so a row is
     * expected to show the date 1970.01.01.
     */
    private File file(String path, int size, long modified) throws IOException {
        File file = new File(root, path);
        FileUtils.writeByteArrayToFile(file, new byte[size]);
        file.setLastModified(modified);
        return file;
    }

    @Before
    public void setUp() throws IOException {
        // Clears the shelf so a book imported in one test is not marked as imported in the next;
        // b.epub, which one test deletes, is written again below.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        // Sizes are chosen to exercise the size text: 1536 bytes gives 1.50KB, 1048576 gives
        // 1.00MB and 0 gives 0B. The times are all different, so sorting by time has a single
        // correct order. note.pdf is not a book type, and sub/c.txt sits one folder down.
        file("a.txt", 1536, 3_000_000L);
        file("《书名》.txt", 10, 1_000_000L);
        file("b.epub", 1048576, 4_000_000L);
        file("note.pdf", 0, 2_000_000L);
        file("sub/c.txt", 20, 5_000_000L);
    }

    /**
     * setup() runs the activity through create, start and resume. A second call builds a new
     * activity that reads the shelf again.
     */
    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(BookImportActivity.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        Ui.await(() -> recycler.getAdapter().getItemCount() > 0);
    }

    private View row(String name) {
        int position = names().indexOf(name);
        assertTrue("no row " + name, position >= 0);
        return Ui.item(recycler, position);
    }

    private List<String> names() {
        return Ui.itemTexts(recycler, R.id.tv_name);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Taps the tab's view the way a finger would, so the TabLayout's own listener switches the
     * list.
     */
    private void tapTab(int index) {
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        Ui.tap(tabs.getTabAt(index).view);
    }

    @Test
    public void scansBooksAndAddsTheTickedOneToTheShelf() throws InterruptedException {
        open();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals("智能导书", tabs.getTabAt(0).getText().toString());
        assertEquals("本地目录", tabs.getTabAt(1).getText().toString());
        // The scan tab reaches into sub and lists only txt and epub files, newest first: c
        // 5,000,000, b 4,000,000, a 3,000,000, then 《书名》 1,000,000. note.pdf is left out.
        assertEquals(Arrays.asList("c.txt", "b.epub", "a.txt", "《书名》.txt"), names());
        // Name, date and size come first in a row: 1536 / 1024 = 1.5, shown as 1.50KB. Only the
        // first three texts are compared.
        assertEquals(Arrays.asList("a.txt", "1970.01.01", "1.50KB"), Ui.texts(row("a.txt")).subList(0, 3));

        // Ticking one box raises both counters, and the add button shows.
        Ui.tap(row("a.txt").findViewById(R.id.checkbox));
        assertEquals("加入书架(1)", text(R.id.tv_add));
        assertEquals("删除(1)", text(R.id.tv_delete));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ic_add).getVisibility());
        // Importing writes one EBook with the file's full path and empties the selection, so the
        // add counter drops back to 0.
        Ui.tap(activity.findViewById(R.id.ic_add));

        List<EBook> books = DatabaseManager.getInstance(activity).getEBookDao().getAll();
        assertEquals(1, books.size());
        assertEquals(new File(root, "a.txt").getPath(), books.get(0).originFilePath);
        assertEquals("加入书架(0)", text(R.id.tv_add));
        // The new activity marks a.txt as imported in place of its checkbox, while c.txt can still
        // be ticked.
        open();
        assertEquals(View.VISIBLE, row("a.txt").findViewById(R.id.tv_imported).getVisibility());
        assertEquals(View.GONE, row("a.txt").findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.VISIBLE, row("c.txt").findViewById(R.id.checkbox).getVisibility());
    }

    @Test
    public void browsesFoldersAndSwitchesLayout() throws InterruptedException {
        open();
        tapTab(1);
        // The local tab lists only the top of root, note.pdf included, in the same time order that
        // sorting by time gives later. sub was created when setUp ran, so its time is far newer
        // than the set ones. The back button is hidden at root.
        assertEquals(Arrays.asList("sub", "b.epub", "a.txt", "note.pdf", "《书名》.txt"), names());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_back).getVisibility());
        // A folder row's size column counts its entries: sub holds one file, so it shows 1项.
        assertEquals("1项", ((TextView) row("sub").findViewById(R.id.tv_size)).getText().toString());
        assertEquals(View.GONE, row("note.pdf").findViewById(R.id.checkbox).getVisibility());

        // Tapping a folder row opens it and shows the back button; going back gives the root's
        // five entries again.
        Ui.tap(row("sub"));
        assertEquals(Collections.singletonList("c.txt"), names());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_back).getVisibility());
        Ui.tap(activity.findViewById(R.id.tv_back));
        assertEquals(5, names().size());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_back).getVisibility());

        ImageView layoutButton = activity.findViewById(R.id.iv_layout);
        // The first tap gives a 3-span grid, with vertical rows, a big txt cover and the list icon
        // on the button. The second tap restores the linear list. Rows are looked up again because
        // changing the layout rebinds them.
        Ui.tap(layoutButton);
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(R.mipmap.aa_lb, shadowOf(layoutButton.getDrawable()).getCreatedFromResId());
        ImageView cover = row("a.txt").findViewById(R.id.iv_cover);
        assertEquals(R.mipmap.aa_bj_txt_big, shadowOf(cover.getDrawable()).getCreatedFromResId());
        assertEquals(android.widget.LinearLayout.VERTICAL, ((android.widget.LinearLayout) row("a.txt")).getOrientation());
        Ui.tap(layoutButton);
        assertFalse(recycler.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(R.mipmap.aa_bj_gg, shadowOf(layoutButton.getDrawable()).getCreatedFromResId());
        cover = row("a.txt").findViewById(R.id.iv_cover);
        assertEquals(R.mipmap.aa_bj_txt, shadowOf(cover.getDrawable()).getCreatedFromResId());
    }

    /**
     * tv_sort opens a list dialog, the last AlertDialog created. As the tests below expect, index
     * 0 sorts by name, 1 by time, 2 by type and 3 by size. Ui.idle lets the list redraw.
     */
    private void sortBy(int index) {
        Ui.tap(activity.findViewById(R.id.tv_sort));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        Ui.idle();
    }

    @Test
    public void sortsByNameTimeTypeAndSize() throws InterruptedException {
        open();
        tapTab(1);
        sortBy(0);
        assertEquals("按名称排序", text(R.id.tv_sort));
        assertEquals(Arrays.asList("a.txt", "b.epub", "note.pdf", "sub", "《书名》.txt"), names());
        sortBy(2);
        // By type, the folder comes first, then epub, then pdf. Only three entries are checked,
        // because the two txt files share a type.
        assertEquals(Arrays.asList("sub", "b.epub", "note.pdf"), names().subList(0, 3));
        sortBy(3);
        List<String> bySize = names();
        bySize.remove("sub"); // a folder's length depends on the file system
        // Ascending size: 0, 10, 1536, 1048576 bytes.
        assertEquals(Arrays.asList("note.pdf", "《书名》.txt", "a.txt", "b.epub"), bySize);
        sortBy(1);
        assertEquals(Arrays.asList("sub", "b.epub", "a.txt", "note.pdf", "《书名》.txt"), names());
    }

    @Test
    public void checksAllDeletesAndClearsTheSelectionOnTabSwitch() throws InterruptedException {
        // a.txt is on the shelf before the activity opens. Check-all on the local tab then ticks
        // just b.epub and 《书名》.txt, since the folder, the pdf and the imported file are not
        // checkable. A second tap unticks everything.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getEBookDao()
                .insert(Collections.singletonList(new EBook(new File(root, "a.txt").getPath())));
        open();
        tapTab(1);
        Ui.tap(activity.findViewById(R.id.check_all));
        assertEquals("加入书架(2)", text(R.id.tv_add));
        Ui.tap(activity.findViewById(R.id.check_all));
        assertEquals("加入书架(0)", text(R.id.tv_add));

        Ui.tap(row("b.epub").findViewById(R.id.checkbox));
        // Delete first asks for confirmation. Pressing its positive button removes the file from
        // disk and from the list, and resets the delete counter.
        Ui.tap(activity.findViewById(R.id.ic_delete));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        assertFalse(new File(root, "b.epub").exists());
        assertFalse(names().contains("b.epub"));
        assertEquals("删除(0)", text(R.id.tv_delete));

        // A tick left on the local tab is cleared by switching tabs. The scan tab now holds three
        // books, because b.epub has been deleted.
        Ui.tap(row("《书名》.txt").findViewById(R.id.checkbox));
        tapTab(0);
        Ui.await(() -> recycler.getAdapter().getItemCount() == 3);
        assertEquals("加入书架(0)", text(R.id.tv_add));
    }

    @Test
    public void fileRules() {
        // Builds the adapter directly, with an empty selection, a click handler that does nothing
        // and a shelf holding only a.txt, to test its rules without an activity.
        List<EBook> shelf = Collections.singletonList(new EBook(new File(root, "a.txt").getPath()));
        FileAdapter adapter = new FileAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(), R.layout.item_file_linear,
                new MutableLiveData<>(new ArrayList<>()), file -> { }, shelf);
        // Sizes are shown with two decimals: 1048576 is 1024 × 1024, so it shows 1.00MB.
        assertEquals("0B", adapter.parseFileSize(0L));
        assertEquals("1.50KB", adapter.parseFileSize(1536L));
        assertEquals("1.00MB", adapter.parseFileSize(1048576L));

        // A file is treated as imported when its path is on the shelf, and an imported file cannot
        // be ticked. An epub not on the shelf can be ticked; a pdf or a folder cannot.
        assertTrue(adapter.assertFileImported(new File(root, "a.txt")));
        assertFalse(adapter.assertFileCheckable(new File(root, "a.txt")));
        assertTrue(adapter.assertFileCheckable(new File(root, "b.epub")));
        assertFalse(adapter.assertFileImported(new File(root, "b.epub")));
        assertFalse(adapter.assertFileCheckable(new File(root, "note.pdf")));
        assertFalse(adapter.assertFileCheckable(new File(root, "sub")));
    }
}
