package com.galvimex.andsportfive.menu;

/**
 * Entry of a menu list: its id, icon and text.
 */
public class MenuChildItem {

    public final int id;
    public final int iconRes;
    public final String text;

    public MenuChildItem(int id, int iconRes, String text) {
        this.id = id;
        this.iconRes = iconRes;
        this.text = text;
    }
}
