/*
 * Fixed set of article categories. Each pairs a display label with a JSON file name, and both are
 * public mutable fields read directly.
 */
package com.prilania.base.entitys;

public enum ArticleType {
    SANWEN("散文", "sanwen.json"),
    SHIGE("诗歌", "shige.json"),
    QINGGAN("情感", "qinggan.json"),
    DUANJU("短句", "duanju.json"),
    GUSHI("故事", "gushi.json"),
    RIJI("日记", "riji.json"),
    DUANWEN("短文", "duanwen.json"),
    JINGDIAN("经典文案", "jingdian.json");

    public String label;
    public String fileName;

    ArticleType(String label, String fileName) {
        this.label = label;
        this.fileName = fileName;
    }
}
