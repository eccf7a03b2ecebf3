/*
 * Shows a book's cover. A txt file gets a text placeholder with its title; an epub gets the first
 * image found inside the archive, decoded off the main thread. setEBook stores the book and picks
 * the mode from the file extension. The epub path runs an RxJava task on the io scheduler and
 * hands the bitmap back on the main thread. Views are inflated once in the constructors, and
 * getRealCover lets callers force image mode and fill the image themselves.
 */
package com.prilania.base.widget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.prilania.base.entitys.EBook;
import com.prilania.base.utils.EBookUtil;
import com.wpfrbksst.htp.R;

import org.apache.commons.io.FilenameUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class EBookCoverView extends FrameLayout {

    private View rootView;
    private RoundedImageView coverImage;
    private final Context context;
    private ConstraintLayout defaultCoverLayout;
    private TextView bookNameView;
    /**
     * Set by setEBook; updateCoverDisplay and the epub loader read its path, so it must be set
     * before either runs.
     */
    private EBook eBook;

    public EBookCoverView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EBookCoverView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(context).inflate(R.layout.view_ebook_cover, this);
        defaultCoverLayout = rootView.findViewById(R.id.default_cover);
        bookNameView = defaultCoverLayout.findViewById(R.id.tv_book_name);
        coverImage = rootView.findViewById(R.id.cover);
    }

    private void setCoverBitmap(Bitmap b) {
        coverImage.setImageBitmap(b);
    }

    private void updateCoverDisplay() {

        // The match is case-sensitive. Any other extension, such as "EPUB" or "pdf", changes
        // neither view's visibility.
        switch (FilenameUtils.getExtension(eBook.originFilePath)) {
            case "txt":
                defaultCoverLayout.setVisibility(VISIBLE);
                coverImage.setVisibility(GONE);
                bookNameView.setText(EBookUtil.getBookName(eBook.originFilePath));
                break;
            case "epub":
                defaultCoverLayout.setVisibility(GONE);
                coverImage.setVisibility(VISIBLE);
                loadEpubCover();
                break;
        }
    }

    // Uses the first image entry in the epub archive as the cover
    private void loadEpubCover() {
        // The archive is reopened on each call, and each setEBook starts a new task. A task's
        // bitmap is applied whenever it arrives, even if a later setEBook has already started
        // another.
        Observable.<Bitmap>create(emitter -> {
                    // Closing the archive also closes the entry's stream.
                    try (ZipFile zipFile = new ZipFile(eBook.originFilePath)) {
                        Enumeration<? extends ZipEntry> entries = zipFile.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry element = entries.nextElement();
                            String extension = FilenameUtils.getExtension(element.getName());
                            // The type is judged from the extension alone: OEBPS/images/cover.jpg
                            // maps to image/jpeg and is taken, while an image with an unknown
                            // extension is skipped.
                            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (!StringUtils.isEmpty(mimeType) && mimeType.startsWith("image")) {
                                // BitmapFactory returns null for undecodable data. RxJava 3 turns
                                // a null item into an error, which the empty error handler
                                // absorbs.
                                emitter.onNext(BitmapFactory.decodeStream(zipFile.getInputStream(element)));
                                emitter.onComplete();
                                // Stops at the first image. If the loop finds none, nothing is
                                // emitted and the cover keeps its current content.
                                return;
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // An unreadable archive or image leaves the cover empty.
                .subscribe(bitmap -> setCoverBitmap(bitmap), throwable -> { });
    }

    /**
     * Switches to image mode whatever the book's type and returns the image view so the caller can
     * load a picture into it.
     */
    public RoundedImageView getRealCover() {
        defaultCoverLayout.setVisibility(GONE);
        coverImage.setVisibility(VISIBLE);
        return coverImage;
    }

    public void setEBook(EBook eBook) {
        this.eBook = eBook;
        updateCoverDisplay();
    }
}
