/*
 * Reads an update notice from JSON: the server version, download link, description and flag.
 * getAppUrl returns null unless the stored link starts with "http", so a missing link also gives
 * null.
 */
package com.Solvivio.model;

public class AppUpdate extends JsonEntity {

    public AppUpdate(String json) {
        super(json);
    }

    /**
     * 服务端版本号
     */
    public int getAppVersion() {
        return getInt("app_version");
    }

    /**
     * 更新下载地址，不以 http 开头时返回 null
     */
    public String getAppUrl() {
        String appUrl = getString("app_url");
        if (!appUrl.startsWith("http")) {
            appUrl = null;
        }
        return appUrl;
    }

    /**
     * 更新描述
     */
    public String getAppDes() {
        return getString("app_des");
    }

    public boolean isAppFlag() {
        return getBoolean("app_flag");
    }
}
