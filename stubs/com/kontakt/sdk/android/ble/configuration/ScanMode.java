/* Stand-in for the Kontakt.io Android SDK's ScanMode (com.kontakt.sdk.android, served by no registry). */
package com.kontakt.sdk.android.ble.configuration;

public enum ScanMode {
    BALANCED
}
