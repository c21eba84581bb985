/*
 * Reads an event's title and start_date from JSON into final fields; the start date stays the raw
 * string and is not parsed.
 */
package com.galvimex.andsportfive.bo.calendar;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Event of a club calendar.
 */
public class CalendarEvent {

    public final String title;
    public final String startDate;

    public CalendarEvent(JSONObject json) {
        this.title = DataUtil.manageString(json, "title");
        this.startDate = DataUtil.manageString(json, "start_date");
    }
}
