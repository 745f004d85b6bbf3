package refresh;

/**
 * Look of the failure state of a pull-to-refresh view: its layout, message view and button.
 */
public abstract class FailureStyle {
    public abstract int getLayoutId();

    public abstract int getMessageId();

    public abstract int getButtonId();
}
