/*
 * An immutable pair of the ad app id and key, built from manifest values and passed to
 * loadAdSource.
 */
package com.norneVio;

/** The ad platform's app id and key. */
public class ADSourceParam {
    private final String appId;
    private final String appKey;

    public ADSourceParam(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
