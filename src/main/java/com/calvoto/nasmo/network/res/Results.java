/*
 * Gson top-level model whose "result" field wraps a single Result.
 */
package com.calvoto.nasmo.network.res;

import com.google.gson.annotations.SerializedName;

public class Results {
    @SerializedName("result")
    public Result result;
}
