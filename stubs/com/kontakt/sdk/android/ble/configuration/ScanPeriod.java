/* Stand-in for the Kontakt.io Android SDK's ScanPeriod. */
package com.kontakt.sdk.android.ble.configuration;

public final class ScanPeriod {

    public static final ScanPeriod RANGING = new ScanPeriod();

    private ScanPeriod() {
    }
}
