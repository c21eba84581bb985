/*
 * Stand-in for the Smart AdServer display SDK (an ad service, not served by any registry): a plain
 * replacement with only the members the app calls.
 */
package com.smartadserver.android.library.model;

/**
 * A delivered ad creative and its size.
 */
public class SASAdElement {

    private int portraitWidth;
    private int portraitHeight;

    public SASAdElement(int portraitWidth, int portraitHeight) {
        this.portraitWidth = portraitWidth;
        this.portraitHeight = portraitHeight;
    }

    public int getPortraitWidth() {
        return portraitWidth;
    }

    public void setPortraitWidth(int portraitWidth) {
        this.portraitWidth = portraitWidth;
    }

    public int getPortraitHeight() {
        return portraitHeight;
    }

    public void setPortraitHeight(int portraitHeight) {
        this.portraitHeight = portraitHeight;
    }
}
