/*
 * Pages through matches, one MatchItemFragment each, on a list shared by reference with the
 * caller. updateItem swaps entries by match_id, and getItemPosition returns POSITION_NONE, so
 * notifyDataSetChanged rebuilds every page.
 */
package com.galvimex.andpreussenmunster.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.galvimex.andpreussenmunster.fragment.MatchItemFragment;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.List;

public class MatchesAdapter extends FragmentStatePagerAdapter {
    private List<Match> matches;

    public MatchesAdapter(FragmentManager fm, List<Match> matches) {
        super(fm);
        this.matches = matches;
    }

    @Override
    public Fragment getItem(int position) {
        return MatchItemFragment.newInstance(matches.get(position));
    }

    @Override
    public int getCount() {
        return matches != null ? matches.size() : 0;
    }

    /**
     * Returns null for a null list or an out-of-range position.
     */
    public Match getMatch(int position) {
        if (matches != null && position >= 0 && position < matches.size()) {
            return matches.get(position);
        }

        return null;
    }

    /**
     * Replaces every entry that has the same match_id; it does not call notifyDataSetChanged
     * itself.
     */
    public void updateItem(final Match match) {
        if (match == null) {
            return;
        }

        if (matches != null) {
            for (int i = 0; i < matches.size(); i++) {
                if (matches.get(i).match_id == match.match_id) {
                    matches.set(i, match);
                }
            }
        }
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
