package payment;

/**
 * One step of the billing flow. code and stage both hold the step number; message is the text shown
 * to the user (the builder's debugMessage) and detail the log text (the builder's message).
 */
public class BillingState {
    public int code;
    public int stage;
    public int responseCode;
    public String message;
    public String detail;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingState state = new BillingState();

        public Builder state(int state) {
            this.state.code = state;
            this.state.stage = state;
            return this;
        }

        public Builder responseCode(int responseCode) {
            state.responseCode = responseCode;
            return this;
        }

        public Builder debugMessage(String debugMessage) {
            state.message = debugMessage;
            return this;
        }

        public Builder message(String message) {
            state.detail = message;
            return this;
        }

        public BillingState build() {
            return state;
        }
    }
}
