/*
 * The contract for one form field. A field has a FieldIdent identity, a value it reads and writes,
 * an optional view to focus, an event listener and an action executor, activity results passed on
 * to it, and a set of attributes that identify themselves by a Class. The typed getter returns one
 * attribute by its class.
 */
package de.rendavia.ui.share.form.api;

import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.common.SelfIdentifying;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.form.FieldActionExecutor;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;

import java.util.Collection;

public interface FieldDelegate extends SelfIdentifying<FieldIdent> {

    @NonNull
    @Override
    FieldIdent getIdentifier();

    @Nullable
    View getFocusView();

    @NonNull
    FieldValue getValue();

    void setValue(@NonNull FieldValue value);

    void setEventListener(@NonNull FormEventListener eventListener);

    void setActionExecutor(@NonNull FieldActionExecutor actionExecutor);

    void onActivityResult(int requestCode, int resultCode, @Nullable Intent data);

    @NonNull
    Collection<FieldAttribute> getAttributes();

    void setAttributes(@NonNull Collection<FieldAttribute> attributes);

    void updateAttribute(@NonNull FieldAttribute attribute);

    /**
     * The typed lookup takes the attribute class. The result may be null, so callers check it
     * before use.
     */
    @Nullable
    <T extends FieldAttribute> T getAttribute(@NonNull Class<T> attributeClazz);

}
