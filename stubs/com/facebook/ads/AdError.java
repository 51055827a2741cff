/* Stand-in for the ad SDK (com.facebook.ads): an ad service is not rebuilt here; it loads no ad. */
package com.facebook.ads;

public class AdError {
    public static final AdError NO_FILL = new AdError("No fill");
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
