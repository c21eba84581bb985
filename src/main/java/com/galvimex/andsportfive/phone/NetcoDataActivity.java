package com.galvimex.andsportfive.phone;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base activity of the screens: the ad page of the screen and the refresh reports of its
 * fragments.
 */
public abstract class NetcoDataActivity extends AppCompatActivity {

    /**
     * The string resource of the screen's ad page id; 0 for a screen without ads.
     */
    protected int getAdPageResourceId() {
        // Screens with ads override this; the base shows none.
        return 0;
    }

    /**
     * A fragment of the screen has finished refreshing.
     */
    public void onRefreshCompleted(String fragmentName) {
    }
}
