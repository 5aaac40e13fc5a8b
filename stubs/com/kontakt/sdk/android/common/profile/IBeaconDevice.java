/* Stand-in for the Kontakt.io Android SDK's IBeaconDevice. */
package com.kontakt.sdk.android.common.profile;

public interface IBeaconDevice {

    String getUniqueId();

    String getAddress();
}
