/*
 * Pairs a match with its broadcasts: the constructor scans the whole given list once and keeps, in
 * order, every entry whose match id equals the match's match_id.
 */
package com.galvimex.sportfive.model.matches;

import com.galvimex.andsportfive.bo.match.Match;

import java.util.ArrayList;
import java.util.List;

/**
 * A match with the TV broadcasts that show it.
 */
public class EPGMatch {

    public final Match match;
    public final List<EPGModel> broadcasts = new ArrayList<>();

    public EPGMatch(Match match, List<EPGModel> epgModels) {
        this.match = match;
        for (EPGModel epgModel : epgModels) {
            if (epgModel.getMatchId() == match.match_id) {
                broadcasts.add(epgModel);
            }
        }
    }
}
