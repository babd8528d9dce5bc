/*
 * Gson model that holds the decoded "entity" object of a network result.
 */
package com.calvoto.nasmo.network.res;

import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.google.gson.annotations.SerializedName;

public class Result {
    @SerializedName("entity")
    public OriginNasmoInfo nasmoInfo;
}
