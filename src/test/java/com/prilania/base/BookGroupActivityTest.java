/*
 * Robolectric tests of BookGroupActivity against the shared Room database. setUp empties both
 * tables, inserts groups 小说 and 散文 with two books in the first and one in the second, writes each
 * book's file to storage, then opens the screen on 小说. Each test drives the menu, checkboxes,
 * footer actions and dialogs, then checks the visible names and what the DAOs return.
 */
package com.prilania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilania.base.dao.DatabaseManager;
import com.prilania.base.dao.EBookDao;
import com.prilania.base.dao.EBookGroupDao;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.prilania.base.ui.mime.book.BookGroupActivity;
import com.wpfrbksst.htp.R;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookGroupActivityTest {

    private final File root = Environment.getExternalStorageDirectory();
    /**
     * Both DAOs come from the DatabaseManager singleton, the same instance that any getInstance
     * call in the process returns.
     */
    private final EBookDao bookDao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getEBookDao();
    private final EBookGroupDao groupDao = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getEBookGroupDao();
    private long novels, essays;
    private BookGroupActivity activity;
    private RecyclerView recycler;

    /**
     * Writes a real file so the book's path exists; a null groupId would leave the book ungrouped.
     */
    private EBook book(String name, Long groupId) throws IOException {
        File file = new File(root, name);
        FileUtils.writeStringToFile(file, name + "的正文", StandardCharsets.UTF_8);
        EBook book = new EBook(file.getPath());
        book.groupId = groupId;
        return book;
    }

    @Before
    public void setUp() throws IOException {
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).clearAllTables();
        novels = groupDao.insert(new EBookGroup("小说"));
        essays = groupDao.insert(new EBookGroup("散文"));
        // The shelf shows 《甲》.txt as 甲 and 乙.txt as 乙, as managesAndMovesBooksToAnotherGroup
        // asserts.
        bookDao.insert(Arrays.asList(book("《甲》.txt", novels), book("乙.txt", novels), book("丙.txt", essays)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookGroupActivity.class).putExtra(BookGroupActivity.EXTRA_GROUP_ID, novels);
        activity = Robolectric.buildActivity(BookGroupActivity.class, intent).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        Ui.idle();
    }

    private View cell(int position) {
        return Ui.item(recycler, position);
    }

    private List<String> names() {
        return Ui.itemTexts(recycler, R.id.tv_name);
    }

    /**
     * Reads the group's members straight from the database by file name, independent of what the
     * screen shows.
     */
    private List<String> groupOf(long groupId) {
        List<String> names = new ArrayList<>();
        for (EBook book : bookDao.getByGroupId(groupId)) {
            names.add(new File(book.originFilePath).getName());
        }
        return names;
    }

    /**
     * Opens the more menu and clicks one item: 0 enters book management, 1 renames, 2 disbands,
     * matching the tests that use each; returns the menu dialog.
     */
    private AlertDialog menu(int item) {
        Ui.tap(activity.findViewById(R.id.iv_more));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(item);
        Ui.idle();
        return dialog;
    }

    private void pick(int item) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Ui.idle();
    }

    /**
     * The latest dialog's custom view is the name field; the text is set, then the positive button
     * is clicked.
     */
    private void input(String text) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
    }

    private void tapCheckbox(int position) {
        Ui.tap(cell(position).findViewById(R.id.checkbox));
    }

    @Test
    public void managesAndMovesBooksToAnotherGroup() {
        assertEquals("小说", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals(Arrays.asList("甲", "乙"), names());
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.cover_view).getVisibility());
        assertEquals(View.GONE, cell(0).findViewById(R.id.checkbox).getVisibility());

        // Entering management shows the cell checkboxes and the footer and hides the more button.
        AlertDialog menu = menu(0);
        assertEquals(Arrays.asList("书籍管理", "修改组名", "解散分组"), Ui.texts(menu.getListView()));
        assertEquals(View.VISIBLE, cell(0).findViewById(R.id.checkbox).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.footer).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_more).getVisibility());

        tapCheckbox(1);
        Ui.tap(activity.findViewById(R.id.ic_group));
        // The move picker lists the new-group entry first, then the other groups; the current
        // group 小说 is not offered, so index 1 is 散文.
        assertEquals(Arrays.asList("新增分组", "散文"), Ui.texts(ShadowAlertDialog.getLatestAlertDialog().getListView()));
        pick(1);
        assertEquals(Arrays.asList("甲"), names());
        // 乙 now belongs to 散文 alongside 丙, and the footer hides once the move is done.
        assertEquals(Arrays.asList("乙.txt", "丙.txt"), groupOf(essays));
        assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());
    }

    @Test
    public void selectionRules() {
        menu(0);
        // With nothing selected, both footer actions only show the same toast; resetting in
        // between makes the second check see a fresh toast.
        Ui.tap(activity.findViewById(R.id.ic_group));
        assertEquals("请选择小说", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Ui.tap(activity.findViewById(R.id.ic_delete));
        assertEquals("请选择小说", ShadowToast.getTextOfLatestToast());

        // Looked up through the footer because the list cells use the same checkbox id.
        CheckBox checkAll = activity.findViewById(R.id.footer).findViewById(R.id.checkbox);
        Ui.tap(checkAll);
        assertTrue(((CheckBox) cell(0).findViewById(R.id.checkbox)).isChecked());
        assertTrue(((CheckBox) cell(1).findViewById(R.id.checkbox)).isChecked());
        Ui.tap(checkAll);
        assertEquals(false, ((CheckBox) cell(0).findViewById(R.id.checkbox)).isChecked());
        tapCheckbox(0);
        tapCheckbox(1);
        assertTrue(checkAll.isChecked());

        // Leaving management hides the footer and brings back the more button; re-entering starts
        // with nothing checked.
        Ui.tap(activity.findViewById(R.id.tv_manage));
        assertEquals(View.GONE, activity.findViewById(R.id.footer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_more).getVisibility());
        menu(0);
        assertEquals(false, ((CheckBox) cell(0).findViewById(R.id.checkbox)).isChecked());
    }

    @Test
    public void movesToANewGroupOnlyUnderAFreeName() {
        menu(0);
        tapCheckbox(0);
        Ui.tap(activity.findViewById(R.id.ic_group));
        pick(0);
        // A name of two spaces is refused with a toast, as is the existing name 散文; only a free
        // name creates the group.
        input("  ");
        assertEquals("请输入分组名称", ShadowToast.getTextOfLatestToast());
        Ui.tap(activity.findViewById(R.id.ic_group));
        pick(0);
        input("散文");
        assertEquals("分组名称已存在", ShadowToast.getTextOfLatestToast());
        Ui.tap(activity.findViewById(R.id.ic_group));
        pick(0);
        input("新书");
        // groupDao.get finds the new group by name; the moved book is its only member and leaves
        // this screen's list.
        assertEquals(Arrays.asList("《甲》.txt"), groupOf(groupDao.get("新书").id));
        assertEquals(Arrays.asList("乙"), names());
    }

    @Test
    public void deletesSelectedBooksFromTheShelfOnly() {
        menu(0);
        tapCheckbox(0);
        Ui.tap(activity.findViewById(R.id.ic_delete));
        // Deleting removes the book's row and cell: rows drop from 3 to 2, yet the file on storage
        // remains.
        assertEquals(Arrays.asList("乙"), names());
        assertEquals(Arrays.asList("乙.txt"), groupOf(novels));
        assertEquals(2, bookDao.getAll().size());
        assertTrue(new File(root, "《甲》.txt").exists());
    }

    @Test
    public void renamesOnlyToAFreeName() {
        menu(1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("小说", ((EditText) shadowOf(dialog).getView()).getText().toString());
        // The dialog opened prefilled with the current name; empty and already-used names are
        // refused with toasts, and a free name updates both the title and the stored row.
        input("");
        assertEquals("组名不能为空", ShadowToast.getTextOfLatestToast());
        menu(1);
        input("散文");
        assertEquals("组名已存在", ShadowToast.getTextOfLatestToast());
        menu(1);
        input("长篇");
        assertEquals("长篇", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("长篇", groupDao.getById(novels).name);
    }

    @Test
    public void disbandingKeepsTheBooksOnTheShelf() {
        menu(2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Ui.idle();
        // The group row is gone but all 3 books remain, with 丙 still in 散文.
        assertNull(groupDao.getById(novels));
        assertEquals(3, bookDao.getAll().size());
        assertEquals(Arrays.asList("丙.txt"), groupOf(essays));
        for (EBook book : bookDao.getAll()) {
            // The null check must come first: comparing a Long with the long essays unboxes it,
            // which would throw on null.
            assertTrue(book.groupId == null || book.groupId == essays);
        }
        assertTrue(activity.isFinishing());
    }
}
