// Stand-in for Google UMP (User Messaging Platform): entry points for the consent state and form.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }

    private static final ConsentInformation INFORMATION = new ConsentInformation();

    public static ConsentInformation getConsentInformation(Context context) {
        return INFORMATION;
    }

    /**
     * Calls the success or failure listener at once, on the caller's thread, before returning. UMP
     * loads the form asynchronously.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener success,
                                       OnConsentFormLoadFailureListener failure) {
        if (INFORMATION.isConsentFormAvailable()) {
            success.onConsentFormLoadSuccess(new ConsentForm(INFORMATION));
        } else {
            failure.onConsentFormLoadFailure(new FormError(3, "no form available"));
        }
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (INFORMATION.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            new ConsentForm(INFORMATION).show(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }
}
