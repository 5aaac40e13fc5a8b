/* Stand-in for the Kontakt.io Android SDK's ProximityManagerFactory; lastCreated lets a test reach the manager. */
package com.kontakt.sdk.android.ble.manager;

import android.content.Context;

public class ProximityManagerFactory {

    public static ProximityManager lastCreated;

    public static ProximityManager create(Context context) {
        lastCreated = new ProximityManager();
        return lastCreated;
    }
}
