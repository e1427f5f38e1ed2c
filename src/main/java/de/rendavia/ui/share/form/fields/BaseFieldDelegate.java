/*
 * Manages one form field's attributes and reports its value and focus events. Attributes live in a
 * map keyed by their identifier class. updateAttribute stores an attribute and then runs
 * onUpdateAttribute, which sends error, enabled and focus-error attributes to the subclass hooks
 * or to scrolling. Subclasses supply getFocusView, which is both the scroll target and the
 * starting point of the parent walk that looks for a scroll container. The event listener and the
 * action executor are set from outside and are read whenever a value, focus change or action is
 * reported.
 */
package de.rendavia.ui.share.form.fields;

import android.content.Intent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;

import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.form.FieldActionExecutor;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.api.FormEventListener;
import de.rendavia.ui.share.form.api.attribute.FieldAttribute;
import de.rendavia.ui.share.form.attribute.EnabledAttribute;
import de.rendavia.ui.share.form.attribute.ErrorAttribute;
import de.rendavia.ui.share.form.attribute.FocusErrorAttribute;
import de.rendavia.ui.share.utils.ScrollViewUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFieldDelegate implements FieldDelegate {
    private final FieldIdent mIdentifier;
    /**
     * Holds at most one attribute per identifier class; storing another attribute with the same
     * identifier replaces the earlier one.
     */
    private Map<Class<?>, FieldAttribute> mAttributes = new HashMap<>();

    private FormEventListener mEventListener;
    private FieldActionExecutor mFieldActionExecutor;

    public BaseFieldDelegate(FieldIdent id) {
        mIdentifier = id;
    }

    @Override
    public FieldIdent getIdentifier() {
        return mIdentifier;
    }

    @Override
    public final void updateAttribute(FieldAttribute attribute) {
        // The attribute is stored before the hook runs, so any getAttribute call made during
        // onUpdateAttribute already sees it.
        mAttributes.put(attribute.getIdentifier(), attribute);

        onUpdateAttribute(attribute);
    }

    @Override
    public <T extends FieldAttribute> T getAttribute(Class<T> identifier) {
        //noinspection unchecked
        return (T) mAttributes.get(identifier);
    }

    @Override
    public void setEventListener(FormEventListener listener) {
        mEventListener = listener;
    }


    @Override
    public void setActionExecutor(FieldActionExecutor executor) {
        mFieldActionExecutor = executor;
    }

    @Override
    public Collection<FieldAttribute> getAttributes() {
        // Add and call methods for additional attributes in this field implementation
        List<Class<? extends FieldAttribute>> additionalAttributes = getAdditionalAttributes();
        // With no extra classes this returns the map's live values view; otherwise it builds a new
        // list of the stored values followed by one getAttribute result per extra class.
        if (additionalAttributes.isEmpty()) {
            return mAttributes.values();
        } else {
            List<FieldAttribute> allAttributes = new ArrayList<>(mAttributes.values());
            for (Class<? extends FieldAttribute> clazz : additionalAttributes) {
                allAttributes.add(getAttribute(clazz));
            }
            return allAttributes;
        }
    }

    @Override
    public void setAttributes(Collection<FieldAttribute> fieldAttributes) {
        // Clearing first drops every attribute missing from the new collection. Each remaining
        // attribute then passes through updateAttribute, so the hooks fire in the collection's
        // order.
        mAttributes.clear();

        for (FieldAttribute attribute : fieldAttributes) {
            updateAttribute(attribute);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Implement in inherited methods if needed
    }

    /**
     * Defaults to empty, so getAttributes returns only the stored attributes unless a subclass
     * overrides this.
     */
    protected List<Class<? extends FieldAttribute>> getAdditionalAttributes() {
        return Collections.emptyList();
    }

    protected abstract void onErrorChanged(ValidationResult result);

    protected abstract void onEnabledChanged(boolean enabled);


    public FormEventListener getEventListener() {
        return mEventListener;
    }

    /**
     * Returns true when the attribute type was handled and false for unknown types, so an override
     * can accept further types on top of these.
     */
    protected boolean onUpdateAttribute(FieldAttribute attribute) {
        if (attribute instanceof FocusErrorAttribute) {
            ErrorAttribute errorAttribute = getAttribute(ErrorAttribute.class);
            // Scrolls only if a stored ErrorAttribute currently reports an error and once() is
            // true. With no ErrorAttribute stored, a focus-error attribute does nothing.
            if (errorAttribute != null && errorAttribute.hasError() && ((FocusErrorAttribute) attribute).once()) {
                scrollToField();
            }
        } else if (attribute instanceof ErrorAttribute) {
            onErrorChanged(((ErrorAttribute) attribute).getError());
        } else if (attribute instanceof EnabledAttribute) {
            onEnabledChanged(((EnabledAttribute) attribute).isEnabled());
        } else {
            // Unknown Attribute
            return false;
        }

        return true;
    }

    private void scrollToField() {
        // The whole parent chain is searched for a NestedScrollView first. A plain ScrollView is
        // tried only when there is none, and with neither ancestor nothing scrolls.
        NestedScrollView scrollView = findParentScrollView(NestedScrollView.class);
        if (scrollView != null) {
            ScrollViewUtils.smoothScrollToView(scrollView, getFocusView());
        } else {
            ScrollView fallbackScrollView = findParentScrollView(ScrollView.class);
            if (fallbackScrollView != null) {
                ScrollViewUtils.smoothScrollToView(fallbackScrollView, getFocusView());
            }
        }
    }

    /**
     * Starts at the focus view's direct parent and returns the nearest ancestor of the requested
     * type, or null once the top of the hierarchy is passed.
     */
    private <T> T findParentScrollView(Class<T> clazz) {
        View view = getFocusView();

        ViewParent parent = view.getParent();
        while (parent != null) {
            if (clazz.isInstance(parent)) {
                return clazz.cast(parent);
            }
            parent = parent.getParent();
        }

        return null;
    }

    public void executeAction(Action action, int requestCode) {
        // Passes this field's identifier, the action and the request code to the executor given
        // through setActionExecutor.
        mFieldActionExecutor.executeAction(mIdentifier, action, requestCode);
    }

    protected void notifyValueChanged(FieldValue newValue) {
        FormEventListener listener = getEventListener();
        // With no listener attached, for example after the form manager detaches it, the change is
        // not reported anywhere.
        if (listener != null) {
            listener.onFieldValueChanged(mIdentifier, newValue);
        }
    }

    protected void notifyFocusChanged(boolean focused) {
        FormEventListener listener = getEventListener();
        if (listener != null) {
            listener.onFieldFocusChanged(mIdentifier, focused);
        }
    }
}
