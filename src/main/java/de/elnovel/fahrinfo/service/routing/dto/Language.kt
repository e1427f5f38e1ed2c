/*
 * A fixed set of three language choices.
 */
package de.elnovel.fahrinfo.service.routing.dto

enum class Language
{
    GERMAN,
    ENGLISH,
    BAVARIAN
}
