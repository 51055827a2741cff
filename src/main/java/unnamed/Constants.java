package unnamed;

/**
 * A file URL into the APK's assets; it needs no network.
 */
public class Constants {
    /**
     * The privacy policy ships with the app as an asset page.
     */
    public static final String PRIVACY_POLICY_URL = "file:///android_asset/privacy_policy.html";
}
