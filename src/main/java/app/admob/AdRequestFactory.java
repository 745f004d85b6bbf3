package app.admob;

import com.google.android.gms.ads.AdRequest;

/**
 * Builds the ad requests of the SCAR queries.
 */
public class AdRequestFactory {
    public AdRequest buildAdRequest() {
        return new AdRequest.Builder().build();
    }
}
