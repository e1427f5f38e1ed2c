package de.rendavia.common;

import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the user's locales from a configuration.
 */
public class LanguageUtils
{
    /**
     * The configuration's first locale, or the JVM default when it has none.
     */
    public static Locale getDefault(Configuration configuration)
    {
        LocaleList locales = configuration.getLocales();
        return locales.isEmpty() ? Locale.getDefault() : locales.get(0);
    }

    /**
     * The language codes of the configuration's locales, most preferred first, each once.
     */
    public static List<String> getLanguagePreferences(Configuration configuration)
    {
        LocaleList locales = configuration.getLocales();
        List<String> languages = new ArrayList<>();
        for (int i = 0; i < locales.size(); i++)
        {
            String language = locales.get(i).getLanguage();
            if (!languages.contains(language))
                languages.add(language);
        }
        return languages;
    }
}
