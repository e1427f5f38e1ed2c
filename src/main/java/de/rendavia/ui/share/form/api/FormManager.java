/*
 * The form-wide counterpart of FieldDelegate. It takes its delegates through setFieldDelegates and
 * looks one up by FieldIdent. Its attribute, listener, executor and activity-result methods mirror
 * the per-field ones, with a FieldIdent selecting the target where one is needed. It also exposes
 * values through FormValues and saves and restores state as a Parcelable.
 */
package de.rendavia.ui.share.form.api;

import android.content.Intent;
import android.os.Parcelable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.ui.share.form.FieldActionExecutor;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

import java.util.Collection;

public interface FormManager extends FormValues {
    @Nullable
    @CheckResult
    FieldDelegate getField(@NonNull FieldIdent field);

    @Nullable
    @CheckResult
    <T extends FieldAttribute> T getAttribute(@NonNull FieldIdent field, @NonNull Class<T> attributeClazz);

    void updateAttribute(@NonNull FieldIdent field, @NonNull FieldAttribute attribute);

    void setFieldDelegates(@NonNull Collection<? extends FieldDelegate> fieldDelegates);

    void setEventListener(@NonNull FormEventListener formEventListener);

    void setActionExecutor(@NonNull FieldActionExecutor actionExecutor);

    /**
     * Unlike updateAttribute, this takes no FieldIdent.
     */
    void updateAttributeAll(@NonNull FieldAttribute attribute);

    void dispatchActivityResult(@NonNull FieldIdent field, int requestCode, int resultCode, @Nullable Intent data);

    Parcelable saveInstanceState();

    void restoreInstanceState(Parcelable savedState);
}
