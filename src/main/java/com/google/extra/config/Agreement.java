/*
 * Keeps a privacy-policy URL, a user-agreement URL, an integer agreement flag and a contact email
 * in one shared instance, with fixed defaults until a config is read. getInstance fills the fields
 * once from the JSON cached under the MMKV key "dn_agreement". loadConfigFromNet fetches the same
 * JSON from a remote endpoint, overwrites that cache with the raw response and parses it onto the
 * same fields. A listener gets the flag at once if one is already known, otherwise after the
 * response arrives; JSON keys that are absent leave the current values as they are.
 */
package com.google.extra.config;

import android.text.TextUtils;

import com.google.extra.platform.Utils;
import com.google.psoffers.MMKVUtils;
import com.libVigame.VigameReport;

import org.json.JSONException;
import org.json.JSONObject;

public class Agreement {
    /**
     * Means no flag has been read yet; loadConfigFromNet compares against it to decide when to
     * notify its listener.
     */
    public static final int DEFAULT = -1;
    public static final int DEFAULTMUST = 6;
    public static final String EMAIL_DEFAULT = "customer@vendor.example";
    public static final Agreement instance = new Agreement();
    public int agreementFlag = DEFAULT;
    public String email = "";
    public String policyUrl = "https://pro.example/pro/gamePrivate.html";
    public String agreementUrl = "https://pro.example/pro/agreement.html";
    /**
     * loaded turns true once a network response has been stored and stops further requests; either
     * flag being true stops the cache from being read again.
     */
    public boolean loaded = false;
    public boolean loadAttempted = false;

    public interface OnResultListener {
        void onResult(int flag);
    }

    private void loadFromCache() {
        if (this.loaded || this.loadAttempted) {
            return;
        }
        this.loadAttempted = true;
        parseConfig(MMKVUtils.getString("dn_agreement", ""));
    }

    private void parseConfig(String config) {
        if (TextUtils.isEmpty(config)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(config);
            if (json.has("policyUrl")) {
                this.policyUrl = json.getString("policyUrl");
            }
            if (json.has("agreementUrl")) {
                this.agreementUrl = json.getString("agreementUrl");
            }
            if (json.has("agreementFlag")) {
                // Keys are applied in this order, so a non-numeric flag such as "abc" throws
                // NumberFormatException after both URLs are set; the exception is caught before
                // email is read, so the email keeps its old value.
                this.agreementFlag = Integer.parseInt(json.getString("agreementFlag"));
            }
            if (json.has("email")) {
                this.email = json.getString("email");
            }
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public static Agreement getInstance() {
        instance.loadFromCache();
        return instance;
    }

    private void storeConfig(String config) {
        // Set before parsing, so an empty or malformed response still counts as loaded and later
        // loadConfigFromNet calls make no request.
        this.loaded = true;
        MMKVUtils.getMMKV().putString("dn_agreement", config);
        parseConfig(config);
    }

    public int getAgreementFlag() {
        return this.agreementFlag;
    }

    public String getAgreementUrl() {
        return this.agreementUrl;
    }

    public String getEmail() {
        return this.email;
    }

    /**
     * Falls back to EMAIL_DEFAULT when the email is null or empty.
     */
    public String getEmailNoNull() {
        return !TextUtils.isEmpty(this.email) ? this.email : EMAIL_DEFAULT;
    }

    public String getPolicyUrl() {
        return this.policyUrl;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void loadConfigFromNet(final OnResultListener onResultListener) {
        int knownFlag = this.agreementFlag;
        if (knownFlag != DEFAULT && onResultListener != null) {
            onResultListener.onResult(knownFlag);
        }
        if (this.loaded) {
            return;
        }
        // The t parameter is ConfigVigame's company index, which stays 0 unless
        // ConfigVigame.initConfig has run before this call.
        String url = "https://cfg.example/getMmparam/v2?appid=" + Utils.get_appid() + "&cha_id=" + Utils.getChannel();
        VigameReport.net(url + "&pid=" + Utils.get_prjid() + "&t=" + ConfigVigame.getInstance().getCompanyIndex(), new VigameReport.NetResponseCallback() {
            @Override
            public void onResult(String response) {
                // the listener is only told here if no flag was known when it was handed in
                boolean wasUnset = knownFlag == DEFAULT;
                storeConfig(response);
                if (onResultListener != null && wasUnset) {
                    onResultListener.onResult(agreementFlag);
                }
            }
        });
    }
}
