/*
 * Unwraps the "data" array of Match objects from a Gson-parsed response, returning an immutable
 * empty list rather than null when the key is absent.
 */
package com.galvimex.sportfive.model.matches;

import com.google.gson.annotations.SerializedName;
import com.galvimex.andsportfive.bo.match.Match;

import java.util.Collections;
import java.util.List;

public class AllTeamMatchesContainer {

    @SerializedName("data")
    private List<Match> matchModelList;

    public List<Match> getMatchModelList() {
        if (matchModelList != null) {
            return matchModelList;
        }
        return Collections.emptyList();
    }
}
