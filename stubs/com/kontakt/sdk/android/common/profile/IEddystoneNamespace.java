/* Stand-in for the Kontakt.io Android SDK's IEddystoneNamespace. */
package com.kontakt.sdk.android.common.profile;

public interface IEddystoneNamespace {
}
