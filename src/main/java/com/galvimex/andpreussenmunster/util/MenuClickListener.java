/*
 * Callback that reports which menu screen was clicked, as an int.
 */
package com.galvimex.andpreussenmunster.util;

public interface MenuClickListener {

    void onMenuClicked(int screen);

}
