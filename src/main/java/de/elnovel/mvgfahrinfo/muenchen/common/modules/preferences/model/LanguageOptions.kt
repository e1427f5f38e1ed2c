package de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.RelativeLayout
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.VialogTextView
import java.util.Locale

/**
 * helper class to support multiple languages
 *
 * supports language codes defined via supportedLanguages
 * currently german, english and bavarian
 */
class LanguageOptions {

    /**
     * When useSystemDefault is true the row shows the system default entry without a flag, and
     * language is not displayed.
     */
    class SupportedLanguagesWrapper(val language: LanguageOptions.SupportedLanguages, val useSystemDefault: Boolean) {

        fun getLanguageView(inflater: LayoutInflater, context: Context): View {
            val layout =
                inflater.inflate(R.layout.view_dialog_list_item_language, null)

            if (useSystemDefault) {
                //no flag image
                val imageView = layout.findViewById<View>(R.id.view_list_item_language_flag) as ImageView
                imageView.visibility = View.GONE
                // system default headline
                val headline = layout.findViewById<View>(R.id.view_list_item_language_headline) as VialogTextView
                headline.setText(R.string.settings_language_use_system_default)
            } else {
                //flag image
                val imageView = layout.findViewById<View>(R.id.view_list_item_language_flag) as ImageView
                val languageFlagResId = LanguageOptions.returnLanguageFlagResId(language)
                imageView.setImageResource(languageFlagResId)

                //headline
                val headline = layout.findViewById<View>(R.id.view_list_item_language_headline) as VialogTextView
                headline.text = returnLanguageString(context, language)

            }
            // set view size
            val scale = context.resources.displayMetrics.density
            // Converts dp to px, rounding to nearest. At density 3.0, 175 dp gives 525 px and 50
            // dp gives 150 px.
            val widthPx = (175 * scale + 0.5f).toInt()
            val heightPx = (50 * scale + 0.5f).toInt()
            val elementLayout = RelativeLayout.LayoutParams(widthPx, heightPx)
            val elementViewLayoutParams = AbsListView.LayoutParams(elementLayout)
            layout.layoutParams = elementViewLayoutParams

            return layout
        }

    }

    /**
     * store selected language
     */
    private var language = SupportedLanguages.GERMAN
    /**
     * A new instance follows the system default; language stays GERMAN until set.
     */
    private var useSystemDefault: Boolean = true

    /**
     * Constructor for LanguageOptions object
     */
    constructor()

    /**
     * Copies both the language and the system default choice from the selected list row.
     */
    constructor(wrapper: LanguageOptions.SupportedLanguagesWrapper) : this() {
        this.language = wrapper.language
        this.useSystemDefault = wrapper.useSystemDefault
    }

    /**
     * helper class to determine all enabled/usable languages
     *
     * GERMAN, ENGLISH, BAVARIAN
     */
    enum class SupportedLanguages private constructor(val langCode: String, val langShort: String, val flagDrawableResId: Int) {
        GERMAN("de", "de", R.drawable.flag_german),
        ENGLISH("en", "en", R.drawable.flag_english),
        /**
         * The code "de_HM" holds an underscore, so returnLanguageLocale builds Locale("de", "HM")
         * from it.
         */
        BAVARIAN("de_HM", "by", R.drawable.flag_bavarian);

    }

    /**
     * store a language in this object
     *
     * @param language selected/chosen language
     */
    fun setLanguage(language: SupportedLanguages) {
        this.language = language
    }

    /**
     * convert stored languageString to SupportedLanguages enumeration and set
     * global selected language
     *
     * @param language selected/chosen language
     */
    fun setLanguage(language: String?) {
        if(language == null) {
            // With no stored value, only a system language of "en" picks ENGLISH; every other
            // system language falls back to GERMAN.
            this.language = if (Locale.getDefault().language == "en") {
                SupportedLanguages.ENGLISH
            } else {
                SupportedLanguages.GERMAN
            }
            return
        }

        // Expects the enum constant names, case-sensitive; any other string selects GERMAN.
        when (language) {
            "ENGLISH" -> this.language = SupportedLanguages.ENGLISH
            "BAVARIAN" -> this.language = SupportedLanguages.BAVARIAN
            "GERMAN" -> this.language = SupportedLanguages.GERMAN
            else -> this.language = SupportedLanguages.GERMAN
        }
    }


