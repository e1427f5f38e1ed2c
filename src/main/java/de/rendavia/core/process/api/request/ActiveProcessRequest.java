/*
 * Request contract extended with calls to record a throwable, proceed and report a state update
 * error.
 */
package de.rendavia.core.process.api.request;

public interface ActiveProcessRequest extends ProcessRequest {

    void setThrowable(Throwable t);

    void proceed();

    void notifyStateUpdateError(Throwable throwable);
}
