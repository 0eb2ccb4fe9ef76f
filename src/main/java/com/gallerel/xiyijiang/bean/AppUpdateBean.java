/*
 * Release record that Gson fills from the reply's data field: version, change text, APK file name
 * and a forced-update flag. It has getters only.
 */
package com.gallerel.xiyijiang.bean;

public class AppUpdateBean {
    private int version;
    private String updateContent;
    private String apkFile;
    private boolean forceUpdate;

    public int getVersion() {
        return version;
    }

    public String getUpdateContent() {
        return updateContent;
    }

    public String getApkFile() {
        return apkFile;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
