/*
 * Gson model of an API result whose entity holds one image string. Both fields stay null when
 * absent from the JSON.
 */
package com.calvoto.globalgs.qr;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

public class QRcodeResult extends ApiCommonResult {
    @SerializedName("entity")
    public Entity entity = null;

    public class Entity {
        @SerializedName("image")
        public String image = null;
    };
}
