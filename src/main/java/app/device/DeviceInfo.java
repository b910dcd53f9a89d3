/*
 * Gathers device and app facts as static helpers: the Android settings id, maker and model,
 * network type and connectivity, root signs, screen size, advertising ids and a hash of the app's
 * signing certificate. Most helpers read through a Context, either one passed in or the one from
 * SdkRuntime.getContext(). Each lookup catches its own failures and returns a fallback (an empty
 * or default string, -1, false or null) rather than throwing. LauncherMask in the same package is
 * separate and shares no state with these helpers.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.ut.device.UTDevice;

import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceInfo {

    /**
     * Reads the secure-settings id through the caller's context, using a decoded default both when
     * the value is empty and when the read throws.
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), StringDecoder
                    .decode(new byte[]{}, ""
                    ));
            if (TextUtils.isEmpty(androidId))
                androidId = StringDecoder.decode(new byte[]{}, ""
                );
        } catch (Exception ignored) {
            androidId = StringDecoder.decode(new byte[]{}, ""
            );
        }
        return androidId;
    }

    public static String getManufacturer() {
        return AppUtils.removeNotAnsii(Build.MANUFACTURER);
    }

    public static String getModel() {

        return AppUtils.removeNotAnsii(Build.MODEL);
    }

    public static String getNetworkDescription(Context context) {

        return AppUtils.getNetString(context);
    }

    /**
     * Returns the active network's ConnectivityManager type constant, for example 0 for mobile or
     * 1 for Wi-Fi, or -1 when the manager or the active network is missing.
     */
    public static int getNetworkTypeCode(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder
                .decode(new byte[]{}, ""
                ));
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null)
            return -1;
        return networkInfo.getType();
    }

    /**
     * Checks for root in three stages and returns at the first hit: a marker in the build tags,
     * then the existence of any of ten decoded file paths, then whether a decoded two-part command
     * prints any output.
     */
    public static boolean isRooted() {

        String tag = Build.TAGS;
        if (null != tag && tag.contains(StringDecoder
                .decode(new byte[]{}, ""
                )))
            return true;

        final String[] paths = {StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        ), StringDecoder.decode(new byte[]{}, ""
        )};
        try {
            for (String p : paths) {
                if ((new File(p)).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            // A failed file check is only logged, so the command check still runs.
            e.printStackTrace();
        }

        ArrayList<String> processList = runCommand(new String[]{StringDecoder
                .decode(new byte[]{}, ""
                ), StringDecoder.decode(new byte[]{}, ""
                )});

        // A null result means the command could not be started, which counts as not rooted; any
        // line of output counts as rooted.
        return processList != null && processList.size() > 0;
    }

    /**
     * 执行shell命令，并返回结果
     */
    private static ArrayList<String> runCommand(String[] command) {
        ArrayList<String> arrayList = new ArrayList<>();
        Process process;

        try {
            process = Runtime.getRuntime().exec(command);

        } catch (Exception e) {
            return null;
        }
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(process.getOutputStream()));
        BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
        String line;
        try {
            // readLine blocks until the process writes a line or closes its output, so this call
            // waits for the command to finish.
            while ((line = in.readLine()) != null) {
                arrayList.add(line);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                writer.close();
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The process is destroyed whether or not reading succeeded, after the streams are
            // closed.
            process.destroy();
        }
        return arrayList;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(StringDecoder
                .decode(new byte[]{}, ""
                ));
        if (cmgr == null) {
            return false;
        }
        NetworkInfo nwInfo = cmgr.getActiveNetworkInfo();
        if (nwInfo == null) {
            return false;
        }
        if (!nwInfo.isAvailable()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, VPN networks are skipped, so a device whose only connected
            // network is a VPN returns false.
            for (final Network network : cmgr.getAllNetworks()) {
                final NetworkInfo ni = cmgr.getNetworkInfo(network);
                if (ni != null) {
                    if (ni.getType() == ConnectivityManager.TYPE_VPN) {
                        continue;
                    }
                    if (ni.getState().equals(NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        } else {
            // Before API 21 the older array call is used, with no VPN filter.
            NetworkInfo[] netInfos = cmgr.getAllNetworkInfo();
            if (netInfos == null) {
                return false;
            }
            for (NetworkInfo netInfo : netInfos) {
                if (netInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Joins the full physical display size, including system bars because getRealMetrics is used,
     * as width, a decoded separator, then height; a 1080 by 2340 screen gives "1080", the
     * separator, and "2340".
     */
    public static String getScreenSize(Context context) {

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowMan = (WindowManager) context.getSystemService(StringDecoder
                .decode(new byte[]{}, ""
                ));
        windowMan.getDefaultDisplay().getRealMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        return width + StringDecoder
                .decode(new byte[]{}, "") + height;
    }

    /**
     * Same lookup and fallbacks as getAndroidId, but it uses the SdkRuntime context instead of a
     * passed one.
     */
    public static String getSettingsAndroidId() {

        String androidId = "";
        try {
            androidId = Settings.Secure.getString(com.appsflyer.SdkRuntime.getContext().getContentResolver(), StringDecoder
                    .decode(new byte[]{}, ""
                    ));
            if (TextUtils.isEmpty(androidId))
                androidId = StringDecoder.decode(new byte[]{}, ""
                );
        } catch (Exception ignored) {
            androidId = StringDecoder.decode(new byte[]{}, ""
            );
        }
        return androidId;
    }

    /**
     * Reads a value saved under a decoded key, defaulting to an empty string when nothing is
     * stored.
     */
    public static String getStoredValue() {

        return AppUtils.getByKey(com.appsflyer.SdkRuntime.getContext(), StringDecoder
                .decode(new byte[]{}, ""
                ), "");
    }

    /**
     * Builds a two-entry map under decoded keys: the Adjust ad id and the settings id from
     * getSettingsAndroidId; it returns null if building the map throws.
     */
    public static Map<String, String> getAdvertisingIds() {

        try {
            String gadvertId = Adjust.getAdid();
            String companyId = getSettingsAndroidId();
            Map<String, String> map = new HashMap<>();
            map.put(StringDecoder.decode(new byte[]{}, ""
            ), gadvertId);
            map.put(StringDecoder.decode(new byte[]{}, ""
            ), companyId);
            return map;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    public static String getUtdid() {

        return UTDevice.getUtdid(com.appsflyer.SdkRuntime.getContext());
    }

    /**
     * Hashes the app's signing certificate and returns it as Base64 without line breaks; it
     * returns an empty string when PackageUtils.isDebug reports a debug build or when there is no
     * context.
     */
    public static String getSignatureHash() {

        if (PackageUtils.isDebug(com.appsflyer.SdkRuntime.getContext())) {
            return "";
        }

        try {
            Context ctx = com.appsflyer.SdkRuntime.getContext();
            if (ctx == null) {
                return "";
            }
            PackageManager pm = ctx.getPackageManager();
            String packageName = ctx.getPackageName();
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // Any exception from here on, including one caused by a failed package lookup above,
            // reaches the outer catch and yields an empty string.
            Signature[] signatures = packageInfo.signatures;
            // Only the first signature is used, even if the package has several.
            byte[] cert = signatures[0].toByteArray();

            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;

            try {
                cf = CertificateFactory.getInstance(StringDecoder
                        .decode(new byte[]{}, ""
                        ));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;

            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            String hash = null;

            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder
                        .decode(new byte[]{}, ""
                        ));
                // The digest covers the certificate's encoded form rather than the raw signature
                // bytes; if the algorithm or the encoding fails, hash stays null and null is
                // returned.
                hash = Base64.encodeToString(md.digest(c.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return hash;
        } catch (Exception exception) {
            return "";
        }
    }

}
