/*
 * Pairs a caught throwable with its error category and turns them into a message for display.
 */
package de.rendavia.ui.model.errors;

import android.content.Context;

import de.rendavia.common.ThrowableUtils;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class ExceptionEvent {
    private Throwable mThrowable;
    private ErrorType mType;

    @Builder
    public ExceptionEvent(final Throwable throwable, final ErrorType type) {
        mThrowable = throwable;
        mType = type;
    }

    /**
     * This resolves the category's string resource, so mType must not be null. Only OTHER appends
     * the formatted throwable, after a blank line.
     */
    public String getFullMessage(final Context context) {
        String message = context.getString(mType.getMessageRes());
        if (mType == ErrorType.OTHER) {
            message += "\n\n" + ThrowableUtils.formatMessage(mThrowable);
        }
        return message;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public ErrorType getType() {
        return mType;
    }
}