    val languageSafe: SupportedLanguages
        get () {
            val language = returnCurrentLanguage()
            val isSystemGerman = "de" == Locale.getDefault().language
            // A stored GERMAN becomes ENGLISH when the system language is not "de". ENGLISH and
            // BAVARIAN are returned unchanged, and useSystemDefault is not consulted.
            return if (language == SupportedLanguages.GERMAN && !isSystemGerman) {
                SupportedLanguages.ENGLISH
            } else {
                language
            }
        }

    /**
     * check if language provided is stored language
     *
     * @param language language to check
     * @return true, if language provided is stored language
     */
    fun isSelectedLanguage(language: SupportedLanguages): Boolean {
        return this.language === language
    }

    /**
     * return stored language
     *
     * @return stored language
     */
    fun returnCurrentLanguage(): SupportedLanguages {
        return language
    }

    /**
     * get stored language in returnable language locale
     *
     * @return language as return language locale
     */
    fun returnSelectedLanguageLocale(): Locale {
        return returnLanguageLocale(language)
    }

    fun setUseSystemDefault(useSystemDefault: Boolean) {
        this.useSystemDefault = useSystemDefault
    }

    fun useSystemDefault(): Boolean {
        return useSystemDefault
    }

    companion object {

        /**
         * get flag resource id by language
         *
         * @param language language to get flag res id for
         * @return res id of provided language
         */
        fun returnLanguageFlagResId(language: SupportedLanguages): Int {

            return language.flagDrawableResId
        }

        /**
         * get return language list
         *
         * @return return language list
         */
        fun returnLanguageList(): Array<SupportedLanguagesWrapper> {
            // Every row has useSystemDefault false, so the system default entry is not part of
            // this list.
            val languages = SupportedLanguages.values()

            val returnList = ArrayList<SupportedLanguagesWrapper>()

            for (language in languages) {
                returnList.add(SupportedLanguagesWrapper(language, false))
            }
            return returnList.toTypedArray()
        }


        /**
         * convert SupportedLanguages enum language to corresponding return
         * language locale
         *
         * @param language convert this language to return language locale
         * @return returnLanguage locale
         */
        fun returnLanguageLocale(language: SupportedLanguages): Locale {

            val langCode = when(language){
                SupportedLanguages.GERMAN -> SupportedLanguages.GERMAN.langCode
                SupportedLanguages.ENGLISH -> SupportedLanguages.ENGLISH.langCode
                SupportedLanguages.BAVARIAN -> SupportedLanguages.BAVARIAN.langCode
            }
            // Splits on "_" into language and country, e.g. "de_HM" gives Locale("de", "HM"). A
            // code without an underscore, e.g. "en", gives Locale("en").
            if (langCode.contains("_")) {

                val strArray: Array<String> = langCode.split("_".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                return Locale(strArray[0], strArray[1])

            }
            return Locale(langCode)
        }

        /**
         * description of return language
         *
         * @param context context
         * @param language language
         * @return language description
         */
        fun returnLanguageString(context: Context, language: SupportedLanguages): String {
            return when (language) {
                SupportedLanguages.GERMAN -> context.getString(R.string.settings_language_german)
                SupportedLanguages.ENGLISH -> context.getString(R.string.settings_language_english)
                SupportedLanguages.BAVARIAN -> context.getString(R.string.settings_language_bavarian)
            }
        }

        /**
         * return the index of a provided language in all supported languages
         *
         * @param language the language
         * @return the index of language in supportedLanguages, -1 if not in the list
         */
        fun returnIndexInSupportedLanguageList(language: SupportedLanguages): Int {
            // The index equals the constant's ordinal. Every enum value is in values(), so -1 is
            // never returned for a non-null argument.
            val languageArray = SupportedLanguages.values()

            for (i in languageArray.indices) {
                if (language == languageArray[i]) {
                    return i
                }
            }
            return -1
        }

        /**
         * return index of language in list of supported return languages
         *
         * @param locale the language to look for
         * @return index in list
         */
        fun returnIndexInSupportedLanguageList(locale: Locale): Int {
            val languages = SupportedLanguages.values()

            // The first match wins. BAVARIAN's locale language is also "de", so any German locale
            // returns GERMAN's index and never BAVARIAN's.
            for (i in languages.indices) {
                val localeLanguage = locale.language
                val supportedLanguage = returnLanguageLocale(languages[i]).language
                // This is a prefix match on the language only. An empty locale language matches
                // nothing and yields -1.
                if (localeLanguage.startsWith(supportedLanguage)) {
                    return i
                }
            }
            return -1
        }
    }
}
