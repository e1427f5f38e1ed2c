/*
 * Exposes a language string that can be both read and written.
 */
package de.elnovel.mobitick.usecase

interface LanguageProvider {
    var language: String
}
