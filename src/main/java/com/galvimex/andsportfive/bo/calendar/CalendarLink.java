/*
 * Reads a calendar's id and name from a JSON object into final fields, with no further checks or
 * conversion.
 */
package com.galvimex.andsportfive.bo.calendar;

import com.foxykeep.datadroid.helpers.DataUtil;

import org.json.JSONObject;

/**
 * Calendar of the club, by its id.
 */
public class CalendarLink {

    public final long id;
    public final String name;

    public CalendarLink(JSONObject json) {
        this.id = DataUtil.manageLong(json, "id");
        this.name = DataUtil.manageString(json, "name");
    }
}
