/*
 * Unchecked exception that carries an optional state string; the no-argument form leaves both the
 * message and the state null.
 */
package de.rendavia.core.payment.process;

public class RegisterRejectedException extends RuntimeException {

    private final String mState;

    public RegisterRejectedException() {
        mState = null;
    }

    public RegisterRejectedException(String state) {
        super("state: " + state);
        mState = state;
    }

    public String getState() {
        return mState;
    }
}
