package encoding;

import java.util.Base64;

/**
 * Base64 encoding (RFC 4648, no line breaks).
 */
public final class Base64Encoding {

  private Base64Encoding() {
  }

  public static byte[] encode(byte[] data) {
    return Base64.getEncoder().encode(data);
  }
}
