package com.galvimex.sportfive.model.coupons;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The club's files (coupons), by name and address.
 */
public class CouponsContainer {

    /**
     * Gson fills this from the "data" array. It is null when the answer has none.
     */
    @SerializedName("data")
    private List<Coupon> coupons;

    public static class Coupon {
        @SerializedName("name")
        private String name;

        @SerializedName("url")
        private String url;
    }
}
