/*
 * Runs the client side of a billing and tracking exchange with a remote server. The send methods
 * build a request body from the shared Device profile, the billing listener's account and card
 * fields and a fresh random code kept by SUtils.getLManager(), then post it through one static
 * HTTP client. The caller then polls one of the check methods. Each returns false while the
 * request is still running inside its time limit, and true once it is done, leaving the outcome in
 * lastErrorCode (and sometimes lastResultCode). Most replies are '|'-separated: field 0 is run
 * through Encrypter.crypt and matched against fixed tokens, and success replies must echo the
 * random code sent with the request. All this state is static and each send first cancels the
 * client, so only one request can be tracked at a time, and the constructor must run before any
 * static sender.
 */
package com.solsatra.android.GAND.GloftG4HP.GLUtils;

import android.util.Log;

import com.solsatra.android.GAND.GloftG4HP.billing.common.AModel;
import com.solsatra.android.GAND.GloftG4HP.iab.GLOFTHelper;

import java.util.Locale;

public final class XPlayer implements Config, com.solsatra.android.GAND.GloftG4HP.billing.common.BillingRequester
{

    /**
     * Shared by every instance and static method. The constructor sets it, and each request
     * builder reads the profile, operator and SIM fields from it, so a later XPlayer replaces the
     * device that earlier instances use.
     */
    private static Device device;
    /**
     * The single client that every send and check method works through. Each constructor call
     * replaces it with a new HTTP, and getWHTTP exposes it to other classes.
     */
    private static HTTP httpClient;
    private static boolean retryEnabled = true;
    /**
     * Outcome of the latest request. Sends set it to ERROR_RESET (-100), timeouts to ERROR_TIMEOUT
     * (-2), unreadable or unmatched replies to ERROR_GENERIC (40), and success to 0; otherwise it
     * holds a number parsed from the server's reply.
     */
    private static int lastErrorCode;
    /**
     * Field 1 of the last reply as stored by some check methods, or "FAILURE" or a token literal
     * in checkFailureResponse. getLastErrorCodeString falls back to "ERROR" while it is null.
     */
    private static String lastResultCode = null;
    /**
     * Wall-clock milliseconds at which the current request was sent. Check methods measure elapsed
     * time from it against their own limits, and cancel and cleanup reset it to 0.
     */
    public static long lastRequestTime;
    private static int defaultTimeoutMs = 60000;
    private static int shortTimeoutMs = 15000;
    private static boolean pendingFlag = false;
    private static boolean readyFlag = false;
    /**
     * Target of the latest instance-issued request. It is overwritten by each send that uses the
     * profile's server URL or one of the fixed addresses.
     */
    private String requestUrl;
    private String tryAndBuyUrl = "https://secure.example/tryandbuy/notifications/";
    private String hdLoadingUrl = "http://ingameads.example/redir/hdloading.php";
    private String carrierUrl = "https://secure.example/android/3g_carrier.php";
    /**
     * The check methods pass field 0 of a reply through Encrypter.crypt and compare the result
     * with these literals. The value here marks plain success, and TOKEN_CODE marks a reply whose
     * field 1 holds a numeric result code.
     */
    private static final String TOKEN_SUCCESS = "T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo=";
    private static final String TOKEN_CODE = "RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo=";
    /**
     * checkFailureResponse treats this literal and RESULT_TOKEN_1 as two success variants and
     * TOKEN_FAILURE as a failure carrying a code. GetResultValue maps 0, 1 and 2 to the same three
     * literals.
     */
    private static final String TOKEN_ALT_SUCCESS = "X/UdzsidlhgyU1XvCAmFlFD1ENkvNoVcrGXq7CvZ1Oo=";
    private static final String TOKEN_FAILURE = "wX4NLAtn5Jp0o/qCUQHvXVD1ENkvNoVcrGXq7CvZ1Oo=";
    private static final String RESULT_TOKEN_1 = "vmumwPhxuzoLGRoR4dvl9FD1ENkvNoVcrGXq7CvZ1Oo=";
    private static final String TOKEN_B = "TRkoKdbYEkMNHnxr3n5YFFD1ENkvNoVcrGXq7CvZ1Oo=";
    private static String SECONDARY_TOKEN = "eBFyC3+q+/A2AYUKclS/w1D1ENkvNoVcrGXq7CvZ1Oo=";
    private static String TERTIARY_TOKEN = "TzmUL0kURnAGxKcCxRCfrVD1ENkvNoVcrGXq7CvZ1Oo=";
    private static final byte BYTE_ZERO = 0;
    private static final byte BYTE_ONE = 1;
    private static final byte BYTE_TWO = 2;
    private static final byte BYTE_ONE_ALT = 1;
    private static final byte BYTE_ONE_B = 1;
    /**
     * Stored into lastErrorCode by every send method, so callers see -100 until a check method
     * records a real outcome.
     */
    private static int ERROR_RESET = -100;
    /**
     * Set when a check method cancels a request that ran past its time limit.
     */
    private static int ERROR_TIMEOUT = -2;
    private static int NO_VALUE = -1;
    private static int STATE_UNSET = 0;
    private static int CODE_ONE = 1;
    private static int CODE_25 = 25;
    private static int CODE_26 = 26;
    /**
     * Fallback outcome for a reply that is empty, cannot be parsed, matches no token or fails the
     * random-code check.
     */
    private static int ERROR_GENERIC = 40;
    private static int CODE_10001 = 10001;
    private static int CODE_10002 = 10002;
    private static int CODE_10003 = 10003;
    private static int CODE_10004 = 10004;
    private static int CODE_10005 = 10005;
    private static int CODE_10009 = 10009;
    private static int CODE_40010 = 40010;
    private static int CODE_40030 = 40030;
    private static int CODE_40040 = 40040;
    private static int CODE_100012 = 100012;
    private static int CODE_100020 = 100020;
    private static int CODE_900001 = 900001;
    private static int CODE_900002 = 900002;
    private static int CODE_900003 = 900003;
    private static int CODE_900004 = 900004;
    private static int CODE_900005 = 900005;
    private static int CODE_900021 = 900021;
    private static int CODE_900022 = 900022;
    private static int CODE_900023 = 900023;
    private static int CODE_900024 = 900024;
    private static int CODE_900025 = 900025;
    private static int CODE_900026 = 900026;
    private static int CODE_900030 = 900030;
    private static int CODE_900157 = 900157;
    private static int CODE_1 = 1;
    private static int CODE_2 = 2;
    private static int CODE_1_ALT = 1;
    private static int CODE_10003_ALT = 10003;
    private static int CODE_10010 = 10010;
    private static int CODE_1_B = 1;
    private static int CODE_4 = 4;
    private static int CODE_5 = 5;
    private static int CODE_8 = 8;
    private static int CODE_9 = 9;
    private static int CODE_12 = 12;
    private static int CODE_40041 = 40041;
    private static int CODE_42020 = 42020;
    private static int CODE_63490 = 63490;
    private static int CODE_99999 = 99999;
    private static int CODE_1_C = 1;
    private static int CODE_2_B = 2;
    private static int STATE_ZERO_A = 0;
    private static int STATE_ZERO_B = 0;
    private static int CODE_1_F = 1;
    private static int CODE_2_C = 2;
    /**
     * checkRetryResponse compares billingMode with this 3. sendPurchaseRequest uses mode 3 for the
     * login request.
     */
    private static int CODE_3 = 3;
    private static int CODE_4_B = 4;
    private static int CODE_5_B = 5;
    private static int CODE_100001 = 100001;
    private static int CODE_100002 = 100002;
    private static int CODE_100003 = 100003;
    private static int CODE_100004 = 100004;
    private static int CODE_100005 = 100005;
    private static int CODE_100006 = 100006;
    private static int CODE_200005 = 200005;
    private static int CODE_200006 = 200006;
    private static int CODE_100004_B = 100004;
    private static int CODE_100006_B = 100006;
    private static int CODE_100008 = 100008;
    private static int CODE_100009 = 100009;
    private static int CODE_100011 = 100011;
    private static int CODE_13 = 13;
    private static int CODE_14 = 14;
    private static int CODE_999999 = 999999;
    /**
     * Set together with ggiToken by setGGIUID. checkCardResponse clears both on timeout, and
     * checkPurchaseStatus clears both on timeout and again once its request has finished.
     */
    public static String ggiUid = null;
    private static String ggiToken = null;
    /**
     * Written only through setPurchaseID.
     */
    public static String purchaseId = "";
    private static long startTimeMs = 0L;
    /**
     * Version reply text captured by checkVersionResponse. sendRawRequest clears it, and so does
     * every checkVersionResponse call before it looks at the reply.
     */
    public String releaseInfo;
    /**
     * Static and reset by the constructor: it is set to null, then immediately replaced with ""
     * because it is null at that point.
     */
    public static String baseUrl = null;
    /**
     * Maps server error codes to message resource ids for getLastErrorMessageId. Left at this
     * empty array, every lookup falls through to the generic failure message.
     */
    private static Error errorTable[] = new Error[0];
    /**
     * Supplies the email, password and card fields for purchase modes 3 to 8. It is null until
     * setBillingListener is called, so those modes need a listener set first.
     */
    private com.solsatra.android.GAND.GloftG4HP.billing.common.BillingUser billingListener;
    /**
     * Which request layout was last sent: -1 before any request, the mode from
     * sendPurchaseRequest, or 0 after sendCustomRequest. checkRetryResponse reads it to find the
     * echoed random code and to handle the login reply.
     */
    private int billingMode;

