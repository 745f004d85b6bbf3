package app.model;

/**
 * Builds a loader; the given factory supplies the loaders it delegates to.
 */
public interface ModelLoaderFactory {

    ModelLoader build(MultiModelLoaderFactory multiFactory);
}
