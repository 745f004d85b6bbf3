package app.model;

/**
 * Returns the loader registered for a model class and a data class.
 */
public interface MultiModelLoaderFactory {

    ModelLoader build(Class<?> modelClass, Class<?> dataClass);
}
