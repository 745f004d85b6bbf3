/*
 * Binder interface for a callback object passed to SellaLinService; it declares no calls beyond
 * asBinder. Stub.asInterface turns an IBinder into this type: null stays null, a same-process
 * object attached under DESCRIPTOR is returned as is, and anything else is wrapped in a Proxy that
 * only holds the remote binder.
 */
package sellalin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface SellaLinCallback extends IInterface {
    String DESCRIPTOR = "androidx$core$app$sellalin$ISellaLinBackportCallback".replace('$', '.');

    abstract class Stub extends Binder implements SellaLinCallback {

        public static SellaLinCallback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof SellaLinCallback))) {
                return ((SellaLinCallback) iin);
            }
            return new Proxy(obj);
        }

        private static class Proxy implements SellaLinCallback {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
