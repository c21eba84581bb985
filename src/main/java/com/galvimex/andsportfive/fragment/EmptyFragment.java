package com.galvimex.andsportfive.fragment;

import androidx.fragment.app.Fragment;

/**
 * Blank page, for a tab that has nothing to show.
 */
public class EmptyFragment extends Fragment {

    /**
     * Takes no arguments, so every instance is the same blank page.
     */
    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }
}
