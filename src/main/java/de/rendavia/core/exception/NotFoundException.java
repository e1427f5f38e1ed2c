package de.rendavia.core.exception;

/**
 * Unchecked; thrown when a looked-up object, such as a process, does not exist.
 */
public class NotFoundException extends RuntimeException {

    public NotFoundException() {
    }
}
