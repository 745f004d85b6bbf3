package refresh;

/**
 * Look of the loading state of a pull-to-refresh view: its layout.
 */
public abstract class LoadingStyle {
    public abstract int getLayoutId();
}
