package com.lxj.xpopup.interfaces;

/**
 * Stand-in for the XPopup dialog library (not served by any registry): see XPopup.
 */
public interface OnSelectListener {
    void onSelect(int position, String text);
}
