package com.prilania.base.ui.mime.book;

import android.content.Context;
import android.os.Environment;

import org.apache.commons.io.FilenameUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Finds the files of the given extensions in external storage, sub-folders too.
 */
public class FileScanner {

    /**
     * Walks storage off the main thread, then hands the files found to consumer on the main
     * thread.
     */
    public static void scan(Context context, String[] extensions, Consumer<List<File>> consumer) {
        Observable.fromCallable(() -> collect(Environment.getExternalStorageDirectory(), Arrays.asList(extensions), new ArrayList<>()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    private static List<File> collect(File directory, List<String> extensions, List<File> found) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collect(file, extensions, found);
                } else if (extensions.contains(FilenameUtils.getExtension(file.getName()))) {
                    found.add(file);
                }
            }
        }
        return found;
    }
}
