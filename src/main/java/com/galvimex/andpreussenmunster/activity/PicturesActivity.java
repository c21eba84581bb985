package com.galvimex.andpreussenmunster.activity;

import android.content.Context;
import android.content.Intent;

import com.galvimex.andpreussenmunster.R;
import com.galvimex.andpreussenmunster.fragment.AlbumDetailsFragment;
import com.galvimex.andpreussenmunster.fragment.AlbumListFragment;
import com.galvimex.sportfive.model.gallery.Gallery;

/**
 * Activity for galleries
 */
public class PicturesActivity extends BasePreussenActivity {

    /**
     * Method to generate essential intent with all essential params
     *
     * @param context Context
     * @return Intent
     */
    public static Intent getLaunchIntent(final Context context) {
        return new Intent(context, PicturesActivity.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_pictures);

        // The list fragment is added without a back stack entry, so back from it closes the
        // activity. A recreated activity keeps the one it restored.
        if (getSupportFragmentManager().findFragmentByTag("AlbumListFragment") == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, AlbumListFragment.newInstance(),
                "AlbumListFragment").commit();
        }
    }



    /**
     * Details are added on top of the list and put on the back stack, so back removes them and
     * shows the list again.
     */
    public void showAlbumDetailsFragment(final Gallery album) {
        getSupportFragmentManager().beginTransaction()
                .add(R.id.container, AlbumDetailsFragment.newInstance(album.getId(),album.getTitle()),
                        "AlbumDetailsFragment")
                .addToBackStack(null)
                .commit();
    }

}
