/* Stand-in for the Kontakt.io Android SDK's IBeaconRegion. */
package com.kontakt.sdk.android.common.profile;

public interface IBeaconRegion {
}
