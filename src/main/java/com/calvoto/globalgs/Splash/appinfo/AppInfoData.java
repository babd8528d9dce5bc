/*
 * Carries the two version strings that Gson fills from the versionInfo object of the version
 * response.
 */
package com.calvoto.globalgs.Splash.appinfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The app versions the server asks for: recent is the recommended version, forceUpdate the lowest
 * version that may still run. Either may be null or empty.
 */
public class AppInfoData implements Serializable {
    /**
     * The SerializedName keys must match the server's JSON, so the Java fields may be renamed
     * without breaking parsing.
     */
    @SerializedName("recent")
    public String recent;
    @SerializedName("forceUpdate")
    public String forceUpdate;
}
