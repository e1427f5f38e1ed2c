package de.elnovel.mobitick.usecase

/**
 * Each feedback kind carries a short code, e.g. MEIN_PROFIL is "MP".
 */
enum class FeedBackMarker(val marker: String) {
    /** Feedback markiert als App-Store-Bewertung */
    APPSTORE_BEWERTUNG("ASB"),

    /** Feedback markiert als unter Mein Profil erstellt */
    MEIN_PROFIL("MP")
}
