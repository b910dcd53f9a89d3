/*
 * Static helpers shared across the app: typed key-value storage in one private SharedPreferences
 * file, private-file read and write, network, proxy and interface-name checks, launching or
 * probing other installed packages, a plain HTTP POST, a percentage draw, JSON-to-map conversion,
 * and deflate-plus-Base64 packing with its inverse. String values saved by putAndCommitKey, and
 * file content written with isEncrypt set, go through encrypt, and getByKey and readFile undo this
 * through decrypt. The encrypt/decrypt pair uses TinkCrypto on API 23 and up and AesUtil below
 * that. The preferences instance is created once and cached in a static field for every later
 * storage call.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.appsflyer.LogTools;

import crypto.AesUtil;
import crypto.TinkCrypto;
import strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: App相关基础工具类
 */
@SuppressLint("ApplySharedPref")
public class AppUtils {

    /**
     * Log tag used only by isHitProbability.
     */
    private static String TAG = StringDecoder.decode("".getBytes(),"");

    /**
     * Null until getPrefs first runs, then shared by every putAndCommitKey and getByKey overload.
     */
    private static SharedPreferences prefs;

    /**
     * Synchronized so that concurrent first calls create a single instance. The file name is the
     * package name plus a fixed suffix, opened in private mode. After the first call ctx is no
     * longer consulted, so the Context passed first decides which instance stays cached.
     */
    private static synchronized SharedPreferences getPrefs(Context ctx) {
        if (prefs == null) {
            prefs = ctx.getSharedPreferences(ctx.getPackageName() + StringDecoder.decode("".getBytes(),""), Context.MODE_PRIVATE);
        }
        return prefs;
    }

    /**
     * 作用: 以key作为值的存储键, 保存值到本地ShareP
     */
    public static void putAndCommitKey(Context ctx, String key, int value) {
        // A null context makes every putAndCommitKey overload a silent no-op.
        if (ctx == null) {
            return;
        }
        // commit() writes synchronously and blocks until the disk write ends; the class-level
        // ApplySharedPref suppression covers this use in every overload.
        getPrefs(ctx).edit().putInt(key, value).commit();
    }

    public static void putAndCommitKey(Context ctx, String key, float value) {
        if (ctx == null) {
            return;
        }
        getPrefs(ctx).edit().putFloat(key, value).commit();
    }

    public static void putAndCommitKey(Context ctx, String key, long value) {
        if (ctx == null) {
            return;
        }
        getPrefs(ctx).edit().putLong(key, value).commit();
    }

    public static void putAndCommitKey(Context ctx, String key, String value) {
        if (ctx == null) {
            return;
        }
        // The package name is the key. On API 23 and up, encrypt appends it to the plaintext, and
        // decrypt later checks for it and strips it.
        String encryptText = encrypt(ctx, value, ctx.getPackageName());
        // Encrypt returns an empty string on failure. In that case a non-empty value is not
        // stored, and any earlier entry under key is left unchanged.
        if (TextUtils.isEmpty(encryptText) && !TextUtils.isEmpty(value)) {
            return;
        }
        getPrefs(ctx).edit().putString(key, encryptText).commit();
    }

    public static void putAndCommitKey(Context ctx, String key, boolean value) {
        if (ctx == null) {
            return;
        }
        getPrefs(ctx).edit().putBoolean(key, value).commit();
    }

    /**
     * 作用: 通过key从指定存储读取信息
     */
    public static int getByKey(Context ctx, String key, int value) {
        // The caller's default comes back both for a null context and for a key that is not
        // stored.
        if (ctx == null) {
            return value;
        }
        return getPrefs(ctx).getInt(key, value);
    }

    public static float getByKey(Context ctx, String key, float value) {
        if (ctx == null) {
            return value;
        }
        return getPrefs(ctx).getFloat(key, value);
    }

    public static long getByKey(Context ctx, String key, long value) {
        if (ctx == null) {
            return value;
        }
        return getPrefs(ctx).getLong(key, value);
    }

