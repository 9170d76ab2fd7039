/*
 * ShadowKeyGatt: part of the stand-in of the BLE key for Robolectric (stubs/key/, see KeyStandIn).
 * NOT part of the app. It is the key's end of a GATT connection: connectGatt() to the key's address
 * connects at once and offers the key's service; every block the app writes is handed to the key,
 * which answers through onCharacteristicChanged() on characteristic 1.
 */
package stubs.key;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

@Implements(BluetoothGatt.class)
public class ShadowKeyGatt extends ShadowBluetoothGatt {

    @RealObject
    private BluetoothGatt gatt;

    /** the key's end of this connection; null when connectGatt() was not for the key */
    private KeyStandIn.Connection connection;

    /**
     * ShadowBluetoothDevice.connectGatt() hands the app's callback over here; this is where the key
     * accepts the connection (Robolectric itself fires nothing).
     */
    @Override
    public void setGattCallback(BluetoothGattCallback callback) {
        super.setGattCallback(callback);
        KeyStandIn key = KeyStandIn.get();
        if (key != null && callback != null && key.getAddress().equalsIgnoreCase(gatt.getDevice().getAddress())) {
            connection = key.accept(this);
            notifyConnection(key.getAddress());
        }
    }

    /** The deprecated one-argument form, the one the app uses. */
    @Implementation
    @Override
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        boolean result = super.writeCharacteristic(characteristic);
        if (result && connection != null) {
            connection.written(characteristic.getUuid(), characteristic.getValue());
        }
        return result;
    }

    @Implementation
    @Override
    protected void disconnect() {
        super.disconnect();
        if (connection != null) {
            connection.closed();
            connection = null;
        }
    }

    /** A notification from the key on the given characteristic (the app's own instance). */
    void sendNotification(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        getGattCallback().onCharacteristicChanged(gatt, characteristic);
    }
}
