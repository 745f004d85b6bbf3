/*
 * Binder service interface with one incoming call, registerCallback. Stub attaches itself under
 * DESCRIPTOR when constructed, so a same-process queryLocalInterface finds it. onTransact answers
 * INTERFACE_TRANSACTION with the descriptor and maps FIRST_CALL_TRANSACTION to registerCallback.
 * Any other code goes to Binder's default handling.
 */
package sellalin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SellaLinService extends IInterface {

    String DESCRIPTOR = "androidx$core$app$sellalin$ISellaLinBackportService".replace('$', '.');

    abstract class Stub extends Binder implements SellaLinService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // For call codes, enforceInterface throws a SecurityException when the caller's
            // interface token differs from DESCRIPTOR.
            if (code >= IBinder.FIRST_CALL_TRANSACTION && code <= IBinder.LAST_CALL_TRANSACTION) {
                data.enforceInterface(descriptor);
            }
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case IBinder.FIRST_CALL_TRANSACTION: {
                    // The callback binder read from the parcel is converted by asInterface, so a
                    // null binder reaches registerCallback as null. No reply is written.
                    registerCallback(SellaLinCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    void registerCallback(SellaLinCallback callback);
}
