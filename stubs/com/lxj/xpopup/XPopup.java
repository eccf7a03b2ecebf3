/*
 * Builds platform AlertDialogs for the calls the app makes and passes each choice, confirmation or
 * typed text to the given listener.
 */
package com.lxj.xpopup;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnInputConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;

/**
 * Stand-in for the XPopup dialog library (not served by any registry), built on
 * android.app.AlertDialog: lists, a confirm and an input confirm, each returned ready to show().
 * An attached list is shown as a plain dialog, not next to its view.
 */
public class XPopup {

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder atView(View view) {
            return this;
        }

        public AlertDialog asCenterList(String title, String[] data, OnSelectListener listener) {
            return new AlertDialog.Builder(context).setTitle(title)
                    .setItems(data, (dialog, which) -> listener.onSelect(which, data[which])).create();
        }

        /**
         * iconIds is ignored here, so items are shown without the icons that XPopup draws beside
         * them.
         */
        public AlertDialog asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            return asCenterList(null, data, listener);
        }

        public AlertDialog asConfirm(String title, String content, OnConfirmListener listener) {
            return new AlertDialog.Builder(context).setTitle(title).setMessage(content)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm()).create();
        }

        public AlertDialog asInputConfirm(String title, String content, String hint, OnInputConfirmListener listener) {
            return asInputConfirm(title, content, null, hint, listener);
        }

        public AlertDialog asInputConfirm(String title, String content, String inputContent, String hint, OnInputConfirmListener listener) {
            EditText input = new EditText(context);
            input.setHint(hint);
            input.setText(inputContent);
            return new AlertDialog.Builder(context).setTitle(title).setMessage(content).setView(input)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, (dialog, which) -> listener.onConfirm(input.getText().toString())).create();
        }
    }
}
