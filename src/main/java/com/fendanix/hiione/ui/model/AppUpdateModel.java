/*
 * Read-only carrier of the server's version reply: version code and name as strings, download
 * link, change log and a force flag.
 */
package com.fendanix.hiione.ui.model;

/**
 * The server's version reply. isForceUpdate: 1 forced, 0 not.
 */
public class AppUpdateModel {

    private String versionCode;
    private String versionName;
    private String downloadUrl;
    private String updateLog;
    /**
     * Kept as an int, not a boolean: test it against 1 rather than treating any non-zero value as
     * forced.
     */
    private int isForceUpdate;

    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getUpdateLog() {
        return updateLog;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }
}
