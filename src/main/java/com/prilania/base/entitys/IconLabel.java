package com.prilania.base.entitys;

public class IconLabel {
    /**
     * A drawable resource id.
     */
    public int icon;
    public String label;
}
