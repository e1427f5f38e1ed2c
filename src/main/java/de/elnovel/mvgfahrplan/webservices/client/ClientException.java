package de.elnovel.mvgfahrplan.webservices.client;

/**
 * Exception, die den CLient auslöst
 * 
 *
 */
public class ClientException extends Exception {

  /**
   * Konstruktor - Ruft den Superkonstruktor mit der Message weiter
   * 
   * @param message
   */
  public ClientException(String message) {
    // A checked exception. In this client it is thrown only when the form parameters cannot be
    // encoded.
    super(message);
  }

  /**
   * Konstruktor - Ruft den Superkonstruktor mit der Message und Throwable weiter
   * 
   * @param message
   * @param cause
   */
  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }

}
