package com.google.extra.config;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.RequiresApi;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ConfigVigame {
    public static ConfigVigame instance;
    public int appDelayTime;
    public boolean autoFullScreen;
    public int autoProtocol;
    public boolean blackFirst;
    public String company;
    /**
     * Sent as the t parameter of the agreement config request in Agreement.loadConfigFromNet; 0
     * when the XML has no CompanyIndex entry.
     */
    public int companyIndex;
    public boolean copyright;
    public String copyrightNum;
    public String copyrightPerson;
    public boolean debug;
    public int delaySplashAD;
    public boolean fixSpecialScreen;
    public String gameOpenActivity;
    public int healthBottom;
    public boolean healthEnable;
    public int healthColor;
    public boolean ignorePermissionActivity;
    public boolean initialized = false;
    public boolean noSplash;
    public String[] permissions;
    public String publicationNum;
    public String publicationPerson;
    public String registeredNum;
    /**
     * 0 when the XML asks for landscape, 1 for anything else.
     */
    public int screenOrientation;
    public boolean sdk;
    public String splashFile;
    public int splashTime;
    public boolean withSplashAD;
    /**
     * android.util.ArrayMap exists only from KITKAT on, which is why getString checks the SDK
     * level before touching the map.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public ArrayMap<String, String> configVigames = new ArrayMap<>();

    private boolean getBoolean(String value, boolean defaultValue) {
        // Anything but a case-insensitive "true" gives false, so "yes" or "1" switch off a setting
        // whose default is true; only a null or empty value keeps the default.
        return (value == null || value.length() <= 0) ? defaultValue : Boolean.parseBoolean(value);
    }

    // parses a hexadecimal colour value such as FF000000
    private int getHexInt(String value, int defaultValue) {
        // Parsed as a long and then narrowed, so 8-digit values above 7FFFFFFF keep their sign
        // bit: FF000000 becomes -16777216, the same value as the default below (Color.BLACK).
        return (value == null || value.length() <= 0) ? defaultValue : (int) Long.parseLong(value, 16);
    }

    private int getInt(String value, int defaultValue) {
        // Decimal only; a value such as "3000ms" throws NumberFormatException, which the catch in
        // initConfig absorbs, leaving every later setting unassigned.
        return (value == null || value.length() <= 0) ? defaultValue : Integer.parseInt(value);
    }

    private String getString(String key, String defaultValue) {
        // Below KITKAT this always returns the default. A missing key and a null value both give
        // the default, while an empty element yields "" and the typed helpers then fall back to
        // their own defaults.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && getConfigVigames().containsKey(key) && getConfigVigames().get(key) != null) ? getConfigVigames().get(key) : defaultValue;
    }

    public static ConfigVigame getInstance() {
        // Created lazily on the first call; every later caller gets the same instance.
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    public int getAPPDelayTime() {
        return this.appDelayTime;
    }

    public int getAutoProtocol() {
        return this.autoProtocol;
    }

    public String getCompany() {
        return this.company;
    }

    public int getCompanyIndex() {
        return this.companyIndex;
    }

    public ArrayMap<String, String> getConfigVigames() {
        return this.configVigames;
    }

    public String getCopyrightNum() {
        return this.copyrightNum;
    }

    public String getCopyrightPerson() {
        return this.copyrightPerson;
    }

    public int getDelaySplashAD() {
        return this.delaySplashAD;
    }

    public String getGameOpenActivity() {
        return this.gameOpenActivity;
    }

    public int getHealthBottom() {
        return this.healthBottom;
    }

    public int getHealthColor() {
        return this.healthColor;
    }

    public String[] getPermissions() {
        return this.permissions;
    }

    public String getPublicationNum() {
        return this.publicationNum;
    }

    public String getPublicationPerson() {
        return this.publicationPerson;
    }

    public String getRegisteredNum() {
        return this.registeredNum;
    }

    public int getScreenOrientation() {
        return this.screenOrientation;
    }

    public String getSplashFile() {
        return this.splashFile;
    }

    public int getSplashTime() {
        return this.splashTime;
    }

    public void initConfig(Context context) {
        if (this.initialized) {
            return;
        }
        // Set before the asset is opened, so a missing or malformed file is not read again. The
        // fields then keep Java's defaults (false, 0, null) rather than the fallbacks below; for
        // example, withSplashAD stays false instead of true.
        this.initialized = true;
        try (InputStream in = context.getAssets().open("ConfigVigame.xml")) {
            Element documentElement = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
            if (documentElement != null) {
                NodeList childNodes = documentElement.getChildNodes();
                if (childNodes != null) {
                    // Only direct children of the root are stored. The text of nested elements is
                    // merged into their parent's text, and a repeated element name keeps the last
                    // value.
                    for (int i = 0; i < childNodes.getLength(); i++) {
                        // element nodes only
                        if (childNodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                            getConfigVigames().put(childNodes.item(i).getNodeName(), childNodes.item(i).getTextContent());
                        }
                    }
                }
                // The comparison ignores case, so "Landscape" gives 0, while a missing entry or
                // "portrait" gives 1.
                setScreenOrientation(getString("ScreenOrientation", "").equalsIgnoreCase("landscape") ? 0 : 1);
                setDebug(getBoolean(getString("Debug", ""), false));
                setGameOpenActivity(getString("GameOpenActivity", ""));
                setSplashFile(getString("SplashFile", ""));
                setCompany(getString("Company", ""));
                setSDK(getBoolean(getString("IsSDK", ""), false));
                setWithSplashAD(getBoolean(getString("WithSplashAD", ""), true));
                setNoSplash(getBoolean(getString("NoSplash", ""), false));
                setBlackFirst(getBoolean(getString("BlackFirst", ""), false));
                setFixSpecialScreen(getBoolean(getString("FixSpecialScreen", ""), true));
                setCopyright(getBoolean(getString("Copyright", ""), false));
                setAutoFullScreen(getBoolean(getString("AutoFullScreen", ""), true));
                setSplashTime(getInt(getString("SplashTime", ""), 3000));
                // The current value is the fallback, so a delay set through setAPPDelayTime before
                // initConfig survives when the XML has no APPDelayTime entry; otherwise the delay
                // stays 0.
                setAPPDelayTime(getInt(getString("APPDelayTime", ""), getAPPDelayTime()));
                setDelaySplashAD(getInt(getString("DelaySplashAD", ""), 0));
                setCompanyIndex(getInt(getString("CompanyIndex", ""), 0));
                setAutoProtocol(getInt(getString("AutoProtocol", ""), -1));
                setIgnorePermissionActivity(getBoolean(getString("IgnorePermissionActivity", ""), false));
                setHealthEnable(getBoolean(getString("HealthEnable", ""), false));
                setCopyrightPerson(getString("CopyrightPerson", ""));
                setCopyrightNum(getString("CopyrightNum", ""));
                setPublicationNum(getString("PublicationNum", ""));
                setPublicationPerson(getString("PublicationPerson", ""));
                setRegisteredNum(getString("RegisteredNum", ""));
                // A leading # as in "#FF000000" is rejected by Long.parseLong and throws, so
                // HealthBottom and Permissions below are never assigned.
                setHealthColor(getHexInt(getString("HealthColor", ""), Color.BLACK));
                setHealthBottom(getInt(getString("HealthBottom", ""), -1));
                // There are three cases. With no Permissions entry, the two default names are
                // used. An empty entry leaves permissions untouched, null unless set earlier.
                // "A,B" gives {"A","B"}, and because the split does not trim, "A, B" yields " B".
                if (getString("Permissions", null) != null) {
                    String permissionList = getString("Permissions", "");
                    if (!TextUtils.isEmpty(permissionList)) {
                        setPermissions(permissionList.split(","));
                    }
                } else {
                    setPermissions(new String[]{"READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE"});
                }
            }
        } catch (Exception ignored) {
        }
    }

    public boolean isAutoFullScreen() {
        return this.autoFullScreen;
    }

    public boolean isBlackFirst() {
        return this.blackFirst;
    }

    public boolean isCopyright() {
        return this.copyright;
    }

    public boolean isDebug() {
        return this.debug;
    }

    public boolean isFixSpecialScreen() {
        return this.fixSpecialScreen;
    }

    public boolean isHealthEnable() {
        return this.healthEnable;
    }

    public boolean isIgnorePermissionActivity() {
        return this.ignorePermissionActivity;
    }

    public boolean isNoSplash() {
        return this.noSplash;
    }

    public boolean isSDK() {
        return this.sdk;
    }

    public boolean isWithSplashAD() {
        return this.withSplashAD;
    }

    public void setAPPDelayTime(int appDelayTime) {
        this.appDelayTime = appDelayTime;
    }

    public void setAutoFullScreen(boolean autoFullScreen) {
        this.autoFullScreen = autoFullScreen;
    }

    public void setAutoProtocol(int autoProtocol) {
        this.autoProtocol = autoProtocol;
    }

    public void setBlackFirst(boolean blackFirst) {
        this.blackFirst = blackFirst;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCompanyIndex(int companyIndex) {
        this.companyIndex = companyIndex;
    }

    public void setConfigVigames(ArrayMap<String, String> configVigames) {
        this.configVigames = configVigames;
    }

    public void setCopyright(boolean copyright) {
        this.copyright = copyright;
    }

    public void setCopyrightNum(String copyrightNum) {
        this.copyrightNum = copyrightNum;
    }

    public void setCopyrightPerson(String copyrightPerson) {
        this.copyrightPerson = copyrightPerson;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setDelaySplashAD(int delaySplashAD) {
        this.delaySplashAD = delaySplashAD;
    }

    public void setFixSpecialScreen(boolean fixSpecialScreen) {
        this.fixSpecialScreen = fixSpecialScreen;
    }

    public void setGameOpenActivity(String gameOpenActivity) {
        this.gameOpenActivity = gameOpenActivity;
    }

    public void setHealthBottom(int healthBottom) {
        this.healthBottom = healthBottom;
    }

    public void setHealthColor(int healthColor) {
        this.healthColor = healthColor;
    }

    public void setHealthEnable(boolean healthEnable) {
        this.healthEnable = healthEnable;
    }

    public void setIgnorePermissionActivity(boolean ignorePermissionActivity) {
        this.ignorePermissionActivity = ignorePermissionActivity;
    }

    public void setNoSplash(boolean noSplash) {
        this.noSplash = noSplash;
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setPublicationNum(String publicationNum) {
        this.publicationNum = publicationNum;
    }

    public void setPublicationPerson(String publicationPerson) {
        this.publicationPerson = publicationPerson;
    }

    public void setRegisteredNum(String registeredNum) {
        this.registeredNum = registeredNum;
    }

    public void setSDK(boolean sdk) {
        this.sdk = sdk;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    public void setSplashFile(String splashFile) {
        this.splashFile = splashFile;
    }

    public void setSplashTime(int splashTime) {
        this.splashTime = splashTime;
    }

    public void setWithSplashAD(boolean withSplashAD) {
        this.withSplashAD = withSplashAD;
    }
}
