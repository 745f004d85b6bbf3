/*
 * Holds the shared, publicly mutable state of one ad unit: type codes, name, tag, slot, mediation
 * name, level, status, load and failure timing, error text, show count and a callback. The as…
 * methods return this same object cast to AdHolder, MaxAdItem or IronSourceAd when it is an
 * instance of that type, and null otherwise, so callers can branch on the concrete ad kind.
 */
package app.ad;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.AdCallback;
import ads.admob.AdHolder;
import ads.ironsource.IronSourceAd;
import ads.max.MaxAdItem;

public class AdBaseView {

    public int adType = 0;
    public int adSubtype = 0;
    public String adName;
    public String adTag = "";
    public String adSlot;
    public String adMediationType = "none";
    public int level = 0;
    public int adStatus = 0;
    public long loadStartTime = 0;
    public long loadEndTime = 0;
    public long failTime = 0;
    public String errorMessage = "";
    public long showCount = 0;
    public AdCallback adListener;

    @Nullable
    public AdHolder asAdHolder() {
        if (this instanceof AdHolder) {
            return ((AdHolder) this);
        }
        return null;
    }

    @Nullable
    public MaxAdItem asMaxAdItem() {
        if (this instanceof MaxAdItem) {
            return ((MaxAdItem) this);
        }
        return null;
    }

    @Nullable
    public IronSourceAd asIronSourceAd() {
        if (this instanceof IronSourceAd) {
            return ((IronSourceAd) this);
        }
        return null;
    }

    public void setAdListener(AdCallback l) {
        adListener = l;
    }

    @NonNull
    @Override
    public String toString() {
        // hashcode, adType and adMediationType are joined without commas, giving output such as
        // "hashcode=7adType=2adMediationType=none".
        return "AdBaseView{" + "hashcode=" + hashCode() + "adType=" + adType +
                "adMediationType=" + adMediationType +
                ", adName='" + adName + '\'' +
                ", level=" + level +
                ", adStatus=" + adStatus +
                '}';
    }
}