    /**
     * Rebinds the shared static state: the device, the HTTP timeout, baseUrl and a new HTTP
     * client. Any request still held by the previous client is no longer reachable through this
     * class.
     */
    public XPlayer(Device device2)
    {
        billingListener = null;
        billingMode = -1;
        device = device2;
        HTTP.timeout = HTTP_TIMEOUT;
        baseUrl = null;
        // requestUrl is still null on a new instance, so this trim only matters when the same
        // steps run again in resetConfig.
        if(requestUrl != null && requestUrl.length() != 0)
        {
            requestUrl = requestUrl.trim();
        }
        httpClient = new HTTP();
        if(baseUrl == null)
            baseUrl = "";
        else
            baseUrl = baseUrl.trim();
    }

    /**
     * Must chain to the other constructor first, because that is where httpClient is created;
     * setModel is then applied to the new client.
     */
    public XPlayer(Device device2, AModel aModel)
    {
        this(device2);
        httpClient.setModel(aModel);
    }

    /**
     * Maps a result index to the token literal the check methods store in lastResultCode. For
     * example, GetResultValue(1) returns the same literal checkFailureResponse stores on its
     * second success branch, so a caller can compare it with getLastErrorCodeString(). Any index
     * other than 0, 1 or 2 yields "INVALID_VALUE".
     */
    public static String GetResultValue(int i)
    {
        String s;
        switch(i)
        {
        default:
            s = "INVALID_VALUE";
            break;

        case 0:
            s = "X/UdzsidlhgyU1XvCAmFlFD1ENkvNoVcrGXq7CvZ1Oo=";
            break;

        case 1:
            s = "vmumwPhxuzoLGRoR4dvl9FD1ENkvNoVcrGXq7CvZ1Oo=";
            break;

        case 2:
            s = TOKEN_FAILURE;
            break;
        }
        return s;
    }

