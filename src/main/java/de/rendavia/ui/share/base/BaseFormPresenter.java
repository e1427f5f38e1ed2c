package de.rendavia.ui.share.base;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.form.api.FormManager;
import de.rendavia.ui.share.form.validation.DefaultFormValidator;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Inject;

/**
 * Base presenter for all 'Form' pages.
 *
 */
public abstract class BaseFormPresenter<V extends FormManagerView> extends BasePresenter<V>
    implements FormEventListener {

    private FormValidator mFormValidator;

    public BaseFormPresenter() {
        final FormValidator.Parameters.ParametersBuilder parameterBuilder = FormValidator.Parameters.builder();
        // Called from the constructor, so subclass overrides run before subclass fields are
        // initialised and must not rely on them.
        configureFormValidator(parameterBuilder);
        mFormValidator = DefaultFormValidator.create(parameterBuilder.build());
    }

    @Inject
    @Override
    public void registerLifecycle(final LifecycleManager lifecycleManager) {
        super.registerLifecycle(lifecycleManager);
    }

    @Override
    public void onFieldFocusChanged(final FieldIdent ident, final boolean hasFocus) {
        if (!hasFocus) {
            // Losing focus applies the result eagerly. Value changes apply it only lazily.
            mFormValidator.validateField(getFormManager(), ident).applyEagerly(getFormManager());
        }
    }

    @Override
    public void onFieldValueChanged(final FieldIdent ident, final FieldValue value) {
        mFormValidator.validateField(getFormManager(), ident).applyLazily(getFormManager());
    }

    /**
     * Replaces the validator. The parameters built in the constructor are discarded.
     */
    protected void recreateFormValidator(final FormValidator.Parameters parameterBuilder) {
        mFormValidator = DefaultFormValidator.create(parameterBuilder);
    }

    /**
     * Validates the given values with the configured {@link FormValidator} and applies the result eagerly
     * to the form. The validation rules are set up in
     * {@link BaseFormPresenter#configureFormValidator(FormValidator.Parameters.ParametersBuilder)}.
     *
     * @param formValues FormValues which are to be validated based on the validation rules
     * @return the result of applying the validation to the form
     */
    protected boolean validateForm(final FormValues formValues) {
        return mFormValidator.validate(formValues).applyEagerly(getFormManager());
    }

    protected FormManager getFormManager() {
        // Read from the current view on every call, never cached.
        return getView().getFormManager();
    }

    /**
     * The default adds no validation rules.
     */
    protected void configureFormValidator(final FormValidator.Parameters.ParametersBuilder parametersBuilder) {
    }
}
