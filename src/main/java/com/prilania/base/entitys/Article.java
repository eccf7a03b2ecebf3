package com.prilania.base.entitys;

import java.io.Serializable;

/**
 * One article of the JSON assets. Serializable, since it travels to the detail screen in an Intent.
 */
public class Article implements Serializable {
    public String imageUrl;
    /**
     * Epoch milliseconds.
     */
    public long publishDate;
    public String title;
    public String content;
}
