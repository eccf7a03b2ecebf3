package com.lxj.xpopup.interfaces;

/**
 * Stand-in for the XPopup dialog library (not served by any registry): see XPopup.
 */
public interface OnInputConfirmListener {
    void onConfirm(String text);
}
