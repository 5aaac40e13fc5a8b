/* Stand-in for the Kontakt.io Android SDK's ScanError. */
package com.kontakt.sdk.android.ble.exception;

public class ScanError {
}
