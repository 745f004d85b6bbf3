/*
 * Holds the per-app VPN choice as one shared object: the first getInstance call reads the stored
 * mode and package list and lists the installed apps, and later calls get that same object.
 * Screens change selectedIndex and selectedPackages directly, then call save(), which stores both
 * and notifies the registered listeners in the order they were added.
 */
package app.adconfig;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.prefs.SettingsPrefs;

import com.fenrivel.hulopro.SwanApplication;
import com.fenrivel.hulopro.ui.model.SelectedApplicationItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Per-app VPN settings: the mode (selectedIndex 0 all apps, 1 all but selectedPackages, 2 only
 * selectedPackages), the installed apps to pick from and the picked packages. save() stores them
 * in SettingsPrefs and tells the listeners.
 */
public class SettingsManager {

    public interface SettingsListener {
        void onSettingsChanged();
    }

    private static SettingsManager instance;

    public int selectedIndex;
    public List<SelectedApplicationItem> selectedApps = new ArrayList<>();
    public Set<String> selectedPackages = new HashSet<>();

    /**
     * A copy-on-write list, so a listener may add or remove itself inside onSettingsChanged
     * without breaking the loop in save().
     */
    private final List<SettingsListener> listeners = new CopyOnWriteArrayList<>();

    private SettingsManager(Context context) {
        SettingsPrefs prefs = new SettingsPrefs(context);
        selectedIndex = prefs.getInt("settings_app_selector_index");
        String packages = prefs.getString("settings_app_selector_packages");
        // Guards against null and empty text; splitting "" would add one empty package name.
        if (!TextUtils.isEmpty(packages)) {
            selectedPackages.addAll(Arrays.asList(packages.split(",")));
        }
        PackageManager packageManager = context.getPackageManager();
        // Flags 0 asks for no extra details per app; the sort relies on SelectedApplicationItem's
        // own ordering.
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            selectedApps.add(new SelectedApplicationItem(packageManager, info));
        }
        Collections.sort(selectedApps);
    }

    /**
     * Synchronized so two threads cannot both build the instance and list the installed apps
     * twice.
     */
    public static synchronized SettingsManager getInstance() {
        if (instance == null) {
            instance = new SettingsManager(SwanApplication.getAppContext());
        }
        return instance;
    }

    public void addListener(SettingsListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    /**
     * Stores the mode and the picked packages, then tells every listener.
     */
    public void save() {
        SettingsPrefs prefs = new SettingsPrefs(SwanApplication.getAppContext());
        prefs.putInt("settings_app_selector_index", selectedIndex);
        // Joined with the same comma the constructor splits on; HashSet order is not kept, so {a,
        // b} may be stored as "b,a".
        prefs.putString("settings_app_selector_packages", TextUtils.join(",", selectedPackages));
        for (SettingsListener listener : listeners) {
            listener.onSettingsChanged();
        }
    }
}
