/*
 * Checks form input strings, such as names, address parts, email and phone numbers, against blank,
 * length and pattern rules. Each MValidator pairs a check function, which maps a nullable string
 * to an MValidationResult, with an optional maxLength. The companion holds the private check
 * functions and exposes one ready-made validator per field kind. A check runs its when branches
 * from top to bottom and returns the first match, so blank input gets the empty message before any
 * length or pattern message.
 */
package de.elnovel.mlogin.commons

import android.util.Patterns
import de.elnovel.mlogin.R
import java.util.regex.Pattern

/**
 * check is where the rules run. For every prebuilt validator below that sets maxLength, the value
 * equals the upper length bound in that validator's check.
 */
class MValidator(val check: (String?) -> MValidationResult, val maxLength: Int? = null) {
    companion object {
        /**
         * Inside the brackets, "+-." is a range from plus to dot, so plus, comma, minus and dot
         * are accepted along with digits, parentheses, slash and space. The trailing * lets an
         * empty string match, which is why every phone check rejects blank input first.
         */
        private var regexPhoneString = "^([0-9\\(\\)/ +-.])*$"

        /**
         * Compiled once when the companion is initialised, and shared by the three phone checks.
         */
        private val regexPhonePattern: Pattern = Pattern.compile(regexPhoneString)
        /**
         * Android's built-in email address pattern; matches() requires it to cover the whole
         * untrimmed input.
         */
        private val regexEmailPattern: Pattern = Patterns.EMAIL_ADDRESS

        /**
         * Whitespace-only input counts as empty, so "  " fails with validate_empty while " a "
         * passes.
         */
        private fun isNotEmpty(input: String?): MValidationResult {
            if (input == null || input.isBlank()) {
                return MValidationResult(
                    false,
                    R.string.validate_empty
                )
            }
            return MValidationResult(true)
        }

        /**
         * This check uses isEmpty rather than isBlank, so a string of spaces passes; only null or
         * "" fail.
         */
        private fun isValidCountry(input: String?): MValidationResult {
            return when {
                input == null || input.isEmpty() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                else -> MValidationResult(true)
            }
        }

        /**
         * The title is optional, so null or "" pass. Non-empty input is trimmed and must be 2 to
         * 25 characters long, so "   " fails as too short and " Dr " passes with a length of 2.
         */
        private fun isValidTitle(input: String?): MValidationResult {
            return when {
                input == null || input.isEmpty() -> MValidationResult(true)
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_title_invalid)
                input.trim().length > 25 -> MValidationResult(false, R.string.validate_title_invalid)
                else -> MValidationResult(true)
            }
        }

        /**
         * Required field: blank input fails with the empty message, otherwise the trimmed length
         * must lie in 2..30, so "A" fails and "Al" passes. The family name, street, zip and city
         * checks follow the same shape with their own messages.
         */
        private fun isValidGivenName(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_given_name_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_given_name_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidFamilyName(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_family_name_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_family_name_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidStreet(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_street_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_street_invalid)
                else -> MValidationResult(true)
            }
        }

        /**
         * Optional counterpart of the street rule: null or blank input passes, and any other input
         * must trim to 2..30 characters.
         */
        private fun isValidAddrSuppl(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    true
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_addr_suppl_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_addr_suppl_invalid)
                else -> MValidationResult(true)
            }
        }

        /**
         * A house number is required and its trimmed length may be at most 15, so "12a" passes and
         * a 16-character value fails.
         */
        private fun isValidHouseNr(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 1 -> MValidationResult(false, R.string.validate_housenr_invalid)
                input.trim().length > 15 -> MValidationResult(false, R.string.validate_housenr_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidZip(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_zip_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_zip_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidCity(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_city_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_city_invalid)
                else -> MValidationResult(true)
            }
        }

        /**
         * The blank test comes first and returns the separate email-empty message. Any other input
         * must match the pattern before its length is considered.
         */
        private fun isValidEmail(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_email_empty
                )
                // The raw input is matched, so leading or trailing spaces are part of what the
                // pattern must accept.
                !Companion.regexEmailPattern.matcher(input).matches() -> MValidationResult(
                    false,
                    R.string.validate_email_invalid
                )
                input.trim().length < 2 -> MValidationResult(false, R.string.validate_email_invalid)
                input.trim().length > 320 -> MValidationResult(false, R.string.validate_email_invalid)
                else -> MValidationResult(true)
            }
        }

        /**
         * Length is tested before the pattern, so a 31-digit string fails on length. The mobile,
         * line and fax checks differ only in the message id they return.
         */
        private fun isValidMobilePhoneNumber(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 1 -> MValidationResult(false, R.string.validate_mobile_phone_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_mobile_phone_invalid)
                // Space is in the allowed set, so surrounding spaces still match the pattern; "
                // (030) 123-45 " passes.
                !Companion.regexPhonePattern.matcher(input).matches() -> MValidationResult(false, R.string.validate_mobile_phone_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidLinePhoneNumber(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 1 -> MValidationResult(false, R.string.validate_line_phone_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_line_phone_invalid)
                !Companion.regexPhonePattern.matcher(input).matches() -> MValidationResult(false, R.string.validate_line_phone_invalid)
                else -> MValidationResult(true)
            }
        }

        private fun isValidFaxPhoneNumber(input: String?): MValidationResult {
            return when {
                input == null || input.isBlank() -> MValidationResult(
                    false,
                    R.string.validate_empty
                )
                input.trim().length < 1 -> MValidationResult(false, R.string.validate_fax_phone_invalid)
                input.trim().length > 30 -> MValidationResult(false, R.string.validate_fax_phone_invalid)
                !Companion.regexPhonePattern.matcher(input).matches() -> MValidationResult(false, R.string.validate_fax_phone_invalid)
                else -> MValidationResult(true)
            }
        }

        // Validator

        val notEmptyValidator = MValidator({ input ->
            isNotEmpty(input)
        })
        /**
         * No maxLength is passed here or for notEmptyValidator, so it stays null.
         */
        val countryValidator = MValidator({ input ->
            isValidCountry(input)
        })
        /**
         * Each validator is built once with the companion and shared; its lambda only forwards to
         * the matching private check.
         */
        val titleValidator = MValidator({ input ->
            isValidTitle(input)
        }, 25)
        val givenNameValidator = MValidator({ input ->
            isValidGivenName(input)
        }, 30)
        val familyNameValidator = MValidator({ input ->
            isValidFamilyName(input)
        }, 30)
        val streetValidator = MValidator({ input -> isValidStreet(input) }, 30)
        val houseNrValidator = MValidator({ input ->
            isValidHouseNr(input)
        }, 15)
        val zipValidator = MValidator({ input -> isValidZip(input) }, 30)
        val addrSupplValidator = MValidator({ input ->
            isValidAddrSuppl(input)
        }, 30)
        val cityValidator = MValidator({ input -> isValidCity(input) }, 30)
        /**
         * 320 matches the upper bound in isValidEmail.
         */
        val emailValidator = MValidator({ input ->
            isValidEmail(input)
        }, 320)
        val mobilePhoneNumberValidator = MValidator({ input ->
            isValidMobilePhoneNumber(input)
        }, 30)
        val linePhoneNumberValidator = MValidator({ input ->
            isValidLinePhoneNumber(input)
        }, 30)
        /**
         * Uses the same phone pattern and 30-character bound as the mobile and line validators,
         * differing only in its message id.
         */
        val faxNumberValidator = MValidator({ input ->
            isValidFaxPhoneNumber(input)
        }, 30)

    }
}
