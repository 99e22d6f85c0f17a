/*
 * Filled by Gson in DataManager from the "config" object of the settings file. The online flag
 * picks between the API and bundled data. The API key has no setter, so it comes only from that
 * file.
 */
package com.zaldevel.online.model;

/**
 * The app's settings from res/raw/config.json: online (the radio API) or offline (bundled data).
 */
public class ConfigureModel {
    private boolean isOnlineApp;
    private String urlEndPoint;
    private String apiKey;

    public boolean isOnlineApp() {
        return isOnlineApp;
    }

    public void setOnlineApp(boolean onlineApp) {
        isOnlineApp = onlineApp;
    }

    public String getUrlEndPoint() {
        return urlEndPoint;
    }

    public void setUrlEndPoint(String urlEndPoint) {
        this.urlEndPoint = urlEndPoint;
    }

    public String getApiKey() {
        return apiKey;
    }
}
