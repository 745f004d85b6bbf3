/*
 * Exercises SellaLinService.Stub by hand. It builds the Parcel a proxy would send for
 * registerCallback, passes it to transact, and checks that the implementation receives a callback
 * backed by the same binder object.
 */
package sellalin;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.IBinder;
import android.os.Parcel;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellaLinServiceTest {

    @Test
    public void stubAnswersRegisterCallbackThroughAParcel() throws Exception {
        AtomicReference<SellaLinCallback> registered = new AtomicReference<>();
        SellaLinService.Stub service = new SellaLinService.Stub() {
            @Override
            public void registerCallback(SellaLinCallback callback) {
                registered.set(callback);
            }
        };
        SellaLinCallback.Stub callback = new SellaLinCallback.Stub() {
            @Override
            public IBinder asBinder() {
                return this;
            }
        };

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            // Writes the interface token first and then the callback binder, in the order the stub
            // is expected to read them back.
            data.writeInterfaceToken(SellaLinService.DESCRIPTOR);
            data.writeStrongBinder(callback);
            // Rewinds the parcel so that transact reads it from the start rather than from the end
            // of the writes.
            data.setDataPosition(0);
            assertTrue(service.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0));
            assertSame(callback, registered.get().asBinder());
        } finally {
            data.recycle();
            reply.recycle();
        }
    }
}
