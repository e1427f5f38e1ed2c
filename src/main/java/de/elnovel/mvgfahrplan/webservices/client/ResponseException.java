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

  public ResponseException(String message) {
    super(message);
  }

  public ResponseException(String message, Throwable cause) {
    super(message, cause);
  }
}
