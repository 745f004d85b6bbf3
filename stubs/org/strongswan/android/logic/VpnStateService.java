// Stand-in for strongSwan's VpnStateService (the VPN engine is not rebuilt here): a bound service
// whose state moves DISABLED -> CONNECTING -> CONNECTED when asked to connect and back to DISABLED
// on disconnect, telling its listeners each time. On each connect it applies the per-app choice of
// SettingsManager: it keeps the allowed / disallowed installed apps it would hand the tunnel.
package org.strongswan.android.logic;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenrivel.hulopro.ui.model.HaloServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import app.adconfig.SettingsManager;

public class VpnStateService extends VpnService {
    public static final AtomicBoolean swVpnServiceRunning = new AtomicBoolean(false);
    public static final AtomicBoolean rayVpnServiceRunning = new AtomicBoolean(false);
    public static final AtomicInteger testNetWorkCount = new AtomicInteger(0);

    public enum State {
        DISABLED, CONNECTING, CONNECTED, DISCONNECTING
    }

    public enum ErrorState {
        NO_ERROR, AUTH_FAILED, PEER_AUTH_FAILED, LOOKUP_FAILED, UNREACHABLE, GENERIC_ERROR,
        PASSWORD_MISSING, CERTIFICATE_UNAVAILABLE
    }

    public interface VpnStateListener {
        void stateChanged();
    }

    public class LocalBinder extends Binder {
        public VpnStateService getService() {
            return VpnStateService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VpnStateListener> listeners = new ArrayList<>();
    private State state = State.DISABLED;
    private ErrorState errorState = ErrorState.NO_ERROR;
    private HaloServer server;
    private final List<String> allowedApplications = new ArrayList<>();
    private final List<String> disallowedApplications = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void registerListener(VpnStateListener listener) {
        listeners.add(listener);
    }

    public void unregisterListener(VpnStateListener listener) {
        listeners.remove(listener);
    }

    public State getState() {
        return state;
    }

    public ErrorState getErrorState() {
        return errorState;
    }

    public HaloServer getServer() {
        return server;
    }

    /** Connects through the v2ray engine to the given server. */
    public void v2rayConnectVpn(Context context, HaloServer server, boolean fromUser) {
        rayVpnServiceRunning.set(true);
        connect(server);
    }

    /** Connects through strongSwan to the server in the profile bundle. */
    public void strongswanConnectVpn(Bundle profile, boolean fromUser) {
        swVpnServiceRunning.set(true);
        Object server = profile == null ? null : profile.getSerializable("action_default_vpn_server");
        connect(server instanceof HaloServer ? (HaloServer) server : null);
    }

    public void disconnect() {
        if (state == State.DISABLED) {
            return;
        }
        setState(State.DISCONNECTING);
        swVpnServiceRunning.set(false);
        rayVpnServiceRunning.set(false);
        setState(State.DISABLED);
    }

    private void connect(HaloServer target) {
        server = target;
        errorState = ErrorState.NO_ERROR;
        setState(State.CONNECTING);
        if (target == null) {
            errorState = ErrorState.GENERIC_ERROR;
            setState(State.DISABLED);
            return;
        }
        applyAppChoice();
        handler.post(() -> {
            if (state == State.CONNECTING) {
                setState(State.CONNECTED);
            }
        });
    }

    /**
     * The per-app mode of SettingsManager: 1 leaves the picked apps out, 2 tunnels only them, 0 all
     * apps. Apps that are not installed are skipped.
     */
    private void applyAppChoice() {
        allowedApplications.clear();
        disallowedApplications.clear();
        SettingsManager settings = SettingsManager.getInstance();
        if (settings.selectedIndex != 1 && settings.selectedIndex != 2) {
            return;
        }
        List<String> target = settings.selectedIndex == 1 ? disallowedApplications : allowedApplications;
        for (String packageName : settings.selectedPackages) {
            try {
                getPackageManager().getPackageInfo(packageName, 0);
                target.add(packageName);
            } catch (PackageManager.NameNotFoundException ignored) {
                // an app that is no longer installed is left out
            }
        }
    }

    /** The apps the tunnel is limited to (mode 2). */
    public List<String> getAllowedApplications() {
        return allowedApplications;
    }

    /** The apps that bypass the tunnel (mode 1). */
    public List<String> getDisallowedApplications() {
        return disallowedApplications;
    }

    private void setState(State newState) {
        state = newState;
        for (VpnStateListener listener : new ArrayList<>(listeners)) {
            listener.stateChanged();
        }
    }
}
