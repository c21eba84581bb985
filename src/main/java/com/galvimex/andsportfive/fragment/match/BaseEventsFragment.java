package com.galvimex.andsportfive.fragment.match;

/**
 * Base of the tabs of a match.
 */
public abstract class BaseEventsFragment extends NewBaseEventsFragment {
}
