package com.belsafen.item;

import com.google.gson.annotations.SerializedName;

/**
 * A country of the asset coutry.json, whose names are matched in category names to show its flag.
 */
public class Country {

    private String name;
    @SerializedName("name_ar")
    private String nameAr;
    private String code;

    public String getName() {
        return name;
    }

    public String getNameAr() {
        return nameAr;
    }

    public String getCode() {
        return code;
    }
}
