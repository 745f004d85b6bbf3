package app.data;

import com.bumptech.glide.load.data.HttpUrlFetcher;

import app.model.ModelUrl;

/**
 * Opens the URL's stream over HTTP, with the given connect and read timeout in milliseconds.
 */
public class StreamFetcher extends HttpUrlFetcher {

    public StreamFetcher(ModelUrl url, int timeout) {
        super(url, timeout);
    }
}
