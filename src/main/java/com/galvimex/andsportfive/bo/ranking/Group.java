package com.galvimex.andsportfive.bo.ranking;

import com.google.gson.annotations.SerializedName;

/**
 * Group of a tournament's standing; teams of one group are listed together.
 */
public class Group {

    @SerializedName("id")
    private long id;

    @SerializedName("name")
    private String name;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        // Groups with the same id are equal whatever their names. hashCode folds the id the way
        // Long.hashCode does, to agree with this.
        return o instanceof Group && ((Group) o).id == id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }
}