    /**
     * Builds the query string common to all tracking posts: version=2, then the demo code, network
     * and SIM operator fields, roaming flag, build device and model, and the serial key as d.
     * Values are appended as returned, without the ValidateStringforURL pass used in
     * sendIABProfileRequest, and device must already be set by a constructor.
     */
    private static String buildBaseTracking()
    {
        String s = (new StringBuilder("version=")).append(String.valueOf(2)).append("&game=").append(device.getDemoCode()).toString();
        String s1 = (new StringBuilder(String.valueOf(s))).append("&network_country_ISO=").append(device.getNetworkCountryIso()).toString();
        String s2 = (new StringBuilder(String.valueOf(s1))).append("&network_operator=").append(device.getNetworkOperator()).toString();
        String s3 = (new StringBuilder(String.valueOf(s2))).append("&network_operator_name=").append(device.getNetworkOperatorName()).toString();
        String s4 = (new StringBuilder(String.valueOf(s3))).append("&sim_country_iso=").append(device.getSimCountryIso()).toString();
        String s5 = (new StringBuilder(String.valueOf(s4))).append("&sim_operator=").append(device.getSimOperator()).toString();
        String s6 = (new StringBuilder(String.valueOf(s5))).append("&sim_operator_name=").append(device.getSimOperatorName()).toString();
        String s7 = (new StringBuilder(String.valueOf(s6))).append("&is_network_roaming=").append(device.getIsRoaming()).toString();
        String s8 = (new StringBuilder(String.valueOf(s7))).append("&android_build_device=").append(device.getDevice()).toString();
        String s9 = (new StringBuilder(String.valueOf(s8))).append("&android_build_model=").append(device.getPhoneModel()).toString();
        return (new StringBuilder(String.valueOf(s9))).append("&d=").append(SUtils.GetSerialKey()).toString();
    }

    /**
     * Zeroes the request time before cancelling, so a later elapsed-time test cannot use a stale
     * start. Check methods call this when a request exceeds its limit.
     */
    private static void cancel()
    {
        lastRequestTime = 0L;
        httpClient.cancel();
    }

    private static void cleanup()
    {
        lastRequestTime = 0L;
        httpClient.cleanup();
    }

    /**
     * Appends the success action for the billing channel: 0 is HTTP, 1 is PSMS, and 2 to 4 share
     * the CC action. Any other value returns just the base string; for example, 3 gives base +
     * "&action=CCBillingSuccess". It produces the same text that sendSuccessNotification builds
     * inline.
     */
    private String buildSuccessTracking(int i)
    {
        String s;
label0:
        {
            s = buildBaseTracking();
            switch(i)
            {
            default:
                break label0;

            case 0:
                s = (new StringBuilder(String.valueOf(s))).append("&action=HTTPBillingSuccess").toString();
                break;

            case 1:
                s = (new StringBuilder(String.valueOf(s))).append("&action=PSMSBillingSuccess").toString();
                break;

            case 2:
            case 3:
            case 4:
                s = (new StringBuilder(String.valueOf(s))).append("&action=CCBillingSuccess").toString();
                break;
            }
        }
        return s;
    }

