/*
 * Wraps a Gson-parsed squad response whose "data" object holds players, officials and an image,
 * and exposes them through null-tolerant getters. Each public method delegates to the nested
 * SquadData and falls back to an empty list, or to null for the image, when "data" was absent.
 * Position filtering scans the whole player list on every call.
 */
package com.galvimex.sportfive.model.squad;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SquadContainer {

    @SerializedName("data")
    private SquadData squadData;

    public List<SquadModel> getSquadList() {
        return squadData != null ? squadData.getSquadList() : Collections.emptyList();

    }

    /**
     * Returns players whose position equals the argument; a null position matches only players
     * with a null position, since TextUtils.equals treats two nulls as equal.
     */
    public List<SquadModel> getSquadPositionsList(String position) {
        return squadData != null ? squadData.getSquadPositionsList(position) : Collections.emptyList();
    }

    public List<SquadModel> getOfficialsList() {
        return squadData != null ? squadData.getOfficialsList() : Collections.emptyList();
    }

    public SquadImage getImage() {
        return squadData != null ? squadData.getImage() : null;
    }

    private class SquadData {
        @SerializedName("players")
        private List<SquadModel> squadList;

        @SerializedName("officials")
        private List<SquadModel> officialsList;

        @SerializedName("image")
        private SquadImage image;

        public List<SquadModel> getSquadList() {
            return squadList != null ? squadList : Collections.<SquadModel>emptyList();
        }

        public List<SquadModel> getOfficialsList() {
            return officialsList != null ? officialsList : Collections.<SquadModel>emptyList();
        }

        /**
         * Builds a new list on each call, so adding to or removing from the result leaves the
         * parsed player list unchanged.
         */
        List<SquadModel> getSquadPositionsList(String position) {
            final List<SquadModel> players = getSquadList();
            final List<SquadModel> result = new ArrayList<>();
            for (int i = 0; i < players.size(); i++) {
                final SquadModel squadModel = players.get(i);

                if (TextUtils.equals(squadModel.getPosition(), position)) {
                    result.add(squadModel);
                }
            }
            return result;
        }

        public SquadImage getImage() {
            return image;
        }
    }
}
