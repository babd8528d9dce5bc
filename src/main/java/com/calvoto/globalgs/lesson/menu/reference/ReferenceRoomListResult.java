/*
 * Response body for the reference list; Gson fills datas from the JSON field "entitys".
 */
package com.calvoto.globalgs.lesson.menu.reference;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ReferenceRoomListResult extends ApiCommonResult {
    @SerializedName("entitys")
    public ArrayList<ReferenceRoomData> datas;
}
