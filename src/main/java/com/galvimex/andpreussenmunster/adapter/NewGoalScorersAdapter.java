/*
 * Declares an empty class that has no fields and no methods.
 */
package com.galvimex.andpreussenmunster.adapter;

public class NewGoalScorersAdapter {
}
