package de.elnovel.mobitick.http

import com.google.gson.reflect.TypeToken

// Type token for the bodyless Unit response of saving settings.
class SaveSettingsTypeToken : TypeToken<Unit>()
