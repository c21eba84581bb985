/*
 * Pairs a tournament id with its list of season links, without any parsing.
 */
package com.galvimex.andsportfive.bo.statistic;

import java.util.List;

/**
 * The season links of one tournament.
 */
public class SeasonLinksWithTournametId {

    public final int tournamentId;
    public final List<SeasonLinks> seasonLinks;

    public SeasonLinksWithTournametId(int tournamentId, List<SeasonLinks> seasonLinks) {
        this.tournamentId = tournamentId;
        // The list is kept as passed, not copied.
        this.seasonLinks = seasonLinks;
    }
}
