/*
 * Holds data in public fields with no logic; code fills and reads the fields directly.
 */
package com.calvoto.globalgs.ultron.data;

/**
 * What the uploadNasmo bridge call asked for (upload URL, video and thumbnail file names) and the
 * answer it hands back to the page.
 */
public class NasmoUploadInfo {
    public String uploadUrl;
    public String nFileName;
    public String tFileName;
    public String result;
}
