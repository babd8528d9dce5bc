/*
 * Response shape for patch calls. It extends the common fields with a nested "results" object
 * whose "result" carries its own status, code and messages.
 */
package com.calvoto.globalgs.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiPatchCommonResult extends ApiCommonResult implements Serializable {
    public class Results{
        @SerializedName("result")
        public Result result;
    }
    /**
     * These fields have no SerializedName annotations, so Gson matches them by their field names.
     */
    public class Result {
        public String status;
        public String code;
        public String codeMessage;
        public String statusMessage;

        @Override
        public String toString() {
            return "code : " + this.code +
                    "codeMessage : " + this.codeMessage;
        }
    }

    @SerializedName("results")
    public Results results;

}
