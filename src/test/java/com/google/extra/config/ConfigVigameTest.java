/*
 * Checks how ConfigVigame.initConfig fills its getters from a ConfigVigame.xml asset. The first
 * test uses the application's own asset. The second builds a temporary archive per case, so each
 * case sees only the XML it supplies. withConfig writes that XML into a zip, registers the zip
 * with a fresh AssetManager through reflection, and wraps the application in a context whose
 * getAssets returns those assets, so initConfig reads nothing else.
 */
package com.google.extra.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ConfigVigameTest {
    @Test
    public void initConfigReadsTheShippedSettings() {
        ConfigVigame config = new ConfigVigame();
        // Reads the asset packaged with the app, so the expected values below are the settings
        // that asset holds, e.g. a white health colour 0xFFFFFFFF and a 20 health bottom.
        config.initConfig(RuntimeEnvironment.getApplication());
        assertEquals(0, config.getScreenOrientation());
        assertEquals(2000, config.getSplashTime());
        assertEquals(1, config.getCompanyIndex());
        assertEquals(-1, config.getAutoProtocol());
        assertEquals(0xFFFFFFFF, config.getHealthColor());
        assertEquals(20, config.getHealthBottom());
        assertTrue(config.isSDK() && config.isHealthEnable() && config.isCopyright());
        assertEquals("com.example.mediation_mimonew.MainActivity", config.getGameOpenActivity());
        assertArrayEquals(new String[]{"READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE"}, config.getPermissions());
    }

    @Test
    public void absentPermissionsGetTheDefaultsAndABadNumberEndsTheRead() throws Exception {
        ConfigVigame config = new ConfigVigame();
        // Only ScreenOrientation and HealthColor are given, so the splash time of 3000, the
        // splash-ad flag and the two-entry permission list below are the defaults for absent keys.
        config.initConfig(withConfig("<ConfigVigame><ScreenOrientation>portrait</ScreenOrientation>"
                + "<HealthColor>FF00FF00</HealthColor></ConfigVigame>"));
        // The text "portrait" maps to 1, while the shipped config yields 0.
        assertEquals(1, config.getScreenOrientation());
        assertEquals(3000, config.getSplashTime());
        assertTrue(config.isWithSplashAD());
        // A colour written as eight hex digits without a prefix, "FF00FF00", comes back as the int
        // 0xFF00FF00.
        assertEquals(0xFF00FF00, config.getHealthColor());
        assertArrayEquals(new String[]{"READ_PHONE_STATE", "WRITE_EXTERNAL_STORAGE"}, config.getPermissions());

        ConfigVigame broken = new ConfigVigame();
        broken.initConfig(withConfig("<ConfigVigame><Copyright>true</Copyright><SplashTime>3s</SplashTime>"
                + "<HealthEnable>true</HealthEnable></ConfigVigame>"));
        assertTrue(broken.isCopyright());
        assertEquals(0, broken.getSplashTime());
        assertFalse(broken.isHealthEnable());
        assertEquals(null, broken.getPermissions());
        assertTrue(broken.initialized);
    }

    /** A context whose assets hold this ConfigVigame.xml. */
    private static Context withConfig(String xml) throws Exception {
        // A temp file in the cache dir, removed with the rest of the test sandbox.
        File apk = File.createTempFile("config", ".apk", RuntimeEnvironment.getApplication().getCacheDir());
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // The entry must sit under assets/ so the asset manager serves it as plain
            // ConfigVigame.xml.
            zip.putNextEntry(new ZipEntry("assets/ConfigVigame.xml"));
            zip.write(xml.getBytes(StandardCharsets.UTF_8));
        }
        // The try block has already closed the zip, so the archive is complete when the asset
        // manager opens it.
        AssetManager assets = AssetManager.class.newInstance();
        // addAssetPath is not public API, so it is reached by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is overridden; every other call still goes to the application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
