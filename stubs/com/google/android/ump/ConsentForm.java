// Stand-in for Google UMP (User Messaging Platform): the consent form, a plain dialog with one
// button; closing it records consent.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        if (activity.isFinishing()) {
            listener.onConsentFormDismissed(new FormError(1, "activity is finishing"));
            return;
        }
        // Shows a one-button dialog whose only way out records consent as obtained. The UMP form
        // also lets the user decline.
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app uses data for ads.")
                .setCancelable(false)
                .setPositiveButton("Agree", (dialog, which) -> {
                    information.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                    listener.onConsentFormDismissed(null);
                })
                .show();
    }
}
