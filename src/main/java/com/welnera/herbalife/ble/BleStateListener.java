/*
 * Callback interface of eleven void methods through which Bluetooth events reach an implementer.
 * One method receives a byte array, one a BluetoothGatt, one a list of devices, one a single
 * device, and the rest receive nothing.
 */
package com.welnera.herbalife.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import java.util.List;

public interface BleStateListener {

    public void BleConnectFail();

    public void BleConnectSuccess();

    public void BleConnectLost();

    public void BleRead(byte[] data);

    public void bleServicesDiscoveredSuccess(BluetoothGatt gatt);

    public void scanBleFinish();

    public void getBoundListBle(List<BluetoothDevice> ListBle);

    public void scanBleScanFound(BluetoothDevice device);

    public void unableBleModule();

    public void openBleSettingSuccess();

    public void openBleSettingCancel();
}
