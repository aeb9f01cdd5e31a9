/*
 * Serves localized UI strings, colors and dimensions, plus SDK config values, from the app's
 * assets, all loaded once when the single instance is built. The three XML value files go through
 * a locale-based folder choice that falls back to the base folder, and are parsed into Properties.
 * Config comes from a plain properties file. Getters never throw on a missing source: if a file
 * failed to load, they return the caller's default.
 */
package com.huawei.anyoffice.sdk.res;

import android.content.Context;

import com.huawei.anyoffice.sdk.SDKContext;
import com.huawei.anyoffice.sdk.doc.util.ParseXML;
import com.huawei.anyoffice.sdk.log.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class SdkResourceHelper {
    private final String TAG = getClass().getSimpleName();

    private Properties configsProp;

    private Properties stringsProp;

    private Properties colorsProp;

    private Properties dimensProp;

    /**
     * Holder idiom: class initialization creates the instance on the first getInstance call, so
     * the constructor runs once. The SDK app context must already be set before that call.
     */
    private static class SingletonWrapper {
        public static SdkResourceHelper singlton = new SdkResourceHelper();
    }

    public static SdkResourceHelper getInstance() {
        return SingletonWrapper.singlton;
    }

    private SdkResourceHelper() {
        stringsProp = loadRes("values", "strings.xml");
        colorsProp = loadRes("values", "color.xml");
        dimensProp = loadRes("values", "dimens.xml");
        Context context = SDKContext.getInstance().getAppContext();
        configsProp = new Properties();
        try {
            // If the config file cannot be read, the Properties stays empty rather than null, so
            // getConfig returns defaults.
            configsProp.load(context.getAssets().open("sdkconfig.properties"));
        } catch (IOException e) {
            Log.e(TAG, "Failed to load assets: sdkconfig.properties, e=" + e.toString());
        }
    }

    /**
     * Returns null on any read or parse failure; each getter checks for null and falls back to its
     * default.
     */
    private Properties loadAssetFile(String filename) {
        Context context = SDKContext.getInstance().getAppContext();
        try {
            InputStream is = context.getAssets().open(filename);
            ParseXML parse = new ParseXML();
            parse.parse(is);
            return parse.getProps();
        } catch (IOException e) {
            Log.e(TAG, "Failed to load assets: " + filename + ", e=" + e.toString());
        } catch (SAXException e) {
            Log.e(TAG, "Failed to load assets: " + filename + ", e=" + e.toString());
        } catch (ParserConfigurationException e) {
            Log.e(TAG, "Failed to load assets: " + filename + ", e=" + e.toString());
        }
        return null;
    }

    /**
     * Picks a locale folder from the default locale. Chinese for Macau, Taiwan or Hong Kong uses
     * the -MO folder, other Chinese uses the base folder, Turkish uses -tr, and everything else
     * uses -EN. For example, en_US with strings.xml tries values-EN/strings.xml and drops to
     * values/strings.xml if that folder does not list the file.
     */
    private Properties loadRes(String resFolder, String filename) {
        String path;
        if (Locale.getDefault().getLanguage().contains("zh")) {
            if (Locale.getDefault().getCountry().contains("MO") || Locale.getDefault().getCountry().contains("TW") || Locale.getDefault().getCountry().contains("HK")) {
                path = resFolder + "-MO/";
            } else {
                path = resFolder + "/";
            }
        } else if (Locale.getDefault().getLanguage().contains("tr")) {
            path = resFolder + "-tr/";
        } else {
            path = resFolder + "-EN/";
        }
        if (!hasResourceFile(path, filename)) {
            path = resFolder + "/";
        }
        return loadAssetFile(path + filename);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return (stringsProp != null) ? stringsProp.getProperty(key, defaultValue) : defaultValue;
    }

    public String getColor(String key) {
        return getColor(key, "0xFFFFFF");
    }

    public String getColor(String key, String defaultValue) {
        return (colorsProp != null) ? colorsProp.getProperty(key, defaultValue) : defaultValue;
    }

    public String getDimen(String key) {
        return getDimen(key, "0");
    }

    public String getDimen(String key, String defaultValue) {
        return (dimensProp != null) ? dimensProp.getProperty(key, defaultValue) : defaultValue;
    }

    public String getConfig(String key) {
        return getConfig(key, "");
    }

    public String getConfig(String key, String defaultValue) {
        return (configsProp != null) ? configsProp.getProperty(key, defaultValue) : defaultValue;
    }

    /**
     * Lists the asset folder and matches the file name ignoring case; an empty listing or an
     * IOException counts as absent.
     */
    private boolean hasResourceFile(String subDir, String fileName) {
        try {
            Context context = SDKContext.getInstance().getAppContext();
            String files[] = context.getAssets().list(subDir);
            int len;
            if ((files == null) || (files.length <= 0)) {
                return false;
            }
            len = files.length;
            for (int i = 0; i < len; i++) {
                if (files[i].equalsIgnoreCase(fileName)) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
