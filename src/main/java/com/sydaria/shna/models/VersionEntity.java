/*
 * Carries the minimum and newest app version strings plus the address of the install package. The
 * versions are strings, so any comparison between them has to parse them; this class does none.
 */
package com.sydaria.shna.models;

/**
 * 版本信息。
 */
public class VersionEntity {

    private String min;//最低版本

    private String lastest;//最新版本

    private String appFileName;//安装包地址

    public String getMin() {
        return min;
    }

    public void setMin(String min) {
        this.min = min;
    }

    public String getLastest() {
        return lastest;
    }

    public void setLastest(String lastest) {
        this.lastest = lastest;
    }

    public String getAppFileName() {
        return appFileName;
    }

    public void setAppFileName(String appFileName) {
        this.appFileName = appFileName;
    }
}
