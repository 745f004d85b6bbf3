/*
 * Supplies one lazily created AdHandler that never shows an ad: canShow always returns false, show
 * does nothing, and the constructor sets the inherited initStatus to 2.
 */
package app.ads2;

import android.content.Context;

import ads.AdCallback;
import ads.AdHandler;
import app.ad.AdBaseView;

public class NoOpAdHandler extends AdHandler {
    private static NoOpAdHandler instance;
    private NoOpAdHandler() {
        super();
        initStatus.set(2);
    }

    public static NoOpAdHandler getInstance() {
        if (instance == null) {
            instance = new NoOpAdHandler();
        }
        return instance;
    }

    public boolean canShow(AdBaseView adView, AdCallback callback) {
        return false;
    }

    @Override
    public void show(Context context, AdBaseView adView) {

    }
}
