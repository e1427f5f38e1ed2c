/*
 * Holds the key strings under which BackendRepository stores both settings.
 */
package de.elnovel.mobitick.repository

internal const val SHARED_PREF_BACKEND_AZRUE = "VALVINOR_BACKEND_AZURE"

internal const val SHARED_PREF_BACKEND_AZRUE_PROBABILITY = "VALVINOR_BACKEND_AZURE_PROBABILITY"
