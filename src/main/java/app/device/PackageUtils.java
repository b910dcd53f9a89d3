/*
 * Reads facts about the running app and the device: the comment stored in the app's own APK zip,
 * the OS release and language, the version name and code from PackageInfo, and whether the app is
 * debuggable. getPackageName reports a fixed value instead of the real package name when the app
 * is debuggable.
 */
package app.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.zip.ZipFile;

public class PackageUtils {

    // 获取APK文件的注释
    public static String getApkComment(Context context){
        // The code path points to the installed APK, which ZipFile opens to read the archive
        // comment.
        File file = new File(context.getPackageCodePath());
        String apkComment= StringDecoder.decode("".getBytes(),"");
        try {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ZipFile zipFile = new ZipFile(file);
                // getComment returns null when the archive has no comment, and that null replaces
                // the fixed default. Below API 19 the default is returned unchanged.
                apkComment = zipFile.getComment();
                zipFile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return apkComment;

    }

    /**
     * 获取设备的系统版本
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLanguage2() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 获取App版本名称
     *
     * @param context 上下文对象
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        return getPackageInfo(context).versionName;
    }


    /**
     * 获取App版本号
     *
     * @param context 上下文对象
     * @return 版本号
     */
    public static int getVersionCode(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // The long version code is converted through its decimal string, so a value beyond int
            // range throws NumberFormatException.
            return Integer.parseInt(String.valueOf(getPackageInfo(context).getLongVersionCode()));
        }
        return getPackageInfo(context).versionCode;
    }


    /**
     * 获取包名
     *
     * @param context 上下文对象
     * @return 包名
     */
    public static String getPackageName(Context context) {
        if (isDebug(context)) {
            return StringDecoder.decode("".getBytes(), "");
        } else {
            return context.getPackageName();
        }
    }

    public static PackageInfo getPackageInfo(Context context) {

        PackageInfo pi = null;

        PackageManager pm = context.getPackageManager();
        try {
            // Flag 0 requests only the basic fields, which include the version name and version
            // code. On lookup failure the method returns null.
            pi = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 判断当前应用程序是否属于调试模式
     * {@code <application android:debuggable="[true|false]" ... >}
     */
    public static boolean isDebug(Context context) {
        // True when FLAG_DEBUGGABLE is set in the application flags, which follow the manifest's
        // debuggable attribute.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

}
