/*
 * Chooses and applies the app's UI language, stored as a language-country tag such as "es-ES".
 * initLanguage reads the saved tag from SettingsPrefs, or uses en-GB when none is saved, and hands
 * it to setLanguage. setLanguage splits the tag with getLanguageFromLocale and
 * getCountryFromLocale, builds a Locale and pushes it into the context's resources. It then saves
 * the tag to SettingsPrefs and ServerManager.language. getLanguageDisplayName turns a tag into a
 * display name.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import app.log.LogUtils;
import app.prefs.SettingsPrefs;
import app.prefs.SubscriptionPrefs;
import app.adconfig.ServerManager;

public abstract class LanguageUtils {

    /**
     * Maps a bare language code to the tag form that getLanguageDisplayName matches, for example
     * "fa" to "fa-IR". It is filled once in the static block.
     */
    private static HashMap languageCodeMap = null;

    static {
        languageCodeMap = new HashMap();
        languageCodeMap.put("en", "en-GB");
        languageCodeMap.put("es", "es-ES");
        languageCodeMap.put("fr", "fr-FR");
        languageCodeMap.put("de", "de-DE");
        languageCodeMap.put("ar", "ar-AR");

        languageCodeMap.put("fa", "fa-IR");
        languageCodeMap.put("my", "my-MM");
        languageCodeMap.put("hi", "hi-IN");
        languageCodeMap.put("ja", "ja-JP");
    }

    /**
     * Matches the whole tag exactly and case-sensitively, so "es-es" or a plain "es" falls through
     * to "English". Empty input and null, which TextUtils.isEmpty catches, also give "English".
     */
    public static String getLanguageDisplayName(String langCountry) {

        if (TextUtils.isEmpty(langCountry)) {

            return "English";
        } else if ("en-GB".equals(langCountry)) {

            return "English";
        } else if ("es-ES".equals(langCountry)) {

            return "Español";
        } else if ("fr-FR".equals(langCountry)) {

            return "Français";
        } else if ("de-DE".equals(langCountry)) {

            return "Deutsch";
        } else if ("ja-JP".equals(langCountry)) {

            return "日本語";
        } else if ("ar-AR".equals(langCountry)) {

            return "اللغة العربية";
        } else if ("en-IN".equals(langCountry)) {

            return "India";
        } else if ("hi-IN".equals(langCountry)) {

            return "हिन्दी";             //(Hin-di)
        } else if ("ru-RU".equals(langCountry)) {

            return "русский";
        } else if ("fa-IR".equals(langCountry)) {

            return "فارسی";
        } else if ("my-MM".equals(langCountry)) {

            return "မြန်မာ";
        }

        return "English";
    }

    /**
     * Applies the stored language, or en-GB when none is stored. The system locale is only logged.
     */
    public static void initLanguage(Context context) {

        String defaultLanguage = "en-GB";

        SettingsPrefs settingsPrefs = new SettingsPrefs(context);
        String currentLanguage = settingsPrefs.getString("settings_language_country");

        new SubscriptionPrefs(context);

        String systemLanguage = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();
        LogUtils.logError("LanguageUtils", "=====current:" + currentLanguage + "=====system:" + systemLanguage);

        if (TextUtils.isEmpty(currentLanguage)) {
            currentLanguage = defaultLanguage;
        }
        LanguageUtils.setLanguage(context, currentLanguage);

        // Language save
        ServerManager.getInstance().language = currentLanguage;
    }

    /**
     * Locale.setDefault changes the process-wide default locale, while updateConfiguration applies
     * the locale only to this context's resources. Failures are swallowed. The choice is kept in
     * SettingsPrefs and ServerManager.language.
     */
    public static void setLanguage(Context context, String langCountry) {

        String language = LanguageUtils.getLanguageFromLocale(langCountry);
        String country = LanguageUtils.getCountryFromLocale(langCountry);

        LogUtils.logError("LanguageUtils", "=====set:" + language + "-" + country);
        try {
            Locale locale = new Locale(language, country);

            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
        } catch (Exception e) {

            ThrowableUtil.ignore(e);
        }
        // The tag is saved even when applying the locale failed, so the stored tag can differ from
        // the locale actually in effect.
        new SettingsPrefs(context).putString("settings_language_country", langCountry);
        ServerManager.getInstance().language = langCountry;
    }

    /**
     * Returns everything after the first hyphen, so "en-GB" gives "GB" and "zh-Hant-TW" gives
     * "Hant-TW". Input without a hyphen gives "GB". A null argument throws NullPointerException.
     */
    public static String getCountryFromLocale(String langCountry) {

        String country = "GB";
        if (langCountry.contains("-")) {

            country = langCountry.substring(langCountry.indexOf("-") + 1);
        }

        return country;
    }

    /**
     * Returns the text before the first hyphen, so "fa-IR" gives "fa" and "-IR" gives "". Input
     * without a hyphen gives "en", taken from Locale.ENGLISH.
     */
    public static String getLanguageFromLocale(String langCountry) {

        String language = Locale.ENGLISH.getLanguage();
        if (langCountry.contains("-")) {

            language = langCountry.substring(0, langCountry.indexOf("-"));
        }

        return language;
    }
}
