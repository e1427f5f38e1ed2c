package preferences

/** The IsarCard loader under the name the connection details use. */
typealias IsarCardLoader = app.prefs.IsarCardLoader
