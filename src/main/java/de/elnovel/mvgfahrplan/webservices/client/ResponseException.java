package de.elnovel.mvgfahrplan.webservices.client;

import lombok.Getter;
import lombok.Setter;

/**
 * A request that failed: the server answered with an error status, or the request or the answer
 * could not be handled. Holds the status code, the raw error body and the "type" and "title" the
 * server gave in it.
 */
@Getter
@Setter
public class ResponseException extends RuntimeException {

  private int statusCode;
  private String rawBody;
  private String exceptionType;
  private String title;

  // Written out for Kotlin callers: Kotlin's Lombok support applies the build's accessor prefix
  // (lombok.config: m) and so sees no accessor for these fields.
  public int getStatusCode() {
    return statusCode;
  }

  public String getExceptionType() {
    return exceptionType;
  }

  public ResponseException(String message) {
    super(message);
  }

  public ResponseException(String message, Throwable cause) {
    super(message, cause);
  }
}
