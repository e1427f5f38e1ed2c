package settings

/** The trip search waits for the stored preferences through the same loader (its card is unused). */
typealias PreferencesLoader = app.prefs.IsarCardLoader
