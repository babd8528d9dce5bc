/*
 * Wraps a Gson-parsed server response with a code, its message and a results object; getEntity
 * reads the video record from results.data.nasmoInfo.
 */
package com.calvoto.nasmo.network.res;

import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import result.Results;

public class CommonRes implements Serializable {
    @SerializedName("code")
    public String code;
    @SerializedName("codeMessage")
    public String codeMessage;

    @SerializedName("results")
    public Results results;
    public OriginNasmoInfo getEntity() {
        return results.data.nasmoInfo;
    }
}
