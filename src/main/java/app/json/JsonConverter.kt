package app.json

/** The JSON converter the code creates with JsonConverter(): Gson under this package's name. */
typealias JsonConverter = com.google.gson.Gson
