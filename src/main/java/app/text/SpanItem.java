package app.text;

/**
 * A piece of styled text: its text and whether it reacts to taps.
 */
public interface SpanItem {

    String getText();

    boolean isClickable();
}
