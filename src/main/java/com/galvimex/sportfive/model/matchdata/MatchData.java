/*
 * Bundles a Configuration with a list of MatchEvent records. The constructor computes the largest
 * elapsed event time once, so callers can read it without scanning the list again.
 */
package com.galvimex.sportfive.model.matchdata;

import com.galvimex.andsportfive.bo.Configuration;
import com.galvimex.andsportfive.bo.match.MatchEvent;

import java.util.Collections;
import java.util.List;

public class MatchData {

    private List<MatchEvent> matchEventList;

    private Configuration mConfiguration;

    /**
     * Starts at 0, so it stays 0 for a null or empty list and ignores negative elapsed values. For
     * example, events at 12, 45 and 90 give 90.
     */
    private int maxEventTime = 0;

    public MatchData() {
        mConfiguration = new Configuration();
        matchEventList = Collections.emptyList();
    }

    public MatchData(Configuration configuration, List<MatchEvent> matchEventList) {
        mConfiguration = configuration;
        // A null list leaves matchEventList null, and getMatchEvent then returns an empty list in
        // its place.
        if (matchEventList != null) {
            this.matchEventList = matchEventList;
            for (MatchEvent matchEvent : matchEventList) {
                if (matchEvent.event_elapsed > maxEventTime) {
                    maxEventTime = matchEvent.event_elapsed;
                }
            }
        }
    }

    public List<MatchEvent> getMatchEvent() {
        if (matchEventList != null) {
            return matchEventList;
        }
        return Collections.emptyList();
    }

    public int getMaxEventTime() {
        return maxEventTime;
    }

    public Configuration getConfiguration() {
        return mConfiguration;
    }
}
