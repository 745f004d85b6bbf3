/*
 * Plain holder of the text, color, underline flag, size, URL and title used to draw and act on a
 * link span. The nested builder's setters each return the builder for chaining. build copies the
 * fields into a new SpanStyle, so one builder can produce several independent styles.
 */
package app.span;

public class SpanStyle {
    public String text;
    public int color;
    /**
     * Left at 0 by the builder, which offers no setter for it; LinkSpan then keeps the paint's own
     * text size.
     */
    public float textSize;
    public boolean underline = false;
    public String url;
    public String title;

    public static class SpanStyleBuilder {
        protected String text;
        protected int color;
        protected float textSize;
        protected boolean underline = false;
        protected String url;
        protected String title;

        public SpanStyleBuilder setText(String text) {
            this.text = text;
            return this;
        }

        public SpanStyleBuilder setColor(int color) {
            this.color = color;
            return this;
        }

        public SpanStyleBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public SpanStyleBuilder setUnderline(boolean underline) {
            this.underline = underline;
            return this;
        }

        public SpanStyleBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SpanStyle build() {
            SpanStyle style = new SpanStyle();
            style.text = text;
            style.color = color;
            style.textSize = textSize;
            style.underline = underline;
            style.url = url;
            style.title = title;
            return style;
        }

    }
}
