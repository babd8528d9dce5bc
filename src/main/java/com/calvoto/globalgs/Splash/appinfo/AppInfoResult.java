/*
 * Models the version-check response: Gson fills entity, and the two getters read the maintenance
 * flag and the version info so that callers need not check for a missing entity.
 */
package com.calvoto.globalgs.Splash.appinfo;

import com.calvoto.globalgs.network.response.ApiCommonResult;
import com.google.gson.annotations.SerializedName;

/**
 * Response of apps/newgdr/app/version:
 * {"status", "code", "codeMessage", "entity": {"serverCheck": true|false,
 * "versionInfo": {"recent": "x.y.z", "forceUpdate": "x.y.z"}}}.
 */
public class AppInfoResult extends ApiCommonResult {
    @SerializedName("entity")
    public Entity entity = null;

    public class Entity {
        /** True while the server is under maintenance. */
        @SerializedName("serverCheck")
        public boolean serverCheck;
        @SerializedName("versionInfo")
        public AppInfoData versionInfo = null;
    }

    /**
     * A missing entity reads as false, the same as a server that is not under maintenance.
     */
    public boolean isServerCheck() {
        return entity != null && entity.serverCheck;
    }

    /**
     * Null when either entity or its versionInfo is absent.
     */
    public AppInfoData getVersionInfo() {
        return entity == null ? null : entity.versionInfo;
    }
}
