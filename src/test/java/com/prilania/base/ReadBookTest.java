/*
 * Checks opening books from a group screen, how covers are drawn, and how a book's name is taken
 * from its path, all under Robolectric. Helpers write a UTF-8 txt file or build a small epub zip
 * in external storage, and the books and their group are put straight into the database. A row tap
 * is expected to start HwTxtPlayActivity; readerText builds that activity from the started intent
 * and returns the text it shows. An epub is expected to be turned into a txt under Documents on
 * first open and reused after that.
 */
package com.prilania.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;


import com.bifan.txtreaderlib.ui.HwTxtPlayActivity;
import com.google.android.flexbox.FlexboxLayout;
import com.prilania.base.dao.DatabaseManager;
import com.prilania.base.entitys.EBook;
import com.prilania.base.entitys.EBookGroup;
import com.prilania.base.ui.mime.book.BookGroupActivity;
import com.prilania.base.utils.EBookUtil;
import com.prilania.base.widget.view.EBookCoverView;
import com.prilania.base.widget.view.GroupCoverView;
import com.wpfrbksst.htp.R;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ReadBookTest {

    private final File root = Environment.getExternalStorageDirectory();

    /**
     * ZipOutputStream closes the open entry on the next putNextEntry and when the stream is
     * closed, so no closeEntry call is needed.
     */
    private static void entry(ZipOutputStream zip, String name, byte[] content) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(content);
    }

    /** An epub whose toc.ncx, with a DTD, lists its two chapters in the reverse of their zip order. */
    private String epub(String name) throws IOException {
        File file = new File(root, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            entry(zip, "OPS/Text/one.xhtml", "<html><body><p>甲段</p><p>乙<b>段</b></p></body></html>".getBytes(StandardCharsets.UTF_8));
            entry(zip, "OPS/Text/two.xhtml", "<html><body><p>丙段</p><p>丁段</p></body></html>".getBytes(StandardCharsets.UTF_8));
            // A real image from the app's assets, so the cover view has something it can decode.
            entry(zip, "OPS/cover.png", IOUtils.toByteArray(RuntimeEnvironment.getApplication().getAssets().open("covers/spring.png")));
            // ncx.dtd is not in the zip, and one src has a #c fragment, so the reader must open
            // the chapters without loading the DTD and must find a file with its fragment removed.
            entry(zip, "OPS/toc.ncx", ("<!DOCTYPE ncx SYSTEM \"ncx.dtd\"><ncx><navMap><navPoint><content src=\"Text/two.xhtml#c\"/></navPoint>"
                    + "<navPoint><content src=\"Text/one.xhtml\"/></navPoint></navMap></ncx>").getBytes(StandardCharsets.UTF_8));
        }
        return file.getPath();
    }

    private String txt(String name, String text) throws IOException {
        File file = new File(root, name);
        FileUtils.writeStringToFile(file, text, StandardCharsets.UTF_8);
        return file.getPath();
    }

    private void tapBook(BookGroupActivity activity, int position) {
        Ui.tap(Ui.item(activity.findViewById(R.id.recycler), position));
    }

    /**
     * Waits until the group screen starts an activity, since opening can finish off the main
     * thread. It then checks the path the reader was given and returns the first shown text, which
     * is the file's content.
     */
    private String readerText(Activity activity, String path) throws InterruptedException {
        Ui.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(path, intent.getStringExtra(HwTxtPlayActivity.EXTRA_FILE_PATH));
        Activity reader = Robolectric.buildActivity(HwTxtPlayActivity.class, intent).setup().get();
        return Ui.texts(reader.findViewById(android.R.id.content)).get(0);
    }

    @Test
    public void readsTxtAndEpubBooksOfAGroup() throws Exception {
        DatabaseManager db = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        db.clearAllTables();
        // The id that insert returns becomes each book's groupId.
        long group = db.getEBookGroupDao().insert(new EBookGroup("书"));
        EBook txt = new EBook(txt("故事.txt", "第一行\n第二行"));
        EBook epub = new EBook(epub("《远方》.epub"));
        // Plain text under an epub name, so opening it as a zip fails.
        EBook bad = new EBook(txt("坏.epub", "x"));
        txt.groupId = epub.groupId = bad.groupId = group;
        db.getEBookDao().insert(Arrays.asList(txt, epub, bad));
        // Rows are expected in insertion order: 0 is the txt, 1 the epub and 2 the bad file.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookGroupActivity.class).putExtra(BookGroupActivity.EXTRA_GROUP_ID, group);
        BookGroupActivity activity = Robolectric.buildActivity(BookGroupActivity.class, intent).setup().get();

        tapBook(activity, 0);
        assertEquals("第一行\n第二行", readerText(activity, txt.originFilePath));

        tapBook(activity, 1);
        // The first open of an epub shows a loading dialog while it converts. The output is named
        // 远方.txt, from the title in brackets.
        AlertDialog loading = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("初次加载,请稍等", shadowOf(loading).getMessage().toString());
        File converted = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "远方.txt");
        String text = readerText(activity, converted.getPath());
        // chapters in toc.ncx order, a paragraph a line, no markup
        assertEquals(Arrays.asList("丙段", "丁段", "甲段", "乙段"), Arrays.asList(text.trim().split("\\s*\n\\s*")));
        assertFalse(loading.isShowing());

        // The converted file is overwritten, so a second open that shows 已转换 proves the txt is
        // reused and not converted again.
        FileUtils.writeStringToFile(converted, "已转换", StandardCharsets.UTF_8);
        tapBook(activity, 1);
        assertEquals("已转换", readerText(activity, converted.getPath()));
        tapBook(activity, 2);
        // The bad file ends in a 打开失败 toast.
        Ui.await(() -> "打开失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void coversShowTheBookNameOrTheEpubImage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EBookCoverView txtCover = new EBookCoverView(activity);
        // A txt cover shows the default cover with the name from the first pair of brackets.
        txtCover.setEBook(new EBook(txt("x《三体》y《二》.txt", "")));
        assertEquals(View.VISIBLE, txtCover.findViewById(R.id.default_cover).getVisibility());
        assertEquals("三体", ((TextView) txtCover.findViewById(R.id.tv_book_name)).getText().toString());

        EBookCoverView epubCover = new EBookCoverView(activity);
        epubCover.setEBook(new EBook(epub("b.epub")));
        ImageView image = epubCover.findViewById(R.id.cover);
        // An epub cover hides the default cover and loads its image asynchronously.
        assertEquals(View.GONE, epubCover.findViewById(R.id.default_cover).getVisibility());
        Ui.await(() -> image.getDrawable() != null);
        List<Throwable> errors = new ArrayList<>();
        // Sends errors that reach RxJava's global handler into a list and runs io work inline. A
        // failed cover load for the bad epub must then be handled inside the view, so the list
        // stays empty. reset() restores the defaults for other tests.
        RxJavaPlugins.setErrorHandler(errors::add);
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        new EBookCoverView(activity).setEBook(new EBook(txt("坏.epub", "x")));
        Ui.idle();
        RxJavaPlugins.reset();
        assertEquals(Collections.emptyList(), errors);

        GroupCoverView groupCover = new GroupCoverView(activity, null);
        // A fixed 400 by 600 size for the group cover lets the flexbox lay out three covers in two
        // rows: two side by side, and the third under the first.
        activity.setContentView(groupCover, new android.view.ViewGroup.LayoutParams(400, 600));
        EBookGroup group = new EBookGroup("g");
        group.eBookList = Arrays.asList(new EBook(txt("1.txt", "")), new EBook(txt("2.txt", "")), new EBook(txt("3.txt", "")));
        groupCover.setBookGroup(group);
        FlexboxLayout flexBox = groupCover.findViewById(R.id.flex_box);
        Ui.await(() -> flexBox.getChildCount() == 3 && flexBox.getChildAt(2).getTop() > 0);
        assertEquals(flexBox.getChildAt(0).getTop(), flexBox.getChildAt(1).getTop());
        assertTrue(flexBox.getChildAt(1).getLeft() > flexBox.getChildAt(0).getLeft());
        assertEquals(flexBox.getChildAt(0).getLeft(), flexBox.getChildAt(2).getLeft());
    }

    @Test
    public void bookNameIsTheFirstTitleInBracketsElseTheBaseName() {
        // Only the first pair of brackets counts. Without brackets, only the last extension is
        // removed, so plain.name.epub gives plain.name. Empty brackets give an empty name.
        assertEquals("三体", EBookUtil.getBookName("/a/x《三体》y《二》.txt"));
        assertEquals("plain.name", EBookUtil.getBookName("/a/plain.name.epub"));
        assertEquals("", EBookUtil.getBookName("/a/《》.txt"));
    }
}
