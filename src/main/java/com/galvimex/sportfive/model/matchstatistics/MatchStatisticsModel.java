/*
 * Holds one team's match statistics as Gson reads them. Each getter walks from stats into the
 * general, offensive or foul group to reach its figure. Any missing group is replaced by a fresh
 * empty object on each call, so its figures read as 0 instead of throwing.
 */
package com.galvimex.sportfive.model.matchstatistics;

import com.google.gson.annotations.SerializedName;

/**
 * Statistics of one team in a match (team_stats.json).
 */
public class MatchStatisticsModel {

    @SerializedName("id")
    private long id;

    /** "home" or "away". */
    @SerializedName("alignment")
    private String alignment;

    @SerializedName("stats")
    private Stats stats;

    public String getAlignment() {
        return alignment;
    }

    /**
     * The fallback is not stored, so each call on a team without stats builds new empty objects,
     * and every percentage and count then comes out as 0.
     */
    private Stats stats() {
        return stats != null ? stats : new Stats();
    }

    /**
     * Percentages are returned exactly as Gson read them, with no scaling or rounding.
     */
    public double getPossession() {
        return stats().general().possession;
    }

    public double getDuelsWon() {
        return stats().general().duelsWonInPercentage;
    }

    public double getAccuracyPasses() {
        return stats().general().accuratePassesInPercentage;
    }

    public int getDuels() {
        return stats().general().duels;
    }

    public int getPasses() {
        return stats().general().passes;
    }

    public int getCorners() {
        return stats().offensive().cornerKicks;
    }

    public int getOffsides() {
        return stats().offensive().offsides;
    }

    public int getShots() {
        return stats().offensive().shots;
    }

    public int getShotsOnGoal() {
        return stats().offensive().shotsOnGoal;
    }

    public int getCrosses() {
        return stats().offensive().crosses;
    }

    /**
     * Stats has no fallback helper for the foul group, so the null check sits here; a missing foul
     * group gives 0 fouls.
     */
    public int getFouls() {
        return stats().foul != null ? stats().foul.foulsCommitted : 0;
    }

    /**
     * Mirrors the stats object of the answer; general() and offensive() hand back empty defaults
     * when their group is absent.
     */
    private static class Stats {
        @SerializedName("general")
        private General general;

        @SerializedName("offensive")
        private Offensive offensive;

        @SerializedName("foul")
        private Foul foul;

        General general() {
            return general != null ? general : new General();
        }

        Offensive offensive() {
            return offensive != null ? offensive : new Offensive();
        }
    }

    /**
     * Figures left out of the JSON keep their Java defaults, 0 or 0.0.
     */
    private static class General {
        @SerializedName("possession")
        private double possession;

        @SerializedName("duels_won_in_percentage")
        private double duelsWonInPercentage;

        @SerializedName("accurate_passes_in_percentage")
        private double accuratePassesInPercentage;

        @SerializedName("duels")
        private int duels;

        @SerializedName("passes")
        private int passes;
    }

    private static class Offensive {
        @SerializedName("shots")
        private int shots;

        @SerializedName("shots_on_goal")
        private int shotsOnGoal;

        @SerializedName("corner_kicks")
        private int cornerKicks;

        @SerializedName("offsides")
        private int offsides;

        @SerializedName("crosses")
        private int crosses;
    }

    private static class Foul {
        @SerializedName("fouls_committed")
        private int foulsCommitted;
    }
}
