/*
 * Helper activity that starts a VPN connection for a server passed in an intent. onCreate binds
 * VpnStateService, and once it is bound, a START_PROFILE intent has its HaloServer wrapped in a
 * bundle. VpnService.prepare then decides whether the system consent screen is shown. The consent
 * result, or an immediate OK when consent already exists, arrives in onActivityResult, which picks
 * a v2ray or strongSwan connect by server protocol and finishes. waitingForResult and savedState
 * carry the pending request across recreation, and failures show VpnNotSupportedDialog, which ends
 * the activity.
 */
package com.fenrivel.hulopro.ui;

import app.util.AnalyticsEvents;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.VpnService;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialogFragment;

import app.adconfig.ServerManager;
import events.VpnPermissionDeniedEvent;
import app.prefs.SettingsPrefs;

import com.fenrivel.hulopro.R;
import com.fenrivel.hulopro.ui.model.HaloServer;

import org.greenrobot.eventbus.EventBus;

import org.strongswan.android.logic.VpnStateService;

public class VpnProfileControlActivity extends AppCompatActivity {

    /**
     * Bundle waiting to be connected once consent is granted; requestVpnPermission sets it and
     * onCreate restores it.
     */
    private Bundle savedState;
    /**
     * True while the system consent screen is open, so a second request only replaces savedState.
     */
    private boolean waitingForResult;
    private VpnStateService vpnService;
    private HaloServer server;
    private boolean serviceBound;
    private final ServiceConnection connection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Casts the binder to VpnStateService.LocalBinder and then processes the current
            // intent; this is the path taken by the intent that created the activity.
            vpnService = ((VpnStateService.LocalBinder)service).getService();
            handleStartAction();
        }

        @Override
        public void onServiceDisconnected(ComponentName name)
        {
            vpnService = null;
        }

    };

    private void handleStartAction() {
        Intent intent = this.getIntent();
        // Intents with any other action are not acted on here.
        if ("org.strongswan.android.action.START_PROFILE".equals(intent.getAction())) {
            loadServerFromIntent(intent);
        }

    }

    /**
     * A missing or null server extra shows a long toast and finishes.
     */
    private void loadServerFromIntent(Intent intent) {
        this.server = null;
        if (intent.hasExtra("org.strongswan.android.VPN_SERVER")) {
            this.server = (HaloServer)intent.getSerializableExtra("org.strongswan.android.VPN_SERVER");
        }

        if (this.server != null) {
            this.connectToServer(this.server);
        } else {
            Toast.makeText(this, R.string.halo_server_not_found, Toast.LENGTH_LONG).show();
            this.finish();
        }
    }
    /**
     * savedState is set before the consent intent is launched so the result handler finds it. A
     * null from prepare means consent was already given, and the result handler is called directly
     * with RESULT_OK. For example, a first launch on a device without consent gets an intent and
     * sets waitingForResult, while a later launch gets null and connects with no screen.
     */
    protected void requestVpnPermission(Bundle bundle) {
        if (waitingForResult) {
            /* ignore this if we're waiting for a result already */
            savedState = bundle;
            return;
        }
        Intent vpnPrepareIntent;
        try {
            // IllegalStateException from prepare shows the lockdown message and
            // NullPointerException the generic not-supported message; in both cases savedState is
            // left unchanged.
            vpnPrepareIntent = VpnService.prepare(this);
        } catch (IllegalStateException ex) {
            VpnNotSupportedDialog.showNotSupportedDialog(this, R.string.vpn_not_supported_during_lockdown);
            return;
        } catch (NullPointerException ex) {
            VpnNotSupportedDialog.showNotSupportedDialog(this, R.string.vpn_not_supported);
            return;
        }
        savedState = bundle;
        if (vpnPrepareIntent != null) {
            try {
                /* start the prepare dialog */
                waitingForResult = true;
                startActivityForResult(vpnPrepareIntent, 0);
            } catch (ActivityNotFoundException ex) {
                VpnNotSupportedDialog.showNotSupportedDialog(this, R.string.vpn_not_supported);
                // Cleared so that a later request can try the consent screen again.
                waitingForResult = false;
            }
        } else {
            /* VPNService already prepared */
            onActivityResult(0, Activity.RESULT_OK, null);
        }
    }
    /**
     * Message-only alert whose text id travels in its fragment arguments, so it survives
     * recreation; both the OK button and a cancel finish the host activity.
     */
    public static class VpnNotSupportedDialog extends AppCompatDialogFragment {

        public static void showNotSupportedDialog(AppCompatActivity activity, int messageId) {
            Bundle args = new Bundle();
            args.putInt("org.strongswan.android.VpnNotSupportedError.MessageId", messageId);
            VpnNotSupportedDialog dialog = new VpnNotSupportedDialog();
            dialog.setArguments(args);
            dialog.show(activity.getSupportFragmentManager(), "Dialog");
        }

        @Override
        public void onCancel(DialogInterface dialog)
        {
            getActivity().finish();
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int messageId = getArguments().getInt("org.strongswan.android.VpnNotSupportedError.MessageId");
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.vpn_not_supported_title)
                    .setMessage(messageId)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            getActivity().finish();
                        }
                    })
                    .create();
        }
    }
    /**
     * Stores the server under action_default_vpn_server, the key onActivityResult reads back.
     */
    public void connectToServer(HaloServer server) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("action_default_vpn_server", server);
        requestVpnPermission(bundle);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // Reset first, so a new request is accepted whatever the outcome.
                waitingForResult = false;
                // savedState is kept with the instance state, so a grant after recreation still
                // connects.
                if (resultCode == Activity.RESULT_OK && savedState != null) {
                    AnalyticsEvents.logVpnGetReady();
                    ServerManager.getInstance().isPending = true;
                    SettingsPrefs prefs = new SettingsPrefs(this);
                    prefs.putBoolean("settings_allow_use_vpn",true);
                    // With no bound service the connection is skipped, yet the flags above are
                    // already set and the activity still finishes.
                    if (vpnService != null) {
                        if (savedState.getSerializable("action_default_vpn_server") instanceof HaloServer) {
                            HaloServer defaultServer = (HaloServer) savedState.getSerializable("action_default_vpn_server");
                            // VL, VL-X and VL-R all take the v2ray path with the server object;
                            // any other protocol, or a bundle without a HaloServer, goes to
                            // strongSwan with the whole bundle.
                            if ("VL".equals(defaultServer.serverProtocol)) {
                                vpnService.v2rayConnectVpn(this, defaultServer, true);
                            } else if ("VL-X".equals(defaultServer.serverProtocol)) {
                                vpnService.v2rayConnectVpn(this, defaultServer, true);
                            } else if ("VL-R".equals(defaultServer.serverProtocol)) {
                                vpnService.v2rayConnectVpn(this, defaultServer, true);
                            } else {
                                vpnService.strongswanConnectVpn(savedState, true);
                            }
                        } else {
                            vpnService.strongswanConnectVpn(savedState, true);
                        }
                    }
                    finish();
                } else {
                    // Showing a dialog fragment fails once state is saved, so in that case the
                    // denial is dropped with no event and no dialog.
                    if (getSupportFragmentManager().isStateSaved())
                    {
                        return;
                    }
                    // Other components can react to the denial through the EventBus event, and the
                    // dialog then ends this activity.
                    EventBus.getDefault().post(new VpnPermissionDeniedEvent());
                    VpnNotSupportedDialog.showNotSupportedDialog(this, R.string.vpn_not_supported_no_permission);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending request so that a consent result delivered after recreation is
            // still matched to its bundle.
            waitingForResult = savedInstanceState.getBoolean("WAITING_FOR_RESULT", false);
            savedState = savedInstanceState.getBundle("PROFILE_BUNDLE");
        }
        Intent service = new Intent(this, org.strongswan.android.logic.VpnStateService.class);
        serviceBound = bindService(service, connection, Service.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds whenever the bind was made, connected or not.
        if (serviceBound) {
            unbindService(connection);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the stored one; if the service is not bound yet,
        // onServiceConnected processes it instead.
        setIntent(intent);
        if (vpnService != null) {
            handleStartAction();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("WAITING_FOR_RESULT", waitingForResult);
        // savedState may be null here and is stored as is.
        outState.putBundle("PROFILE_BUNDLE", savedState);
    }
}
