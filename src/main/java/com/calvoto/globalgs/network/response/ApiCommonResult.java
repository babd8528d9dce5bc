/*
 * Gson-mapped base response holding the status, code and code message shared by API results, and
 * it can be serialized to pass between components.
 */
package com.calvoto.globalgs.network.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiCommonResult implements Serializable {
    @SerializedName("status")
    public String status;
    @SerializedName("code")
    public String code;
    @SerializedName("codeMessage")
    public String codeMessage;

    @Override
    public String toString() {
        // Prints only the code message and code; status is left out.
        return "Api results : \n" +
                "codeMessage : " + this.codeMessage + "\n" +
                "code : " + this.code + "\n";
    }
}
