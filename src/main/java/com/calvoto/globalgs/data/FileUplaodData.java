/*
 * A serializable carrier for one upload's file, target URL, form fields and extra rows, passed
 * through an Intent to the upload service.
 */
package com.calvoto.globalgs.data;

import com.calvoto.globalgs.network.multipart.MultiUploadConfiguration;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * One upload handed from MultiUploadConfiguration.uploadData to FileUplaodService as the
 * "uploadData" extra; the service copies it into a FileUploader.UploadRequest. uploadData (an
 * activity's inner object) and progressLayout (a view) can't be serialized: they are transient.
 */
public class FileUplaodData implements Serializable {
    public File file;
    /**
     * Transient fields come back null after the object is serialized and read back, so the
     * receiving side must not rely on them.
     */
    public transient MultiUploadConfiguration.UploadData uploadData;
    public String url;
    public String filename;
    public Map<String, String> parameters;
    public transient Object progressLayout;
    public ArrayList<HashMap<String, Object>> extraData;
    public boolean uploadFileRemoveKey;
}
