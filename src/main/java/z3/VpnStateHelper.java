/*
 * Binds a screen to the VPN state service. bind() asks for the binding, the connection callbacks
 * store or clear the service reference before notifying the listener, and unbind() releases the
 * binding only if bindService had succeeded. getService() returns whatever the callbacks last
 * stored.
 */
package z3;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.strongswan.android.logic.VpnStateService;

/**
 * Binds VpnStateService for a screen and tells its listener when the service comes and goes.
 * getService() is null until the binding is made.
 */
public class VpnStateHelper {

    public interface StateListener {
        void onServiceConnected();

        void onServiceDisconnected();
    }

    private final Context context;
    private final StateListener listener;
    private VpnStateService service;
    /**
     * True only when bindService reported success, so unbind never calls unbindService on a
     * connection that was not bound.
     */
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            // The reference is stored before the listener runs, so the listener can call
            // getService() right away.
            service = ((VpnStateService.LocalBinder) binder).getService();
            listener.onServiceConnected();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            listener.onServiceDisconnected();
        }
    };

    public VpnStateHelper(Context context, StateListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void bind() {
        bound = context.bindService(new Intent(context, VpnStateService.class), connection, Context.BIND_AUTO_CREATE);
    }

    public void unbind() {
        if (bound) {
            context.unbindService(connection);
            bound = false;
        }
        // Cleared even when nothing was bound, because Android does not call onServiceDisconnected
        // on a normal unbind.
        service = null;
    }

    public VpnStateService getService() {
        return service;
    }
}
