/* Stand-in for the Kontakt.io Android SDK's IEddystoneDevice. */
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneDevice {

    String getUniqueId();

    String getAddress();
}
