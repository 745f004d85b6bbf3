package refresh;

/**
 * Look of the empty state of a pull-to-refresh view: its layout, message view and button.
 */
public abstract class EmptyStyle {
    public abstract int getLayoutId();

    public abstract int getMessageId();

    public abstract int getButtonId();
}
