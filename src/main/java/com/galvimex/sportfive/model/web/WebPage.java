/*
 * Holds a page name and its ordered component list from Gson; getComponents gives an empty list
 * for a page without components, so callers can loop without null checks.
 */
package com.galvimex.sportfive.model.web;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

/**
 * Web page of the club (privacy, imprint), made of components.
 */
public class WebPage {

    @SerializedName("name")
    private String name;

    @SerializedName("components")
    private List<WebComponent> components;

    public String getName() {
        return name;
    }

    public List<WebComponent> getComponents() {
        return components != null ? components : Collections.<WebComponent>emptyList();
    }
}
