package streams;

import org.apache.commons.io.IOUtils;

/**
 * Stream helpers (toByteArray, copy): the ones of commons-io.
 */
public class StreamUtil extends IOUtils {
}
