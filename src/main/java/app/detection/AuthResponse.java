/*
 * Produces the authentication result used by the SDK: either a fresh response fetched over the
 * network, or one rebuilt from config bytes stored in preferences with HTTP status 200. The stored
 * path is taken only when three things hold: the stored config meets the minimum version, its key
 * matches the given configuration, and a past successful authentication time exists. In every
 * other case a network fetch runs. Equality compares the status code and the config bytes and
 * ignores isNetworkResponse.
 */
package app.detection;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.Arrays;

import app.trip.SdkConfiguration;
import app.util.SdkUtils;

public class AuthResponse {

    public boolean isNetworkResponse = false;
    public byte[] sdkConfig;
    public int statusCode;

    public AuthResponse(byte[] sdkConfig, int statusCode) {
        this.sdkConfig = sdkConfig;
        this.statusCode = statusCode;
    }

    public static AuthResponse create(Context context,
                               SdkPreferences sdkPreferences,
                               SdkConfiguration configuration,
                               String currentConfigVersion) {
        AuthResponse authResponse = null;

        // All three conditions must pass. Short-circuit evaluation means getConfiguration and the
        // timestamp lookup only run when the earlier checks succeed.
        final boolean useCachedConfig = SdkUtils.hasMinConfigVersion(sdkPreferences)
                && SdkUtils.isSameConfigKey(
                        configuration, sdkPreferences.getConfiguration())
                && null != sdkPreferences.getLastAuthenticationSuccessTimestamp();

        if (!useCachedConfig) {
            authResponse = SdkUtils.fetchAuthenticateResponse(
                    context, configuration, currentConfigVersion);
            authResponse.isNetworkResponse = true;
        } else if (sdkPreferences.getSdkConfig() != null) {
            // Without a cached config no response is returned
            authResponse =
                    new AuthResponse(sdkPreferences.getBinaryConfig(), HttpURLConnection.HTTP_OK);
            authResponse.isNetworkResponse = false;
        }
        return authResponse;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AuthResponse) {
            AuthResponse that = (AuthResponse) o;
            return this.statusCode == that.statusCode && Arrays.equals(this.sdkConfig, that.sdkConfig);
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("GallevoAuthenticateResponse{");
        stringBuilder.append("statusCode=").append(this.statusCode);
        // The config bytes are rendered through parseSdkConfig, so the string shows the parsed
        // config rather than a byte array reference.
        stringBuilder.append(", sdkConfig=").append(SdkUtils.parseSdkConfig(sdkConfig));
        stringBuilder.append(", isNetworkResponse=").append(isNetworkResponse);
        stringBuilder.append('}');

        return stringBuilder.toString();
    }
}
