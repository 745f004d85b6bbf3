/*
 * Holds the SDK's ad info and last error for one IronSource ad, written by the listeners.
 */
package ads.ironsource;

import app.ad.AdBaseView;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.logger.IronSourceError;

public class IronSourceAd
        extends AdBaseView {
    public AdInfo adInfo;
    public IronSourceError error;
}
