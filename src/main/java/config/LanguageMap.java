package config;

import java.util.HashMap;

import app.model.ContentSetting;

/**
 * The languages the app offers. Each language's ContentSetting holds its name as key, its locale
 * code as title, its path part (also the language module key) as image URL and its own name as
 * detail; it is marked premium when its module holds ingredient tips (ingredient_benefit).
 */
public final class LanguageMap {
    public static final String[] RTL_LOCALES = {"ar", "fa", "he", "ur"};
    public static final String[] LTR_LOCALES = {"en", "es"};

    /** By locale code. */
    public static final HashMap languages = new HashMap();
    /** By path part. */
    public static final HashMap LANGUAGES = new HashMap();
    /** Language module key to the name of its asset pack. */
    public static final HashMap moduleNames = new HashMap();

    static {
        add(new ContentSetting("English", "en", "english", "English", true, true));
        add(new ContentSetting("Spanish", "es", "spanish", "Español", true, true));
    }

    private LanguageMap() {
    }

    /**
     * Every language goes into all three maps. For Spanish that is "es" in languages, "spanish" in
     * LANGUAGES and "spanish" to "spanish" in moduleNames, since the module key and the asset pack
     * name are both the path part.
     */
    private static void add(ContentSetting language) {
        languages.put(language.getTitle(), language);
        LANGUAGES.put(language.getImageUrl(), language);
        moduleNames.put(language.getImageUrl(), language.getImageUrl());
    }
}
