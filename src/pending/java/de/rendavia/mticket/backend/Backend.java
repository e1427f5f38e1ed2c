/*
 * Builds the endpoint URLs and client identification strings the app uses to reach its remote
 * service. Subclasses supply the host, base URL, app identifier, customer data and device id. This
 * class joins them with fixed paths and the shared protocol. Plain endpoints go under
 * "/index.php/mobileService/" through buildServiceUrl. Upload endpoints go under
 * "/uploads/mobile/" and end with a hash from sign. Every URL builder returns null instead of
 * throwing when the URL cannot be constructed. The class also carries fixed feature switches,
 * layout block names and a settable integer state.
 */
package de.rendavia.mticket.backend;

import android.os.Build;

import de.rendavia.mticket.common.HashUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public abstract class Backend {
    protected static final String TAG = "Backend";

    /**
     * Returned as is by getLayoutBlock and getLayoutBlockNoBg; both fields are private and nothing
     * in this class reassigns them.
     */
    private String layoutBlock = "tickeos_layoutblock_default";
    private String layoutBlockNoBg = "tickeos_layoutblock_default_no_bg";
    private String overrideHost = null;
    /**
     * Starts at 0 and changes only through setState, which accepts any int without checking it.
     */
    private int state = 0;
    /**
     * Passed as the first argument to every URL constructor in this class, so all endpoints share
     * one scheme.
     */
    private String protocol = "https";
    /**
     * Each of these three names is used twice: as a service path suffix, and as the input to sign
     * for the matching upload URL.
     */
    private String manifestPath = "manifest";
    private String productPath = "product";
    private String messagesPath = "messages";

    public abstract void setCustomerName(String s);

    public abstract String getAppIdentifier();

    public abstract void setAppIdentifier(String s);

    public abstract String getBaseUrl();

    public abstract String getCustomerToken();

    /**
     * Output has the form "<baseUrl>/1.07/2017.12/<appId> (<manufacturer> <device> - '<model>';
     * Android; <release>, SDK: <sdkInt>)". It calls the abstract getters, so a subclass must be
     * ready to answer them whenever this runs.
     */
    public final String getUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("/1.07/");
        sb.append(getVersionString());
        sb.append("/");
        sb.append(getAppIdentifier());
        sb.append(" (");
        String deviceInfo = getDeviceInfo();
        sb.append(deviceInfo);
        sb.append("; ");
        sb.append(getPlatformName());
        sb.append("; ");
        sb.append(getOsVersion());
        sb.append(")");
        return sb.toString();
    }

    /**
     * Reads the android.os.Build constants, so the result is fixed for a given device; the model
     * is wrapped in single quotes.
     */
    public static String getDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MANUFACTURER);
        sb.append(" ");
        sb.append(Build.DEVICE);
        sb.append(" - '");
        sb.append(Build.MODEL);
        sb.append("'");
        return sb.toString();
    }

    /**
     * Joins the release name with the numeric API level, for example "<release>, SDK: <sdkInt>".
     */
    public static String getOsVersion() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.VERSION.RELEASE);
        sb.append(", SDK: ");
        sb.append(Build.VERSION.SDK_INT);
        return sb.toString();
    }

    /**
     * Hashes "<baseUrl>|<version>|<str>" with HashUtil.hash. For base "b" and path "product" the
     * input is "b|2017.12|product". The upload id is not part of the input, so every upload URL of
     * one kind ends in the same signature.
     */
    private String sign(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(getBaseUrl());
        sb.append("|");
        sb.append(getVersionString());
        sb.append("|");
        sb.append(str);
        return HashUtil.hash(sb.toString());
    }

    /**
     * Instance switches like this one return a default that a subclass may override per customer.
     */
    public boolean isOfflineAllowed() {
        return false;
    }

    public abstract String getDeviceId();

    public boolean isCustomerFlagB6Enabled() {
        return false;
    }

    public boolean isCustomerFlagC5Enabled() {
        return false;
    }

    public boolean isFlagD5Enabled() {
        return false;
    }

    public boolean isFlagE5Enabled() {
        return false;
    }

    public abstract String getHost();

    public boolean isFlagF5Enabled() {
        return false;
    }

    public String getTicketUserFieldsTable() {
        return "tickeos_ticketuser_fields";
    }

    public boolean isFlagG5Enabled() {
        return false;
    }

    public boolean isFlagH5Enabled() {
        return false;
    }

    public abstract String getCustomerName();

    public boolean isFlagI4Enabled() {
        return false;
    }

    public boolean isFlagJ5Enabled() {
        return false;
    }

    public boolean isFlagK5Enabled() {
        return false;
    }

    public boolean isFlagL4Enabled() {
        return false;
    }

    public boolean isFlagM4Enabled() {
        return false;
    }

    public boolean isFlagN4Enabled() {
        return false;
    }

    public boolean isFlagO4Enabled() {
        return false;
    }

    /**
     * Unlike the instance switches above it, this default is true.
     */
    public boolean isFlagP3Enabled() {
        return true;
    }

    /**
     * Static switches cannot be overridden, so their values are the same for every subclass.
     */
    public static boolean isFeatureFlagQ3Enabled() {
        return false;
    }

    public static boolean isFeatureFlagR3Enabled() {
        return true;
    }

    public static boolean isFeatureFlagS3Enabled() {
        return false;
    }

    public static boolean isFeatureFlagT2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagU2Enabled() {
        return true;
    }

    public static boolean isFeatureFlagV2Enabled() {
        return true;
    }

    public static boolean isFeatureFlagW2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagX2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagY2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagZ2Enabled() {
        return false;
    }

    /**
     * Feeds both getUserAgent and sign. Changing it changes the user agent and every upload
     * signature.
     */
    public static String getVersionString() {
        return "2017.12";
    }

    public static String getPlatformName() {
        return "Android";
    }

    /**
     * SimpleDateFormat parses in the JVM default time zone, so the returned epoch millis depend on
     * the device setting. If parsing fails, 0 is returned.
     */
    public static long getReleaseDateMillis() {
        SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy", Locale.GERMANY);
        try {
            return format.parse("01.01.2017").getTime();
        } catch (ParseException e) {
            return 0L;
        }
    }

    /**
     * Each of these four getters returns null, so callers must handle a null string.
     */
    public static String getNullStringA() {
        return null;
    }

    public static String getNullStringB() {
        return null;
    }

    public static String getNullStringC() {
        return null;
    }

    public static String getNullStringD() {
        return null;
    }

    public final String getProtocol() {
        return this.protocol;
    }

    private URL buildServiceUrl(String str) {
        URL url;
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("/index.php/mobileService/");
            sb.append(str);
            url = new URL(this.protocol, getHost(), sb.toString());
        } catch (MalformedURLException e) {
            // error message is built but not logged
            new StringBuilder("getUrl() failed for path \"").append(str).append("\": ").append(e.getMessage());
            url = null;
        }
        return url;
    }

    public final URL getManifestUrl() {
        return buildServiceUrl(this.manifestPath);
    }

    /**
     * Produces "/uploads/mobile/<str>/<sign("manifest")>" on the configured host. str is appended
     * without encoding, and a null str becomes the text "null". Returns null if URL construction
     * fails.
     */
    public final URL getManifestUploadUrl(String str) {
        URL url;
        try {
            String str2 = this.manifestPath;
            StringBuilder sb = new StringBuilder();
            sb.append("/uploads/mobile/");
            sb.append(str);
            sb.append("/");
            sb.append(sign(str2));
            url = new URL(this.protocol, getHost(), sb.toString());
        } catch (MalformedURLException e) {
            new StringBuilder("getUrl() failed for path \"").append(this.manifestPath).append("\": ").append(e.getMessage());
            url = null;
        }
        return url;
    }

    public final URL getProductUrl() {
        return buildServiceUrl(this.productPath);
    }

    /**
     * Same layout as getManifestUploadUrl, but the signature is computed from the product path.
     */
    public final URL getProductUploadUrl(String str) {
        URL url;
        try {
            String str2 = this.productPath;
            StringBuilder sb = new StringBuilder();
            sb.append("/uploads/mobile/");
            sb.append(str);
            sb.append("/");
            sb.append(sign(str2));
            url = new URL(this.protocol, getHost(), sb.toString());
        } catch (MalformedURLException e) {
            new StringBuilder("getUrl() failed for path \"").append(this.manifestPath).append("\": ").append(e.getMessage());
            url = null;
        }
        return url;
    }

    /**
     * Same layout as the other upload URLs, with the signature computed from the messages path.
     */
    public final URL getMessagesUploadUrl(String str) {
        URL url;
        try {
            String str2 = this.messagesPath;
            StringBuilder sb = new StringBuilder();
            sb.append("/uploads/mobile/");
            sb.append(str);
            sb.append("/");
            sb.append(sign(str2));
            url = new URL(this.protocol, getHost(), sb.toString());
        } catch (MalformedURLException e) {
            new StringBuilder("getUrl() failed for path \"").append(this.manifestPath).append("\": ").append(e.getMessage());
            url = null;
        }
        return url;
    }

    public final URL getProductPresetsUrl() {
        return buildServiceUrl("productPresets");
    }

    public final URL getCartPriceUrl() {
        return buildServiceUrl("cartPrice");
    }

    public final URL getContingentUrl() {
        return buildServiceUrl("contingent");
    }

    public final URL getBuyUrl() {
        return buildServiceUrl("buy");
    }

    public final URL getSyncUrl() {
        return buildServiceUrl("sync");
    }

    public final URL getTicketUrl() {
        return buildServiceUrl("ticket");
    }

    public final URL getLogUrl() {
        return buildServiceUrl("log");
    }

    public final URL getResourceListUrl() {
        return buildServiceUrl("resource_list");
    }

    /**
     * Sub-resources such as "payment_method/list" are passed whole. Their slashes become part of
     * the path after "/index.php/mobileService/".
     */
    public final URL getPaymentMethodListUrl() {
        return buildServiceUrl("payment_method/list");
    }

    public final URL getPaymentMethodEvalUrl() {
        return buildServiceUrl("payment_method/eval");
    }

    public final URL getPaymentMethodAddUrl() {
        return buildServiceUrl("payment_method/add");
    }

    public final URL getPaymentMethodRemoveUrl() {
        return buildServiceUrl("payment_method/remove");
    }

    public final URL getPaymentMethodSetDefaultUrl() {
        return buildServiceUrl("payment_method/set_default");
    }

    public final URL getCustomerFieldsUrl() {
        return buildServiceUrl("customer/fields");
    }

    public final URL getCustomerSaveUrl() {
        return buildServiceUrl("customer/save");
    }

    public final URL getCustomerCreditUrl() {
        return buildServiceUrl("customer/credit");
    }

    public final URL getCustomerPasswordResetUrl() {
        return buildServiceUrl("customer/password/reset");
    }

    public final URL getCustomerLoginCredentialsFieldsUrl() {
        return buildServiceUrl("customer/login/credentials/fields");
    }

    public final URL getCustomerLoginCredentialsSaveUrl() {
        return buildServiceUrl("customer/login/credentials/save");
    }

    public final URL getCustomerConfirmationEmailSendUrl() {
        return buildServiceUrl("customer/confirmation/email/send");
    }

    public final URL getConnectAuthorizeUrl() {
        return buildServiceUrl("connect/authorize");
    }

    public final URL getConnectCreateAccessTokenUrl() {
        return buildServiceUrl("connect/create_access_token");
    }

    public final URL getConnectListUrl() {
        return buildServiceUrl("connect/list");
    }

    public final URL getConnectRevokeUrl() {
        return buildServiceUrl("connect/revoke");
    }

    public final URL getExternalProductUrl() {
        return buildServiceUrl("product/external");
    }

    public final URL getRequestReceiptUrl() {
        return buildServiceUrl("requestReceipt");
    }

    /**
     * Uses a fixed path outside the mobileService prefix, so it bypasses buildServiceUrl; it
     * returns null on MalformedURLException.
     */
    public final URL getAppReEntryFallbackUrl() {
        String str = "new URL failed for path \"/index.php/mobile/webViews/appReEntryFallback\": ";
        try {
            return new URL(this.protocol, getHost(), "/index.php/mobile/webViews/appReEntryFallback");
        } catch (MalformedURLException e) {
            new StringBuilder(str).append(e.getMessage());
            return null;
        }
    }

    public final URL getMessagesUrl() {
        return buildServiceUrl(this.messagesPath);
    }

    /**
     * Looks up the zone by its IANA id on each call; callers get a new TimeZone instance every
     * time.
     */
    public static TimeZone getBerlinTimeZone() {
        return TimeZone.getTimeZone("Europe/Berlin");
    }

    /**
     * Stores the value without validation; getState returns the last value set, or 0 if none was
     * set.
     */
    public final void setState(int i) {
        this.state = i;
    }

    public final int getState() {
        return this.state;
    }

    public final String getLayoutBlock() {
        return this.layoutBlock;
    }

    public final String getLayoutBlockNoBg() {
        return this.layoutBlockNoBg;
    }

    public static boolean isFeatureFlagA2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagB2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagC2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagD2Enabled() {
        return false;
    }

    public static boolean isFeatureFlagEEnabled() {
        return false;
    }

    public static boolean isFeatureFlagFEnabled() {
        return false;
    }

    public static boolean isFeatureFlagGEnabled() {
        return true;
    }

    public static boolean isFeatureFlagHEnabled() {
        return true;
    }

    public static boolean isFeatureFlagIEnabled() {
        return false;
    }

    public static boolean isFeatureFlagJEnabled() {
        return false;
    }

    public static boolean isFeatureFlagKEnabled() {
        return true;
    }

    public static boolean isFeatureFlagLEnabled() {
        return false;
    }

    public static boolean isFeatureFlagMEnabled() {
        return false;
    }

    public static boolean isFeatureFlagNEnabled() {
        return false;
    }

    public static boolean isFeatureFlagOEnabled() {
        return false;
    }

    public static boolean isFeatureFlagPEnabled() {
        return false;
    }

    public static boolean isFeatureFlagQEnabled() {
        return false;
    }

    public static boolean isFeatureFlagREnabled() {
        return false;
    }

    public static boolean isFeatureFlagSEnabled() {
        return false;
    }

    public static boolean isFeatureFlagTEnabled() {
        return false;
    }

    public static boolean isFeatureFlagUEnabled() {
        return false;
    }

    public static boolean isFeatureFlagVEnabled() {
        return false;
    }

    public static boolean isFeatureFlagWEnabled() {
        return false;
    }
}
