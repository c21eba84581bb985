/*
 * Parses a match-facts JSON object in one pass. The Match built from the same object supplies
 * matchId, tournamentId and seasonId. The first two entries of teams give each side's players, and
 * four arrays give the event lists. Every list is created here even when its JSON is missing, so
 * callers get an empty list rather than null.
 */
package com.galvimex.andsportfive.bo.match;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Match facts of one match: the match, both line-ups (the players of each team) and its goals,
 * cards, substitutions and timetable actions.
 */
public class LiveMatch {

    public final long matchId;
    public final int tournamentId;
    public final int seasonId;
    public final Match match;
    public final List<Player> mTeam1Players;
    public final List<Player> mTeam2Players;
    public final List<MatchEvent> goals;
    public final List<MatchEvent> cards;
    public final List<MatchEvent> substitutions;
    public final List<MatchEvent> timeTableActions;

    public LiveMatch(JSONObject data) {
        this.match = new Match(data);
        this.matchId = match.match_id;
        this.tournamentId = match.fk_tournament_id;
        this.seasonId = match.seasonId;
        // A missing teams array, or one without an object at index 0 or 1, leaves the affected
        // team's list empty.
        JSONArray teams = data.optJSONArray("teams");
        this.mTeam1Players = parsePlayers(teams != null ? teams.optJSONObject(0) : null);
        this.mTeam2Players = parsePlayers(teams != null ? teams.optJSONObject(1) : null);
        this.goals = parseEvents(data.optJSONArray("goals"));
        this.cards = parseEvents(data.optJSONArray("cards"));
        this.substitutions = parseEvents(data.optJSONArray("substitutions"));
        this.timeTableActions = parseEvents(data.optJSONArray("timetable_actions"));
    }

    private static List<Player> parsePlayers(JSONObject team) {
        List<Player> players = new ArrayList<>();
        JSONArray array = team != null ? team.optJSONArray("players") : null;
        // The null check in the loop condition makes a missing array run zero iterations.
        for (int i = 0; array != null && i < array.length(); i++) {
            players.add(new Player(array.optJSONObject(i)));
        }
        return players;
    }

    private static List<MatchEvent> parseEvents(JSONArray array) {
        List<MatchEvent> events = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            events.add(new MatchEvent(array.optJSONObject(i)));
        }
        return events;
    }
}
