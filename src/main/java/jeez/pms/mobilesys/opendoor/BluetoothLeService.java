package jeez.pms.mobilesys.opendoor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * Bound service that holds the GATT link to one door lock. OpenDoorBluetoothUtil binds it, calls
 * connect/WriteValue/disconnect/close, and hears back through the broadcasts below: connected,
 * disconnected, "133" (the stack's connect failure status), services discovered (the lock is ready
 * for orders) and data available (the lock's reply bytes under EXTRA_DATA).
 */
public class BluetoothLeService extends Service {
    private static final String TAG = "BluetoothLeService";

    public static final String ACTION_GATT_CONNECTED = "com.example.bluetooth.le.ACTION_GATT_CONNECTED";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    public static final String EXTRA_DATA = "com.example.bluetooth.le.EXTRA_DATA";
    public static final String ACTION_GATT_133 = "133";

    /** Client characteristic configuration descriptor, which switches notifications on. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** Payload of one write at the default ATT MTU of 23. */
    private static final int DEFAULT_PACKAGE_SIZE = 20;

    private final IBinder mBinder = new LocalBinder();
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private BluetoothGattCharacteristic mWriteCharacteristic;
    /** Packages still to be written; the next one goes out when the lock acknowledges the last. */
    private final LinkedList<byte[]> mWriteQueue = new LinkedList<byte[]>();
    private boolean mWriting = false;

    public class LocalBinder extends Binder {
        public BluetoothLeService getService() {
            return BluetoothLeService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        close();
        return super.onUnbind(intent);
    }

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (status == 133) {
                broadcastUpdate(ACTION_GATT_133);
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                broadcastUpdate(ACTION_GATT_CONNECTED);
                Log.i(TAG, "Connected, discovering services");
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                synchronized (mWriteQueue) {
                    mWriteQueue.clear();
                    mWriting = false;
                }
                broadcastUpdate(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                Log.w(TAG, "onServicesDiscovered status " + status);
                return;
            }
            // The lock's serial service is the one offering a writable characteristic; its
            // replies come on a notifying characteristic, usually of the same service.
            mWriteCharacteristic = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (mWriteCharacteristic == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        mWriteCharacteristic = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
            }
            if (notify != null) {
                gatt.setCharacteristicNotification(notify, true);
                BluetoothGattDescriptor descriptor = notify.getDescriptor(CCCD);
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(descriptor)) {
                        // The lock is announced once the descriptor write is acknowledged, so that
                        // the first order does not collide with it.
                        return;
                    }
                }
            }
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic,
                                          int status) {
            synchronized (mWriteQueue) {
                mWriting = false;
            }
            writeNext();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Intent intent = new Intent(ACTION_DATA_AVAILABLE);
            intent.putExtra(EXTRA_DATA, characteristic.getValue());
            sendBroadcast(intent);
        }
    };

    private void broadcastUpdate(String action) {
        sendBroadcast(new Intent(action));
    }

    /**
     * Gets the adapter from the system's BluetoothManager; null when the device has no Bluetooth.
     */
    public BluetoothAdapter initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                Log.e(TAG, "Unable to initialize BluetoothManager.");
                return null;
            }
        }
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        return mBluetoothAdapter;
    }

    /**
     * Opens a new GATT link to the lock at this MAC address. The result arrives as a broadcast.
     */
    public void connect(String address) {
        if (mBluetoothAdapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return;
        }
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            Log.w(TAG, "Device not found. Unable to connect.");
            return;
        }
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        Log.d(TAG, "Trying to create a new connection to " + address);
    }

    public void disconnect() {
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /** Releases the link; a later connect opens a fresh one. */
    public void close() {
        synchronized (mWriteQueue) {
            mWriteQueue.clear();
            mWriting = false;
        }
        mWriteCharacteristic = null;
        if (mBluetoothGatt == null) {
            return;
        }
        mBluetoothGatt.close();
        mBluetoothGatt = null;
    }

    /** Writes a text order (the simple locks take ASCII commands such as "-b&-3-12-"). */
    public void WriteValue(String value) {
        if (value == null) {
            return;
        }
        WriteValue(value.getBytes(), DEFAULT_PACKAGE_SIZE);
    }

    /**
     * Writes an order split into packages of at most packageSize bytes, one after the other.
     */
    public void WriteValue(byte[] value, int packageSize) {
        if (value == null || value.length == 0) {
            return;
        }
        if (packageSize <= 0) {
            packageSize = DEFAULT_PACKAGE_SIZE;
        }
        synchronized (mWriteQueue) {
            for (int from = 0; from < value.length; from += packageSize) {
                mWriteQueue.add(Arrays.copyOfRange(value, from, Math.min(value.length, from + packageSize)));
            }
        }
        writeNext();
    }

    private void writeNext() {
        byte[] next;
        synchronized (mWriteQueue) {
            if (mWriting || mWriteQueue.isEmpty()) {
                return;
            }
            if (mBluetoothGatt == null || mWriteCharacteristic == null) {
                Log.w(TAG, "Not connected to the lock, order dropped.");
                mWriteQueue.clear();
                return;
            }
            next = mWriteQueue.poll();
            mWriting = true;
        }
        mWriteCharacteristic.setValue(next);
        if (!mBluetoothGatt.writeCharacteristic(mWriteCharacteristic)) {
            synchronized (mWriteQueue) {
                mWriting = false;
                mWriteQueue.clear();
            }
            Log.w(TAG, "writeCharacteristic failed");
        }
    }
}
