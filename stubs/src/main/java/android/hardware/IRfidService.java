// Stand-in for the handheld vendor's RFID reader service (vendor AIDL, not in android-all): without a reader every call fails with RemoteException.
package android.hardware;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRfidService extends IInterface {
    void start() throws RemoteException;

    void stop() throws RemoteException;

    /** A reader command as hex text; the reply comes to the listener. */
    void sendData(String data) throws RemoteException;

    void listen(IRfidListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IRfidService {
        private static final String DESCRIPTOR = "android.hardware.IRfidService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** The service in this process behind the binder, or, when there is none, a reader that is absent. */
        public static IRfidService asInterface(IBinder binder) {
            if (binder != null) {
                IInterface local = binder.queryLocalInterface(DESCRIPTOR);
                if (local instanceof IRfidService) {
                    return (IRfidService) local;
                }
            }
            return new NoReader();
        }
    }

    /** No RFID reader on this device. */
    class NoReader implements IRfidService {
        private static RemoteException absent() {
            return new RemoteException("no RFID reader on this device");
        }

        @Override
        public void start() throws RemoteException {
            throw absent();
        }

        @Override
        public void stop() throws RemoteException {
            throw absent();
        }

        @Override
        public void sendData(String data) throws RemoteException {
            throw absent();
        }

        @Override
        public void listen(IRfidListener listener) throws RemoteException {
            throw absent();
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