    public static String getByKey(Context ctx, String key, String value) {
        if (ctx == null) {
            return value;
        }
        // Reads the raw stored text with a null default so a missing key can be told apart from a
        // stored value. Only stored text is decrypted, and the caller's default is returned as
        // given.
        String cryptData = getPrefs(ctx).getString(key, null);
        // On API 23 and up, a stored entry that fails to decrypt, or whose appended key does not
        // match, comes back as an empty string rather than the default.
        cryptData = cryptData == null ? value : decrypt(ctx, cryptData, ctx.getPackageName());
        return cryptData;
    }

    /**
     * The boxed default is unboxed for getBoolean, so it must be non-null whenever ctx is
     * non-null.
     */
    public static Boolean getByKey(Context ctx, String key, Boolean value) {
        if (ctx == null) {
            return value;
        }
        return getPrefs(ctx).getBoolean(key, value);
    }

    /**
     * dip转换px
     *
     * @param context 上下文
     * @param dip     dip值
     * @return 返回px值
     */
    public static int dpToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up. For example, 3 dip at density 1.5 is 4.5 and becomes 5, and
        // 16 dip at density 2.75 gives 44.
        return Math.round(dip * density);
    }

    /**
     * 移除非Ansii字符串
     *
     * @param str 原字符串
     * @return 过滤非法字符后剩余的字符串
     */
    public static String removeNotAnsii(String str) {
        // Null and empty input both give an empty string. Otherwise each match of the fixed
        // pattern becomes a space, and the ends are trimmed.
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str.replaceAll(StringDecoder.decode("".getBytes(),""), " ").trim();
        }
    }

    /**
     * 获取当前网络环境
     *
     * @param ctx 上下文
     * @return 网络名称
     */
    public static String getNetString(Context ctx) {
        // Returns an empty string when ctx or the connectivity service is missing. Otherwise it
        // returns one of the fixed labels for Wi-Fi, other network types or no active network. For
        // mobile it returns the cleaned extra info, falling back to a fixed label when that is
        // empty.
        if (ctx == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(StringDecoder.decode("".getBytes(),""));
        if (cm == null) {
            return "";
        }
        // getActiveNetworkInfo is null when no network is active, which leads to the last branch.
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni != null) {
            if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
                return StringDecoder.decode("".getBytes(),"");

            } else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                // For mobile networks the extra info can be null, so it is cleaned only when
                // present. Text that is empty after cleaning still falls back to the fixed label.
                String namString = ni.getExtraInfo();
                if (namString != null) {
                    namString = removeNotAnsii(namString);
                }
                if (TextUtils.isEmpty(namString)) {
                    return StringDecoder.decode("".getBytes(),"");
                } else {
                    return namString;
                }
            } else {
                return StringDecoder.decode("".getBytes(),"");
            }
        } else {
            return StringDecoder.decode("".getBytes(),"");
        }
    }

    /**
     * 是否开启代理
     */
    public static boolean isProxy() {
        // Reads four JVM system properties. The pair grouping does not change the outcome, which
        // is true as soon as any one of the four is set.
        Properties properties = System.getProperties();
        String firstValue = properties.getProperty(StringDecoder.decode("".getBytes(),""));
        String secondValue = properties.getProperty(StringDecoder.decode("".getBytes(),""));
        String thirdValue = properties.getProperty(StringDecoder.decode("".getBytes(),""));
        String fourthValue = properties.getProperty(StringDecoder.decode("".getBytes(),""));

        boolean firstPairSet = firstValue != null || secondValue != null;
        boolean secondPairSet = thirdValue != null || fourthValue != null;
        return firstPairSet || secondPairSet;
    }

    /**
     * 是否开启VPN
     */
    public static boolean isVPN() {
        // Interfaces are checked in enumeration order. The method returns true at the first name
        // that contains either of two fixed substrings or equals a fixed name.
        try {
            // 遍历本地网络接口
            Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
            while (enNetI.hasMoreElements()) {
                NetworkInterface netI = enNetI.nextElement();
                String name = netI.getName();
                if (name == null) {
                    name = "";
                }
                // 根据通道名称判断是否为VPN
                if (name.contains(StringDecoder.decode("".getBytes(),""))
                        || name.equals(StringDecoder.decode("".getBytes(),""))
                        || name.contains(StringDecoder.decode("".getBytes(),""))) {
                    return true;
                }
            }
        } catch (SocketException e) {
            // A SocketException while listing interfaces is logged, and the method then reports
            // false.
            Log.e(StringDecoder.decode("".getBytes(),""), StringDecoder.decode("".getBytes(),""));
        }
        return false;
    }

    /**
     * Android P 关闭弹窗
     */
    public static void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName(StringDecoder.decode("".getBytes(),""));
            Constructor constructor = aClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Loads a class by name, calls a no-argument static method to get an instance, and
            // sets a boolean field on that instance to true, all with access checks turned off.
            // Every failure is printed and ignored, so the method never throws.
            Class cls = Class.forName(StringDecoder.decode("".getBytes(),""));
            Method declaredMethod = cls.getDeclaredMethod(StringDecoder.decode("".getBytes(),""));
            declaredMethod.setAccessible(true);
            // A null target works for invoke because the method is static. A null result would
            // make setBoolean throw, and the catch absorbs that.
            Object instance = declaredMethod.invoke(null);
            Field field = cls.getDeclaredField(StringDecoder.decode("".getBytes(),""));
            field.setAccessible(true);
            field.setBoolean(instance, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开启体验应用
     * @param context 上下文
     * @param packName 应用包名
     */
    public static void openApp(Context context, String packName) {
        try {
            // Uses the package's launcher intent. For one fixed package, the component is replaced
            // with a fixed class before starting.
            Intent localIntent = context.getPackageManager().getLaunchIntentForPackage(packName);
            if (localIntent != null) {
                if (packName.equals(StringDecoder.decode("".getBytes(),""))) {
                    localIntent.setComponent(new ComponentName(StringDecoder.decode("".getBytes(),""), StringDecoder.decode("".getBytes(),"")));
                }
                context.startActivity(localIntent);
            } else {
                // Shown when the package has no launch intent. Any exception while resolving or
                // starting ends in the different toast in the catch instead.
                Toast.makeText(context, StringDecoder.decode(new byte[]{98, 80, 89, 75, 18, 81, 70, 72, 16, 92, 93, 85, 69, 24, 94, 87, 70, 16, 83, 64, 89, 75, 70},""), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(context, StringDecoder.decode("".getBytes(),""), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 检查包名是否存在
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            // Presence is judged by whether a launcher intent exists. An installed package with no
            // launchable activity, or one hidden by package-visibility rules on newer Android,
            // counts as absent, and any exception also gives false.
            Intent it = pm.getLaunchIntentForPackage(packageName);
            if (it == null) return false;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取AndroidManifest中Meta值
     * @param context 活动环境
     * @param name Manifest中Meta名称
     * @return Meta中的值
     */
    public static String getMetaData(Context context, String name) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the name is absent or holds a non-string value. A
            // missing metaData bundle or a failed lookup is caught and gives an empty string
            // instead.
            return appInfo.metaData.getString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取系统当前时间
     * @return 时间(utc时间戳)
     */
    public static int getCurrentTime() {
        // Whole seconds since the Unix epoch, truncated; for example 1234567 ms gives 1234. Values
        // beyond the int maximum of 2^31-1 seconds wrap to negative.
        return (int) (System.currentTimeMillis() / 1000);
    }

    /**
     * HttpPost请求 (HttpConnection请求)
     * @param apiString 请求地址
     * @param json 请求参数
     * @return 服务器返回的数据
     */
    public static String postHttp(String apiString, String json) {
        // Returns the body on HTTP 200. Any other status, or an IOException, gives null.
        HttpURLConnection conn = null;
        OutputStream out = null;

        try {
            URL url = new URL(apiString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(StringDecoder.decode("".getBytes(),""));
            // 10 * 500 is 5000 ms, used for both the read and the connect timeout.
            conn.setReadTimeout(10 * 500);
            conn.setConnectTimeout(10 * 500);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);

            out = conn.getOutputStream();
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            out.write(json.getBytes());
            out.flush();

            // 获取响应数据
            int responseCode = conn.getResponseCode();
            LogTools.v(StringDecoder.decode("".getBytes(),""), StringDecoder.decode("".getBytes(),"") + responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));

                StringBuilder sb = new StringBuilder();
                String line = null;
                // Lines are appended without their line breaks, so a multi-line body comes back
                // joined into one line.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();

                return sb.toString();
            } else {
                LogTools.v(StringDecoder.decode("".getBytes(),""), StringDecoder.decode("".getBytes(),"") + responseCode + StringDecoder.decode("".getBytes(),"") + apiString);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Cleanup runs on every exit path, including the return of the body. disconnect
            // releases the connection.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    /**
     * 加解密相关
     */
    public static String encrypt(Context context, String input, String key) {
        // On API 23 and up, a non-empty key is appended with a fixed separator before TinkCrypto
        // encrypts with a null second argument, and any failure yields an empty string. Below API
        // 23, AesUtil is used with the package name, and the key argument is not used.
        String result = input;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                TinkCrypto tinkCrypto = TinkCrypto.getInstance(context);
                if (!TextUtils.isEmpty(key)) {
                    result += StringDecoder.decode("".getBytes(),"") + key;
                }
                result = tinkCrypto.encrypt(result, null);
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        } else {
            result = AesUtil.encrypt(input, context.getPackageName());
        }
        return result;
    }

    public static String decrypt(Context context, String input, String key) {
        // Empty or null input returns an empty string without decrypting.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        String result = input;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                TinkCrypto tinkCrypto = TinkCrypto.getInstance(context);
                result = tinkCrypto.decrypt(input, null);

                // Mirrors encrypt: the plaintext must end with the separator plus key, and that
                // suffix is cut off at its last occurrence. For example, with separator S and key
                // k, plaintext abcSk gives abc, while plaintext abc gives an empty string. A value
                // saved under another key is therefore rejected.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(result)) {
                    String transferString = StringDecoder.decode("".getBytes(),"") + key;
                    if (result.endsWith(transferString)) {
                        result = result.substring(0, result.lastIndexOf(transferString));
                    } else {
                        result = "";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "";
            }
        } else {
            result = AesUtil.decrypt(input, context.getPackageName());
        }
        return result;
    }

    /**
     * Replaces any earlier content of the app-private file, since MODE_PRIVATE does not append.
     * With isEncrypt set, the output of encrypt is written, which is empty if encryption failed.
     * Errors are printed and swallowed, so the caller gets no failure signal.
     */
    public static void writeFile(Context ctx, String fileName, String fileData, boolean isEncrypt) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new OutputStreamWriter(ctx.openFileOutput(fileName, Context.MODE_PRIVATE)));
            writer.write(isEncrypt ? encrypt(ctx, fileData, ctx.getPackageName()) : fileData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file cannot be opened or read. Otherwise it returns the lines joined
     * without line breaks, passed through decrypt when isDecrypt is set.
     */
    public static String readFile(Context ctx, String fileName, boolean isDecrypt) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(ctx.openFileInput(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isDecrypt ? decrypt(ctx, sb.toString(), ctx.getPackageName()) : sb.toString();
    }

    /**
     * 根据传入的百分比返回是否应该命中
     * @param hitPercentage 百分比[0.0 -> 100.0]
     * @return 是否命中该百分比
     */
    public static boolean isHitProbability(double hitPercentage) {
        // Values of 100 or more always hit, and values of 0 or less never hit, without drawing a
        // random number.
        if (hitPercentage>= 100.0) {
            Log.v(TAG,StringDecoder.decode("".getBytes(),""));
            return true;
        }

        if (hitPercentage <= 0.0) {
            Log.v(TAG,StringDecoder.decode("".getBytes(),""));
            return false;
        }

        // Math.random lies in [0, 1), so the draw lies in [0, 100). For example, 30.0 hits when
        // the draw is at most 30.0, about 30% of the time. A NaN argument passes both guards and
        // fails this comparison, so it returns false.
        double randomValue = 100 * Math.random();
        Log.v(TAG, StringDecoder.decode("".getBytes(),"") + hitPercentage+StringDecoder.decode("".getBytes(),"") + randomValue);

        return (hitPercentage >= randomValue);
    }

    /**
     * Json字符串转Map
     */
    public static Map<String, String> jsonToMap(String json) {
        // Null or empty input gives null, as does malformed JSON through the catch below.
        if(TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Entries with an empty key are left out of the map.
                if (!TextUtils.isEmpty(key)) {
                    // getString turns numbers, booleans and nested objects into their text form,
                    // so every value in the map is a string.
                    String value = jsonObject.has(key) ? jsonObject.getString(key) : "";
                    map.put(key, value);
                }
            }

            return map;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 包压缩 -> base64字符串
     * @param zipString 需要压缩并转base64的字符串
     * @return base64
     */
    public static String deflateToBase64(String zipString) {
        // Compresses the bytes of zipString with zlib deflate and Base64-encodes the result. An
        // IOException gives null.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        DeflaterOutputStream deflatingStream = new DeflaterOutputStream(outputStream);

        try {
            // API 26 and up uses java.util.Base64 with no line breaks. Older levels use
            // android.util.Base64 DEFAULT, which wraps lines every 76 characters, so the output
            // text differs by API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                deflatingStream.write(zipString.getBytes(StandardCharsets.UTF_8));
                // finish() pushes the remaining compressed data into outputStream. Reading
                // toByteArray before it would give an incomplete stream.
                deflatingStream.finish();
                byte[] encoded = Base64.getEncoder().encode(outputStream.toByteArray());
                return new String(encoded, StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                deflatingStream.write(zipString.getBytes(StandardCharsets.UTF_8));
                deflatingStream.finish();
                byte[] encoded = android.util.Base64.encode(outputStream.toByteArray(), android.util.Base64.DEFAULT);
                return new String(encoded, StandardCharsets.UTF_8);
            } else {
                // StandardCharsets needs API 19, so older levels encode with the platform default
                // charset.
                deflatingStream.write(zipString.getBytes());
                deflatingStream.finish();
                byte[] encoded = android.util.Base64.encode(outputStream.toByteArray(), android.util.Base64.DEFAULT);
                return new String(encoded);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                deflatingStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * base64 -> 包解压
     * @param str 需要解压的base64字符串
     * @return 解压后的字符串
     */
    public static String inflateFromBase64(String str) {
        // Reverses deflateToBase64: decodes Base64, then inflates the bytes into outputStream. Bad
        // Base64 or bad compressed data is caught by the broad catch and gives null.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        InflaterOutputStream inflatingStream = new InflaterOutputStream(outputStream);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The basic java.util decoder rejects line breaks, so wrapped text from the
                // DEFAULT encoder fails here. The android.util decoder used on older levels
                // accepts it.
                inflatingStream.write(
                        Base64.getDecoder().decode(
                                str.getBytes(StandardCharsets.UTF_8)
                        )
                );

                return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                inflatingStream.write(
                        android.util.Base64.decode(
                                str.getBytes(StandardCharsets.UTF_8),
                                android.util.Base64.DEFAULT
                        )
                );

                return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
            } else {
                inflatingStream.write(
                        android.util.Base64.decode(
                                str.getBytes(),
                                android.util.Base64.DEFAULT
                        )
                );

                return new String(outputStream.toByteArray());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                inflatingStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

}
