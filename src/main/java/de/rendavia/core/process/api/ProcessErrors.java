/*
 * Contract for exposing the error responses a process holds.
 */
package de.rendavia.core.process.api;

import de.rendavia.core.model.error.ErrorResponseDto;

import java.util.List;

public interface ProcessErrors {

    List<ErrorResponseDto> getErrors();
}
