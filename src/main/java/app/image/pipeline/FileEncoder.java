package app.image.pipeline;

import java.io.File;

/**
 * Options are passed with each call, so one encoder can serve writes configured in different ways.
 */
public interface FileEncoder {

    /**
     * Writes the given data to the given file.
     *
     * @param data The data to write.
     * @param file The File to write the data to.
     * @param options The options configured for this write.
     */
    boolean encode(Object data, File file, Options options);
}
