package de.rendavia.core.client.file;

import java.io.File;
import java.io.IOException;

/**
 * Provides access to a resource as a local file.
 */
public interface FileAccessor {

    /**
     * Returns the local file representation of this resource.
     *
     * @return local file representation
     *
     * @throws IOException thrown if accessing the file fails
     */
    File getAsFile() throws IOException;
}
