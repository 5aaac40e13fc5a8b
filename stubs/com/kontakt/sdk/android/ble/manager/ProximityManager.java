/*
 * Stand-in for the Kontakt.io Android SDK's ProximityManager. There is no Bluetooth radio here:
 * it connects at once, keeps the listeners it is given (a test may hand them a device) and reports
 * nothing by itself.
 */
package com.kontakt.sdk.android.ble.manager;

import com.kontakt.sdk.android.ble.configuration.ScanMode;
import com.kontakt.sdk.android.ble.configuration.ScanPeriod;
import com.kontakt.sdk.android.ble.connection.OnServiceReadyListener;
import com.kontakt.sdk.android.ble.manager.listeners.EddystoneListener;
import com.kontakt.sdk.android.ble.manager.listeners.IBeaconListener;
import com.kontakt.sdk.android.ble.manager.listeners.ScanStatusListener;

public class ProximityManager {

    public IBeaconListener iBeaconListener;
    public EddystoneListener eddystoneListener;
    public ScanStatusListener scanStatusListener;
    public boolean scanning;

    ProximityManager() {
    }

    public Configurator configuration() {
        return new Configurator();
    }

    public void setIBeaconListener(IBeaconListener listener) {
        iBeaconListener = listener;
    }

    public void setEddystoneListener(EddystoneListener listener) {
        eddystoneListener = listener;
    }

    public void setScanStatusListener(ScanStatusListener listener) {
        scanStatusListener = listener;
    }

    public void connect(OnServiceReadyListener listener) {
        listener.onServiceReady();
    }

    public void startScanning() {
        scanning = true;
    }

    public void disconnect() {
        scanning = false;
    }

    public static class Configurator {

        public Configurator scanPeriod(ScanPeriod scanPeriod) {
            return this;
        }

        public Configurator scanMode(ScanMode scanMode) {
            return this;
        }
    }
}