    /**
     * The suffix s is appended directly after the base string, so it must begin with its own '&'.
     * The body goes to a fixed ad-redirect address rather than the profile's server URL.
     */
    private void sendTracking(String s)
    {
        httpClient.cancel();
        String s1 = (new StringBuilder(String.valueOf(buildBaseTracking()))).append(s).toString();
        requestUrl = "http://ingameads.example/redir/hdloading.php";
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s1);
    }

    /**
     * Embeds the current lastErrorCode for the HTTP and CC channels, so it must be called before
     * any send resets that code to -100. For example, with lastErrorCode 40 and channel 0, it
     * appends "&action=HTTPBillingError|40"; channel 1 carries no code.
     */
    private String buildErrorTracking(int i)
    {
        String s;
label0:
        {
            s = buildBaseTracking();
            switch(i)
            {
            default:
                break label0;

            case 0:
                s = (new StringBuilder(String.valueOf(s))).append("&action=HTTPBillingError|").append(lastErrorCode).toString();
                break;

            case 1:
                s = (new StringBuilder(String.valueOf(s))).append("&action=PSMSBillingError").toString();
                break;

            case 2:
            case 3:
            case 4:
                s = (new StringBuilder(String.valueOf(s))).append("&action=CCBillingError|").append(lastErrorCode).toString();
                break;
            }
        }
        return s;
    }

    /**
     * Wraps the body with Encoder.String2Blob. The check methods apply the reverse,
     * Encoder.Blob2String, to replies that contain no '|'.
     */
    private static String encodeQuery(String s)
    {
        return Encoder.String2Blob(s);
    }

    /**
     * Builds the same pipe-separated bodies as sendPurchaseRequest without sending them. Each ends
     * with the random code currently held by the manager, so a caller should set a new code first.
     * Modes 1 and 9 use only device data, modes 3 to 8 read billingListener, and mode 2 or any
     * unlisted mode returns "".
     */
    private String buildBillingRequestData(int i)
    {
        String s = "";
        String s1 = GLOFTHelper.GetItemId();
        switch(i)
        {
        case 2:
        default:
            break;

        case 9:
            s = (new StringBuilder("b=mrcsub|")).append(device.getDemoCode()).append("|").append(device.getProfile().getProfileId()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 6:
            s = (new StringBuilder("b=singlebill|")).append(s1).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 5:
            s = (new StringBuilder("b=newuserbill|")).append(s1).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 4:
            s = (new StringBuilder("b=userbill|")).append(s1).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 8:
            s = (new StringBuilder("b=addcardbill|")).append(s1).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 7:
            s = (new StringBuilder("b=forgotpw|")).append(billingListener.getEmail()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 3:
            s = (new StringBuilder("b=login|")).append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;

        case 1:
            s = (new StringBuilder("b=ppdwap|")).append(device.getDemoCode()).append("|").append(device.getProfile().getProfileId()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            break;
        }
        return s;
    }

    /**
     * Delegates to the static Device.getCarrier, so no XPlayer instance is needed.
     */
    public static Carrier getCarrier()
    {
        return Device.getCarrier();
    }

    public static Device getDevice()
    {
        return device;
    }

    public static int getLastErrorCode()
    {
        return lastErrorCode;
    }

    /**
     * Returns whatever the last check stored as its result string: a server code, "FAILURE" or a
     * token literal, with "ERROR" when nothing was stored.
     */
    public static String getLastErrorCodeString()
    {
        String s;
        if(lastResultCode != null)
            s = lastResultCode;
        else
            s = "ERROR";
        return s;
    }

    public static String getLastErrorMessage()
    {
        return "";
    }

    /**
     * Linear scan of errorTable for an entry whose code equals lastErrorCode; the first match wins
     * and its detail is returned as a string resource id. With no match, the generic
     * transaction-failed resource is returned.
     */
    public static int getLastErrorMessageId()
    {
        int i;
label0:
        {
            for(int j = 0; j < errorTable.length; j++)
                if(lastErrorCode == errorTable[j].code)
                {
                    i = errorTable[j].detail;
                    break label0;
                }

            i = com.solsatra.android.GAND.GloftG4HP.R.string.IAB_TRANSACTION_FAILED;
        }
        return i;
    }

    // Returns the i-th '|'-separated field of s, or null if it cannot be read.
    private static String getValue(String s, int i)
    {
        // j tracks the position where the wanted field starts (0, or the '|' before it) and k the
        // '|' that ends it.
        String s1 = null;
        int j = 0;
        // The search starts at index 1, so a '|' at index 0 is not a separator. For example, "|X"
        // as field 0 returns the whole "|X".
        int k = s.indexOf('|', 1);
        // Each pass moves one field to the right: the old end becomes the new start and the next
        // '|' becomes the new end. Trace "A|B|C" with i=2: first j=1,k=3, then j=3,k=-1.
        for(int l = i; l > 0; l--)
        {
            // j becomes -1 only after a pass found no further '|', which means the request asks
            // for a field past the last one. For example, field 1 of "OK" returns null.
            if(j == -1)
                return s1;
            j = s.indexOf('|', k + 1);
            int i1 = k;
            k = j;
            j = i1;
        }

        if(j != -1)
        {
            // No '|' after the field means it is the last one and runs to the end of the string.
            // In the trace above, k becomes 5 and field 2 is "C".
            if(k == -1)
                k = s.length();
            // For fields after the first, j points at the separator itself, so it is skipped.
            // Field 0 starts at index 0 and has none.
            if(i > 0)
                j++;
            // Two adjacent separators give an empty field rather than null. For example, field 1
            // of "A||C" is "".
            if(j == k)
            {
                s1 = "";
            } else
            if(j <= k)
            {
                // Copies the characters in [j, k). The catch leaves the result null if the bounds
                // do not fit the string.
                try
                {
                    char ac[] = new char[k - j];
                    s.getChars(j, k, ac, 0);
                    s1 = new String(ac);
                }
                catch(IndexOutOfBoundsException indexoutofboundsexception) { }
            }
        }
        return s1;
    }

    /**
     * Exposes the shared client so other code can read response or state directly. It is null
     * before the first constructor call.
     */
    public static HTTP getWHTTP()
    {
        return httpClient;
    }

    private com.solsatra.android.GAND.GloftG4HP.billing.common.BillingUser getBillingListener()
    {
        return billingListener;
    }

    /**
     * Repeats the first steps of the constructor but creates no new client and leaves baseUrl null
     * instead of "".
     */
    private void resetConfig()
    {
        HTTP.timeout = HTTP_TIMEOUT;
        baseUrl = null;
        if(requestUrl != null && requestUrl.length() != 0)
            requestUrl = requestUrl.trim();
    }

    /**
     * Regenerates the random code before reading it into the body "b=checkemail|email|code", and
     * posts to the profile's server URL. It is static but still needs device set by a constructor.
     */
    public static void sendEmailExistRequest(String s)
    {
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        String s2 = (new StringBuilder("b=checkemail|")).append(s).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
        String s3 = device.getProfile().getServerUrl();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(s3, s2);
    }

    /**
     * s is the target URL and the query string is built here. Most device values pass through
     * ValidateStringforURL, but the operator and SIM operator names, roaming flag and build fields
     * are appended as returned, and the language is lower-cased first. The full URL and query are
     * written to the debug log before sending.
     */
    public static void sendIABProfileRequest(String s)
    {
        httpClient.cancel();
        Locale locale = Locale.getDefault();
        String s2 = (new StringBuilder("game=")).append(Device.ValidateStringforURL(device.getDemoCode())).toString();
        String s3 = (new StringBuilder(String.valueOf(s2))).append("&network_country_ISO=").append(Device.ValidateStringforURL(device.getNetworkCountryIso())).toString();
        String s4 = (new StringBuilder(String.valueOf(s3))).append("&network_operator=").append(Device.ValidateStringforURL(device.getNetworkOperator())).toString();
        String s5 = (new StringBuilder(String.valueOf(s4))).append("&network_operator_name=").append(device.getNetworkOperatorName()).toString();
        String s6 = (new StringBuilder(String.valueOf(s5))).append("&sim_country_iso=").append(Device.ValidateStringforURL(device.getSimCountryIso())).toString();
        String s7 = (new StringBuilder(String.valueOf(s6))).append("&sim_operator=").append(Device.ValidateStringforURL(device.getSimOperator())).toString();
        String s8 = (new StringBuilder(String.valueOf(s7))).append("&sim_operator_name=").append(device.getSimOperatorName()).toString();
        String s9 = (new StringBuilder(String.valueOf(s8))).append("&line_number=").append(Device.ValidateStringforURL(device.getLineNumber())).toString();
        String s10 = (new StringBuilder(String.valueOf(s9))).append("&is_network_roaming=").append(device.getIsRoaming()).toString();
        String s11 = (new StringBuilder(String.valueOf(s10))).append("&android_build_device=").append(device.getDevice()).toString();
        String s12 = (new StringBuilder(String.valueOf(s11))).append("&android_build_model=").append(device.getPhoneModel()).toString();
        String s13 = (new StringBuilder(String.valueOf(s12))).append("&supportswap=1&supports_sms=1&d=").append(SUtils.GetSerialKey()).toString();
        String s14 = (new StringBuilder(String.valueOf(s13))).append("&supportspaypal=1&game_version=100&lang=").append(Device.ValidateStringforURL(locale.getLanguage().toLowerCase())).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        Log.d("KDebug", (new StringBuilder("XPlayer.jpp: 2388 : Request Profile: ")).append(s).append("?").append(s14).toString());
        httpClient.sendRequest(s, s14);
    }

    /**
     * The token comes first and the uid second, which is the reverse of the field order below.
     */
    public static void setGGIUID(String token, String uid)
    {
        ggiUid = uid;
        ggiToken = token;
    }

    public static void setLastErrorMessage(int i)
    {
        lastErrorCode = i;
    }

    public static void setPurchaseID(String s)
    {
        purchaseId = s;
    }

    /**
     * Polls the current request with an 8-second limit. It returns false only while the client is
     * busy and within that limit; otherwise it returns true with lastErrorCode set to -2 on
     * timeout, the parsed field 1 for the code token, 0 for success, or 40. When the client itself
     * reports an error, lastErrorCode is left at -100.
     */
    private boolean checkPendingResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 8000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                // Unlike most other checks, the reply is not decoded from blob form first, so it
                // must already contain '|' separators.
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            // A non-numeric field 1 throws NumberFormatException, which the catch
                            // below turns into 40.
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        getValue(httpClient.response, 1);
                        return flag;
                    }
                }
                // This branch compares the raw field 0, not its Encrypter.crypt form, with the
                // success literal.
                if(s.equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    lastErrorCode = 0;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Drops every '.' and ',' and keeps all other characters. For example, "1.299,00" becomes
     * "129900", which loses the position of the decimal point.
     */
    private static String toIntegerFormat(String s)
    {
        char ac[] = s.toCharArray();
        String s1 = "";
        for(int i = 0; i < ac.length; i++)
            if(ac[i] != '.' && ac[i] != ',')
                s1 = (new StringBuilder(String.valueOf(s1))).append(ac[i]).toString();

        return s1;
    }

    /**
     * Uses the email and password saved in the manager rather than the billing listener. The body
     * is item|price|profile|email|password|code, and the random code is regenerated just before it
     * is read.
     */
    public final void sendUserBillRequest()
    {
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        requestUrl = device.getProfile().getServerUrl();
        String s = GLOFTHelper.GetItemId();
        String s1 = device.getProfile().getPrice();
        String s2 = device.getProfile().getProfileId();
        String s3 = SUtils.getLManager().getSavedEmail();
        String s4 = SUtils.getLManager().getSavedPassword();
        String s5 = (new StringBuilder("b=userbill|")).append(s).append("|").append(s1).append("|").append(s2).append("|").append(s3).append("|").append(s4).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s5);
    }

    /**
     * Records the mode first so checkRetryResponse knows the reply layout, and cancels any running
     * request before regenerating the random code that every body ends with. For example, mode 7
     * posts "b=forgotpw|email|code". Mode 2 or any unlisted mode leaves the body as "", which is
     * still posted to the profile's server URL.
     */
    public final void sendPurchaseRequest(int i)
    {
        String s2;
        billingMode = i;
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        s2 = "";
        String s = GLOFTHelper.GetItemId();
        switch(i)
        {
        // Modes 3 to 8 below dereference billingListener, so it must have been set through
        // setBillingListener.
        case 2:
        default:
            break;

        case 9:
            String s13 = (new StringBuilder("b=mrcsub|")).append(device.getDemoCode()).append("|").append(device.getProfile().getProfileId()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s13;
            break;

        case 6:
            String s11 = (new StringBuilder("b=singlebill|")).append(s).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s11;
            break;

        case 5:
            String s9 = (new StringBuilder("b=newuserbill|")).append(s).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s9;
            break;

        case 4:
            String s7 = (new StringBuilder("b=userbill|")).append(s).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s7;
            break;

        case 8:
            String s5 = (new StringBuilder("b=addcardbill|")).append(s).append("|").append(device.getProfile().getPrice()).append("|").append(device.getProfile().getProfileId()).append("|").append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(billingListener.getCardNumber()).append("|").append(billingListener.getCardExpiry()).append("|").append(billingListener.getCardCode()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s5;
            break;

        case 7:
            String s3 = (new StringBuilder("b=forgotpw|")).append(billingListener.getEmail()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s3;
            break;

        case 3:
            String s1 = (new StringBuilder("b=login|")).append(billingListener.getEmail()).append("|").append(billingListener.getPassword()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s1;
            break;

        case 1:
            String s4 = (new StringBuilder("b=ppdwap|")).append(device.getDemoCode()).append("|").append(device.getProfile().getProfileId()).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
            s2 = s4;
            break;
        }
        requestUrl = device.getProfile().getServerUrl();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s2);
    }

    /**
     * s is placed after "b=" as the request name and s1 becomes the last field. The body is
     * name|billingType|profileId|operatorCode|code|s1, with each profile value and s1 passed
     * through ValidateStringforURL. billingMode is set to 0, so checkRetryResponse then looks for
     * the code in field 2 and takes the non-login path.
     */
    public final void sendCustomRequest(int i, String s, String s1)
    {
        billingMode = 0;
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        String s2 = Device.ValidateStringforURL(device.getProfile().getBillingType());
        String s3 = Device.ValidateStringforURL(device.getProfile().getProfileId());
        String s4 = Device.ValidateStringforURL(device.getProfile().getOperatorCode());
        String s5 = (new StringBuilder("b=")).append(s).append("|").append(s2).append("|").append(s3).append("|").append(s4).append("|").append(SUtils.getLManager().getRandomCodeNumber()).append("|").append(Device.ValidateStringforURL(s1)).toString();
        requestUrl = device.getProfile().getServerUrl();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s5);
    }

    public final void setBillingListener(com.solsatra.android.GAND.GloftG4HP.billing.common.BillingUser billingUser)
    {
        billingListener = billingUser;
    }

    /**
     * The body carries the demo code, the new random code, the IMEI, s, then the profile id,
     * operator code, short code, keyword and message text, and ends with the serial key. Here the
     * code is the third field, not the last.
     */
    public final void sendRegisterMoRequest(String s)
    {
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        requestUrl = device.getProfile().getServerUrl();
        String s1 = device.getDemoCode();
        String s2 = (new StringBuilder("b=registermo|")).append(s1).append("|").append(SUtils.getLManager().getRandomCodeNumber()).append("|").append(Device.getIMEI()).append("|").append(s).append("|").append(device.getProfile().getProfileId()).append("|").append(device.getProfile().getOperatorCode()).append("|").append(device.getProfile().getShortCode()).append("|").append(device.getProfile().getKeyword()).append("|").append(device.getProfile().getMessageText()).append("|").append(SUtils.GetSerialKey()).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s2);
    }

    /**
     * Does not regenerate the random code, so the body carries the code set by the previous send.
     * That lets the server match this check to that earlier request. The body is
     * s1|demo|code|IMEI|s.
     */
    public final void sendCheckBillingRequest(String s, String s1)
    {
        httpClient.cancel();
        requestUrl = device.getProfile().getServerUrl();
        String s2 = device.getDemoCode();
        String s3 = (new StringBuilder("b=checkbilling|")).append(s1).append("|").append(s2).append("|").append(SUtils.getLManager().getRandomCodeNumber()).append("|").append(Device.getIMEI()).append("|").append(s).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s3);
    }

    /**
     * Builds the same text as buildSuccessTracking and posts it to the notifications address.
     * Afterwards lastErrorCode reads -100 until a check runs.
     */
    public final void sendSuccessNotification(int i)
    {
        httpClient.cancel();
        String s = buildBaseTracking();
        switch(i)
        {
        default:
            break;

        case 0:
            s = (new StringBuilder(String.valueOf(s))).append("&action=HTTPBillingSuccess").toString();
            break;

        case 1:
            s = (new StringBuilder(String.valueOf(s))).append("&action=PSMSBillingSuccess").toString();
            break;

        case 2:
        case 3:
        case 4:
            s = (new StringBuilder(String.valueOf(s))).append("&action=CCBillingSuccess").toString();
            break;
        }
        requestUrl = "https://secure.example/tryandbuy/notifications/";
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s);
    }

    /**
     * The body is "b=contentpurchase|s|profileId|code", with a new code generated just before it
     * is read.
     */
    public final void sendContentPurchaseRequest(String s)
    {
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        requestUrl = device.getProfile().getServerUrl();
        String s1 = device.getProfile().getProfileId();
        String s2 = (new StringBuilder("b=contentpurchase|")).append(s).append("|").append(s1).append("|").append(SUtils.getLManager().getRandomCodeNumber()).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s2);
    }

    /**
     * Posts s1 unchanged to URL s, with no random code or base tracking. releaseInfo is cleared so
     * a following checkVersionResponse cannot report stale text.
     */
    public final void sendRawRequest(String s, String s1)
    {
        releaseInfo = null;
        httpClient.cancel();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(s, s1);
    }

    /**
     * Polls with a 60-second limit. Replies with no '|' are first decoded with Encoder.Blob2String
     * and the decoded text replaces response. A code reply stores field 1 in both lastResultCode
     * and, parsed, in lastErrorCode. A success reply must echo the stored random code in field 2,
     * after which field 1 becomes lastResultCode and lastErrorCode becomes 0.
     */
    public final boolean checkBillingResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastResultCode = getValue(httpClient.response, 1);
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        // When field 1 is not a number, the result stays 40 unless it contains
                        // "PB". In that case the first two characters are dropped and the rest is
                        // parsed; for example, "PB40010" gives 40010.
                        lastErrorCode = ERROR_GENERIC;
                        String s2 = getValue(httpClient.response, 1);
                        if(s2.contains("PB"))
                        {
                            try
                            {
                                lastErrorCode = Integer.parseInt(s2.substring(2, s2.length()));
                                return flag;
                            }
                            catch(NumberFormatException numberformatexception2)
                            {
                                return flag;
                            }
                        }
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    // checkRandomCode compares the echoed number with the code stored when the
                    // request was built. A mismatch is reported as 40 even though the server
                    // signalled success.
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 2))))
                    {
                        lastResultCode = getValue(httpClient.response, 1);
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * The current lastErrorCode is embedded in the body before the reset to -100 below, so the
     * server receives the code of the failure being reported.
     */
    public final void sendErrorNotification(int i)
    {
        httpClient.cancel();
        String s = buildBaseTracking();
        switch(i)
        {
        default:
            break;

        case 0:
            s = (new StringBuilder(String.valueOf(s))).append("&action=HTTPBillingError|").append(lastErrorCode).toString();
            break;

        case 1:
            s = (new StringBuilder(String.valueOf(s))).append("&action=PSMSBillingError").toString();
            break;

        case 2:
        case 3:
        case 4:
            s = (new StringBuilder(String.valueOf(s))).append("&action=CCBillingError|").append(lastErrorCode).toString();
            break;
        }
        requestUrl = "https://secure.example/tryandbuy/notifications/";
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s);
    }

    /**
     * s must bring its own leading '&', as it is appended directly to the base tracking string.
     */
    public final void sendNotification(String s)
    {
        httpClient.cancel();
        String s1 = (new StringBuilder(String.valueOf(buildBaseTracking()))).append(s).toString();
        requestUrl = "https://secure.example/tryandbuy/notifications/";
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s1);
    }

    /**
     * Follows the same steps as checkBillingResponse, but a non-numeric field 1 in a code reply
     * always gives 40, with no "PB" handling.
     */
    public final boolean checkPurchaseResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastResultCode = getValue(httpClient.response, 1);
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 2))))
                    {
                        lastResultCode = getValue(httpClient.response, 1);
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Recognises three reply kinds. The failure token sets lastResultCode to "FAILURE" and
     * lastErrorCode to the parsed field 1. Each of the two success tokens needs the echoed random
     * code in field 1, not field 2, and then stores that token literal as lastResultCode with
     * lastErrorCode 0, matching GetResultValue(0) and GetResultValue(1).
     */
    public final boolean checkFailureResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("wX4NLAtn5Jp0o/qCUQHvXVD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastResultCode = "FAILURE";
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("X/UdzsidlhgyU1XvCAmFlFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 1))))
                    {
                        lastResultCode = "X/UdzsidlhgyU1XvCAmFlFD1ENkvNoVcrGXq7CvZ1Oo=";
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
                if(s != null && Encrypter.crypt(s).equals("vmumwPhxuzoLGRoR4dvl9FD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 1))))
                    {
                        lastResultCode = "vmumwPhxuzoLGRoR4dvl9FD1ENkvNoVcrGXq7CvZ1Oo=";
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Runs the same steps as checkBillingResponse, including the 60-second limit and the "PB"
     * fallback. The random code is expected in field 2.
     */
    public final boolean checkBillingResult()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastResultCode = getValue(httpClient.response, 1);
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        String s2 = getValue(httpClient.response, 1);
                        if(s2.contains("PB"))
                        {
                            try
                            {
                                lastErrorCode = Integer.parseInt(s2.substring(2, s2.length()));
                                return flag;
                            }
                            catch(NumberFormatException numberformatexception2)
                            {
                                return flag;
                            }
                        }
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 2))))
                    {
                        lastResultCode = getValue(httpClient.response, 1);
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * A new random code is generated, but the body carries only the WAP purchase id from
     * GLOFTHelper, posted to a fixed validation address.
     */
    public final void sendWapValidateRequest()
    {
        httpClient.cancel();
        SUtils.getLManager().setRandomCodeNumber(Device.createUniqueCode());
        requestUrl = "https://secure.example/freemium/wapbilling/validate.php";
        String s = (new StringBuilder("purchase_id=")).append(GLOFTHelper.getWAPID()).toString();
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s);
    }

    /**
     * Has a 60-second limit and handles "PB" codes like checkBillingResponse. It neither decodes
     * blob replies nor checks the random code: a success token alone sets 0.
     */
    public final boolean checkBillingSuccess()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastResultCode = getValue(httpClient.response, 1);
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        String s2 = getValue(httpClient.response, 1);
                        if(s2.contains("PB"))
                        {
                            try
                            {
                                lastErrorCode = Integer.parseInt(s2.substring(2, s2.length()));
                                return flag;
                            }
                            catch(NumberFormatException numberformatexception2)
                            {
                                return flag;
                            }
                        }
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    lastErrorCode = 0;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Like checkBillingResponse, but a non-numeric code field is parsed after dropping one
     * character when it contains "E"; for example, "E12" gives 12. The random code is expected in
     * field 1, and a timeout also clears the GGI uid and token.
     */
    public final boolean checkCardResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
                ggiUid = null;
                ggiToken = null;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        String s2 = getValue(httpClient.response, 1);
                        if(s2.contains("E"))
                        {
                            try
                            {
                                lastErrorCode = Integer.parseInt(s2.substring(1, s2.length()));
                                return flag;
                            }
                            catch(NumberFormatException numberformatexception2)
                            {
                                return flag;
                            }
                        }
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 1))))
                    {
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Polls with an 8-second limit. A code reply gives its parsed field 1 and a success token
     * gives 0, with no blob decoding and no random-code check.
     */
    public final boolean checkSimpleResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 8000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        getValue(httpClient.response, 1);
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    lastErrorCode = 0;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Same logic as checkSimpleResponse, with the token literals referenced through the named
     * constants.
     */
    public final boolean checkOkResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 8000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals(TOKEN_CODE))
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        getValue(httpClient.response, 1);
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals(TOKEN_SUCCESS))
                {
                    lastErrorCode = 0;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Posts only the base tracking string to the carrier address. checkNetworkResponse then
     * interprets the reply.
     */
    public final void sendCarrierRequest()
    {
        httpClient.cancel();
        String s = buildBaseTracking();
        requestUrl = "https://secure.example/android/3g_carrier.php";
        lastErrorCode = ERROR_RESET;
        lastRequestTime = System.currentTimeMillis();
        httpClient.sendRequest(requestUrl, s);
    }

    /**
     * The whole reply must equal one of the three strings exactly, with no trimming or field
     * split. For example, "WIFI_3G" gives 0, while "WIFI_3G " with a trailing space gives 40.
     */
    public final boolean checkNetworkResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 8000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                String s = httpClient.response;
                if(!s.equals("WIFI_ONLY") && !s.equals("WIFI_3G") && !s.equals("WIFI_3G_ORANGE_IL"))
                {
                    lastErrorCode = ERROR_GENERIC;
                } else
                {
                    lastErrorCode = 0;
                }
            } else
            {
                lastErrorCode = ERROR_GENERIC;
            }
        }
        return flag;
    }

    /**
     * Same checks as checkSimpleResponse, except that a client error is only logged. In that case
     * lastErrorCode stays at the -100 set when the request was sent.
     */
    public final boolean checkRawResponse()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 8000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(httpClient.m_bError)
        {
            Log.d("KDebug", "whttp.m_bError");
        } else
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        getValue(httpClient.response, 1);
                        return flag;
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    lastErrorCode = 0;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    public final boolean checkRetryResponse()
    {
        // Default field index of the echoed random code. The forgotten-password layout overrides
        // it below.
        int i = 2;
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                if(httpClient.response.indexOf("|") == -1)
                    httpClient.response = Encoder.Blob2String(httpClient.response);
                String s = getValue(httpClient.response, 0);
                if(s != null)
                {
                    try
                    {
                        if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                    }
                    catch(NumberFormatException numberformatexception)
                    {
                        lastErrorCode = ERROR_GENERIC;
                        String s2 = getValue(httpClient.response, 1);
                        // Any code containing "PB", "L" or "U" has its first two characters
                        // dropped before parsing; for example, "PB100" gives 100. Codes containing
                        // none of these stay at 40.
                        if(!s2.contains("PB") && !s2.contains("L") && !s2.contains("U"))
                        {
                            return flag;
                        }
                        try
                        {
                            lastErrorCode = Integer.parseInt(s2.substring(2, s2.length()));
                            return flag;
                        }
                        catch(NumberFormatException numberformatexception2)
                        {
                            return flag;
                        }
                    }
                }
                if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                {
                    // the forgotten-password reply carries the code in field 1, the others in field 2
                    int index = billingMode == 7 ? 1 : i;
                    if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, index))))
                    {
                        // Set only after the random code matches, which marks the reply as
                        // verified for AModel.
                        AModel.serverValidated = true;
                        // For the login mode, the success reply's field 1 becomes the result
                        // instead of 0, so a successful login can still leave a non-zero
                        // lastErrorCode.
                        if(billingMode == CODE_3)
                        {
                            lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                            return flag;
                        }
                        lastErrorCode = 0;
                        return flag;
                    }
                    lastErrorCode = ERROR_GENERIC;
                    return flag;
                }
            }
            lastErrorCode = ERROR_GENERIC;
        }
        return flag;
    }

    /**
     * Polls with a 10-second limit. Any non-empty reply gives 0 unless it contains the lower-case
     * text "error", which gives 40; the match is case-sensitive, so "Error" alone still gives 0.
     */
    public final boolean checkContainsError()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 10000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            if(httpClient.response != null && httpClient.response != "")
            {
                lastErrorCode = 0;
                if(httpClient.response.contains("error"))
                    lastErrorCode = ERROR_GENERIC;
            } else
            {
                lastErrorCode = ERROR_GENERIC;
            }
        }
        return flag;
    }

    /**
     * Same reply handling as checkBillingResponse, with the code in field 2. The GGI uid and token
     * are cleared as soon as the request is no longer running, whatever the outcome, and also on
     * timeout.
     */
    public final boolean checkPurchaseStatus()
    {
        boolean flag = true;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 60000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
                ggiUid = null;
                ggiToken = null;
            } else
            {
                flag = false;
            }
        } else
        {
            ggiUid = null;
            ggiToken = null;
            if(!httpClient.m_bError)
            {
                if(httpClient.response != null && httpClient.response != "")
                {
                    if(httpClient.response.indexOf("|") == -1)
                        httpClient.response = Encoder.Blob2String(httpClient.response);
                    String s = getValue(httpClient.response, 0);
                    if(s != null)
                    {
                        try
                        {
                            if(Encrypter.crypt(s).equals("RS4zxSt6TWQHptj38oDsSlD1ENkvNoVcrGXq7CvZ1Oo="))
                            {
                                lastErrorCode = Integer.parseInt(getValue(httpClient.response, 1));
                                return flag;
                            }
                        }
                        catch(NumberFormatException numberformatexception)
                        {
                            lastErrorCode = ERROR_GENERIC;
                            String s2 = getValue(httpClient.response, 1);
                            if(s2.contains("PB"))
                            {
                                try
                                {
                                    lastErrorCode = Integer.parseInt(s2.substring(2, s2.length()));
                                    return flag;
                                }
                                catch(NumberFormatException numberformatexception2)
                                {
                                    return flag;
                                }
                            }
                            return flag;
                        }
                    }
                    if(s != null && Encrypter.crypt(s).equals("T7WxMl1MuYnllpIJnNJtoFD1ENkvNoVcrGXq7CvZ1Oo="))
                    {
                        if(SUtils.getLManager().checkRandomCode(Integer.parseInt(getValue(httpClient.response, 2))))
                        {
                            lastErrorCode = 0;
                            return flag;
                        }
                        lastErrorCode = ERROR_GENERIC;
                        return flag;
                    }
                }
                lastErrorCode = ERROR_GENERIC;
            }
        }
        return flag;
    }

    /**
     * releaseInfo is cleared on every call, so it must be read right after the call that returns
     * true; the next call clears it again. A reply with both version markers, or the
     * no-live-release message, is kept in releaseInfo, but lastErrorCode is left at -100 in those
     * cases.
     */
    public final boolean checkVersionResponse()
    {
        boolean flag = true;
        releaseInfo = null;
        if(httpClient.isInProgress())
        {
            if(System.currentTimeMillis() - lastRequestTime > 15000L)
            {
                cancel();
                lastErrorCode = ERROR_TIMEOUT;
            } else
            {
                flag = false;
            }
        } else
        if(!httpClient.m_bError)
        {
            String s = httpClient.response;
            if(s.contains("VERSION_AVAILABLE") && s.contains("DOWNLOAD_URL"))
                releaseInfo = s;
            else
            if(s.contains("Error: No live release"))
                releaseInfo = s;
            else
            if(!s.contains("Error"))
            {
                lastErrorCode = ERROR_GENERIC;
            }
        }
        return flag;
    }

    /**
     * Pairs a server error code with a message resource id. getLastErrorMessageId reads the public
     * fields directly when scanning errorTable.
     */
    private class Error
    {

        public int code;
        public int detail;

        private Error(int code, int detail) {
            this.code = code;
            this.detail = detail;
        }

        private int getCode() {
            return this.code;
        }

        private void setCode(int code) {
            this.code = code;
        }

        private int getDetail() {
            return this.detail;
        }

        private void setDetail(int detail) {
            this.detail = detail;
        }
    }

}
