/*
 * Response body whose JSON "entitys" array becomes a list of NasmoListData, on top of the common
 * API result fields.
 */
package com.calvoto.globalgs.lesson.nasmo;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NasmoGSListResult extends ApiCommonResult {
    @SerializedName("entitys")
    public ArrayList<NasmoListData> datas;
}
