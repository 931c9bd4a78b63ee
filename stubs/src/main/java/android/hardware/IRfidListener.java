// Stand-in for the handheld vendor's RFID reader callback (vendor AIDL, not in android-all).
package android.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRfidListener extends IInterface {
    /** One reply from the reader, as hex text. */
    void onReport(String data) throws RemoteException;

    abstract class Stub extends Binder implements IRfidListener {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
