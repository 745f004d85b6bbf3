package ads;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.ad.AdBaseView;
import app.adconfig.ServerManager;

import com.fenrivel.hulopro.SwanApplication;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Base of the ad platform handlers (AdMob, IronSource, the Unity slot). Each handler keeps its
 * units, a normal copy and a VPN copy of each unit, and loads and picks among them.
 */
public class AdHandler {
    /** Platform name. */
    public String platformName = "";

    /** Init state, 2 = done. */
    public final AtomicInteger initStatus = new AtomicInteger(0);

    /** Attached activity. */
    public WeakReference<Activity> contextRef = new WeakReference<>(null);

    /** Configured units. */
    public List<AdBaseView> units = new ArrayList<>();

    /** Normal copies. */
    public final List<AdBaseView> normalAds = new ArrayList<>();

    /** VPN copies. */
    public final List<AdBaseView> vpnAds = new ArrayList<>();

    public final List<AdBaseView> pendingNativeAds = new ArrayList<>();

    /**
     * The VPN copies serve while the VPN is on and AdManager has initialised, the normal ones
     * otherwise.
     */
    private List<AdBaseView> currentAds() {
        if (ServerManager.getInstance().isVpnEnabled() && AdManager.getInstance().initialized.get()) {
            return vpnAds;
        }
        return normalAds;
    }

    public AdBaseView getAd(int[] adTypes) {
        return getAdFromSources(adTypes, new String[]{});
    }

    /**
     * The loaded unit of one of the given types with the highest level, leaving out the given
     * mediation types; null when none is loaded.
     */
    public AdBaseView getAdFromSources(int[] adTypes, String[] platforms) {
        Set<Integer> types = new HashSet<>();
        for (int type : adTypes) {
            types.add(type);
        }
        Set<String> excluded = new HashSet<>();
        Collections.addAll(excluded, platforms);
        AdBaseView best = null;
        for (AdBaseView adItem : currentAds()) {
            if (adItem.adStatus == 2 && types.contains(adItem.adType)
                    && !excluded.contains(adItem.adMediationType)
                    && (best == null || adItem.level > best.level)) {
                best = adItem;
            }
        }
        return best;
    }

    public List<AdBaseView> getAds(int[] adTypes) {
        return getAdsFiltered(adTypes, new String[]{});
    }

    /**
     * A list holding the best loaded unit, or an empty list.
     */
    public List<AdBaseView> getAdsFiltered(int[] adTypes, String[] platforms) {
        List<AdBaseView> ads = new ArrayList<>();
        AdBaseView adItem = getAdFromSources(adTypes, platforms);
        if (adItem != null) {
            ads.add(adItem);
        }
        return ads;
    }

    /**
     * True when a full-screen ad (interstitial, rewarded or app-open) is loaded.
     */
    public boolean hasAd(Context context) {
        return getAd(new int[]{2, 3, 4}) != null;
    }

    public boolean isAdReady(int adType) {
        return getAd(new int[]{adType}) != null;
    }

    public boolean isLoaded() {
        return initStatus.get() == 2;
    }

    public Context getContext() {
        Activity activity = contextRef.get();
        return activity != null ? activity : SwanApplication.getInstance();
    }

    public void attachActivity(AppCompatActivity activity) {
        contextRef = new WeakReference<>(activity);
    }

    /**
     * The resumed activity becomes the one ads load on and show over.
     */
    public void resume(Activity activity) {
        contextRef = new WeakReference<>(activity);
    }

    public void initAdData(List<AdBaseView> data) {
        setUnits(data);
    }

    public void setUnits(List<AdBaseView> data) {
    }

    public void loadAd(Context context, AdBaseView adItem) {
    }

    public void loadNormalAds() {
        for (int i = 0; i < normalAds.size(); i++) {
            loadAd(getContext(), normalAds.get(i));
        }
    }

    public void loadVpnAds() {
        for (int i = 0; i < vpnAds.size(); i++) {
            loadAd(getContext(), vpnAds.get(i));
        }
    }

    /**
     * Loads the copies that currentAds serves; each unit loads only when it is due.
     */
    public void loadAds() {
        if (currentAds() == vpnAds) {
            loadVpnAds();
        } else {
            loadNormalAds();
        }
    }

    public void reload() {
        loadAds();
    }

    /**
     * Drops nothing: every caller uses it to load the units that are due now.
     */
    public void destroy() {
        loadAds();
    }

    public void show(Context context, AdBaseView adView) {
    }
}
