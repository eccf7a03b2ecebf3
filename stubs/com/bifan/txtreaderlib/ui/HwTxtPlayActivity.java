/*
 * Reads the file named by the FilePath extra as UTF-8 and shows all of it in a scrolling TextView,
 * or the exception message if reading fails.
 */
package com.bifan.txtreaderlib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * Stand-in for the txt reader library (not served by any registry): a screen that shows the
 * whole text of a UTF-8 file.
 */
public class HwTxtPlayActivity extends Activity {

    public static final String EXTRA_FILE_PATH = "FilePath";

    public static void loadTxtFile(Context context, String path) {
        Intent intent = new Intent(context, HwTxtPlayActivity.class);
        intent.putExtra(EXTRA_FILE_PATH, path);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setPadding(32, 32, 32, 32);
        try {
            textView.setText(FileUtils.readFileToString(new File(getIntent().getStringExtra(EXTRA_FILE_PATH)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            textView.setText(e.getMessage());
        }
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
