/*
 * Holds a validation outcome: a validity flag plus per-field and global ValidationResults.
 * Applying it writes an ErrorAttribute for each field result into the FormManager and returns
 * isValid. Eager application updates every field. Lazy application only touches fields whose
 * current ErrorAttribute already reports an error, so it never marks a field that shows no error
 * yet. globalErrors is not written to the form here.
 */
package de.rendavia.ui.share.form.validation

import de.rendavia.core.model.form.ident.FieldIdent
import de.rendavia.core.model.form.validation.ValidationResult
import de.rendavia.ui.share.form.api.FormManager
import de.rendavia.ui.share.form.attribute.ErrorAttribute

data class FormValidationResult @JvmOverloads constructor(
    private val hasError: Boolean = false,
    val results: Map<FieldIdent, ValidationResult> = emptyMap(),
    val globalErrors: List<ValidationResult> = emptyList()
) : FormValidator.Result {

    companion object {
        fun empty(): FormValidationResult =
            FormValidationResult()
    }

    /**
     * Validity depends only on hasError, not on the contents of results or globalErrors, so a
     * default-constructed result is valid.
     */
    override fun isValid(): Boolean = !hasError

    override fun applyLazily(form: FormManager): Boolean =
        apply(this, form, eager = false).let { isValid() }

    override fun applyEagerly(form: FormManager): Boolean =
        apply(this, form, eager = true).let { isValid() }

    private fun apply(result: FormValidationResult, form: FormManager, eager: Boolean) {
        result.results.forEach { (fieldIdent, validationResult) ->
            if (!eager && !fieldIdent.isErrorOnField(form)) return@forEach
            form.updateAttribute(fieldIdent, ErrorAttribute(validationResult))
        }
    }

    private fun FieldIdent.isErrorOnField(form: FormManager): Boolean {
        val errorAttribute = form.getAttribute(this, ErrorAttribute::class.java)
        return errorAttribute != null && errorAttribute.hasError()
    }
}
