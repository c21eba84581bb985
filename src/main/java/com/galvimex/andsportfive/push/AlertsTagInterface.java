package com.galvimex.andsportfive.push;

import java.util.List;

/**
 * Implemented by the application: the push alert topics it offers.
 */
public interface AlertsTagInterface {

    /**
     * Every alert topic the app offers.
     */
    List<String> getAllTags();

    /**
     * Removes from tags what must not be registered.
     */
    void filterRedundantTags(List<String> tags);
}
