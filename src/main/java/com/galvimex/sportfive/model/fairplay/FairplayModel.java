/*
 * Holds one fair-play table row as Gson reads it: rank, team name, points and the red, yellow and
 * yellow-red card counts, with no accessors or logic.
 */
package com.galvimex.sportfive.model.fairplay;

import com.google.gson.annotations.SerializedName;

/**
 * Row of the fair-play table.
 */
public class FairplayModel {

    @SerializedName("rank")
    private int rank;

    @SerializedName("name")
    private String name;

    @SerializedName("points")
    private int points;

    @SerializedName("red_cards")
    private int redCards;

    @SerializedName("yellow_cards")
    private int yellowCards;

    @SerializedName("yellow_red_cards")
    private int yellowRedCards;
}
