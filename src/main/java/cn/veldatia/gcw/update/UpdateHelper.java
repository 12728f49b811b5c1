/*
 * Drives the app-update flow and supplies the helpers it needs. checkForUpdate queues a POST
 * through ApiRequest, and the reply goes to UpdateCheckCallback. That callback calls back into
 * compareVersion, showUpdateScreen and autoUpdate, and it shares the static loadingDialog with
 * this class for user-started checks. Versions are compared as single integers built by
 * parseVersion. Other static methods check the network and external storage, launch package
 * installation, and read package names and signatures. An instance holds a NetworkClient for a
 * direct request whose body is decrypted.
 */
package cn.veldatia.gcw.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import cn.veldatia.gcw.BaseApplication;
import cn.veldatia.gcw.R;
import cn.veldatia.gcw.network.ApiRequest;
import cn.veldatia.gcw.network.model.JsonData;
import cn.veldatia.gcw.network.tools.JsonUtils;
import cn.veldatia.gcw.util.Config;
import cn.veldatia.gcw.util.DesCipher;
import cn.veldatia.gcw.util.Logger;
import cn.veldatia.gcw.util.StringUtils;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class UpdateHelper {

    private static final String TAG = "UpdateHelper";

    /**
     * Used by requestUpdateInfo and cancelRequest.
     */
    private NetworkClient httpClient;

    /**
     * Read once, when the class loads, from the application instance; every version comparison
     * here uses it as the running version.
     */
    public static String appVersionName = StringUtils.getVersionName(BaseApplication
            .getInstance());

    /**
     * Set by checkForUpdate for user-started checks, then dismissed and cleared by
     * UpdateCheckCallback; it is null when no check dialog is open.
     */
    static UpdateProgressDialog loadingDialog = null;

    public UpdateHelper(Context context) {
        httpClient = new NetworkClient(context);
    }

    /**
     * Compares the update info last saved by UpdateCheckCallback with the running version; returns
     * true only when the saved version parses higher.
     */
    public static Boolean hasNewVersion() {
        Boolean result = false;
        UpdateRet attr = UpdatePreferences.getInstance().loadUpdateInfo();
        if (compareVersion(attr.version, appVersionName) > 0) {
            result = true;
        }

        return result;
    }

    /**
     * With no active network, a user-started check only shows an error toast, and a silent check
     * does nothing.
     */
    public static void checkForUpdate(Context context, boolean isSilent) {
        if (!isNetworkAvailable(context)) {
            if (!isSilent)
                // 显示没有网络提示
                Toast.makeText(context, R.string.err_checkupdate,
                        Toast.LENGTH_SHORT).show();
        } else {
            UpdateCheckCallback callback = new UpdateCheckCallback(isSilent, context);
            ApiRequest request = new ApiRequest(com.android.volley.Request.Method.POST,
                    "intfHome/checkUpdate", callback)
                    .setEntityType(new TypeToken<Res>() {
                    }.getType());
            // execute is given an empty parameter map and the two path parts before enqueue queues
            // the request.
            request.execute(new HashMap<String, String>(),
                    "intfHome", "checkUpdate");
            request.enqueue();
            // 如果是显示调用，则显示对话框
            if (!isSilent) {
                UpdateCancelListener cancelListener = new UpdateCancelListener(
                        request);
                // The dialog's cancel listener holds this request, and the dialog is kept in
                // loadingDialog so the callback can dismiss it when the reply arrives.
                loadingDialog = new UpdateProgressDialog(context,
                        cancelListener,
                        context.getString(R.string.main_settings_check_for_update),
                        context.getString(R.string.wait_please));
                loadingDialog.show();
            }
        }

    }

    static void autoUpdate(Context context, UpdateRet res) {
        Logger.logInfo("进入后台自动更新");
        // An update is forced only when force is "1" and the running version lies within low..high
        // inclusive. For example, low 1.0.0 (10000), high 1.2.0 (10200) and running 1.1.5 (10105)
        // give a forced update. compareVersion returns 0 when either side is null, so a missing
        // low or high does not block it.
        boolean isForce = "1".equals(res.force)
                && compareVersion(res.low, appVersionName) <= 0
                && compareVersion(res.high, appVersionName) >= 0;

        // 如果是强制更新，则显示强制更新页面，不检查更新时间
        if (isForce) {
            showForceUpdateScreen(context, res);
        } else {
            // now and lastTime are both seconds since the epoch; LaterClickListener stores that
            // time when the user puts the update off.
            int now = (int) (System.currentTimeMillis() / 1000);
            int lastTime = UpdatePreferences.getInstance().getCheckupTime();
            // 如果上次检查到有更新没进行更新，并且间隔未到设定时长，则不显示
            if (lastTime <= 0 || (now - lastTime) >= Config.CACHE_DURATION) {
                // 显示有更新的页面
                showUpdateScreen(context, res);
            }
        }
    }

    /**
     * Starts ForceUpdateScreen with the same three extras as showUpdateScreen, keyed by
     * UpdateScreen's constants so both screens read them alike.
     */
    public static void showForceUpdateScreen(Context context, UpdateRet res) {
        Intent intent = new Intent();
        intent.setClass(context, ForceUpdateScreen.class);
        intent.putExtra(UpdateScreen.newVersionExtra, res.version);
        intent.putExtra(UpdateScreen.tipsExtra, res.tips);
        intent.putExtra(UpdateScreen.urlExtra, res.url);
        context.startActivity(intent);
    }

    public static void showUpdateScreen(Context context, UpdateRet res) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateScreen.class);
        intent.putExtra(UpdateScreen.newVersionExtra, res.version);
        intent.putExtra(UpdateScreen.tipsExtra, res.tips);
        intent.putExtra(UpdateScreen.urlExtra, res.url);
        context.startActivity(intent);
    }

    /**
     * Returns an empty UpdateRet when the request gives nothing; otherwise returns the res object
     * inside the parsed JsonData<Res> envelope.
     */
    private UpdateRet checkUpdate() {
        UpdateRet result = new UpdateRet();
        String retString = requestUpdateInfo();

        Logger.logInfo("后台数据：" + retString);
        if (!isEmpty(retString)) {
            Logger.logDebug("retString:" + retString);
            Type jsonType = new TypeToken<JsonData<Res>>() {
            }.getType();

            JsonData<Res> rsp = JsonUtils.fromJson(retString, jsonType);
            result = rsp.getData().res;
        }
        return result;
    }

    // 直接请求更新接口，并解密返回的数据
    private String requestUpdateInfo() {

        // The current time in milliseconds is appended so that each request URL differs.
        String url = "http://api.appserver.example/intfHome/checkUpdate?r="
                + (new Date().getTime());

        byte[] data = httpClient.post(url);
        // A null body from post gives null, which checkUpdate treats as empty; otherwise the text
        // is decrypted with DesCipher before parsing.
        if (data != null) {
            return DesCipher.decrypt(new String(data), "DES_KEY_PLACEHOLDER");
        }
        return null;
    }

    private void cancelRequest() {
        if (httpClient != null) {
            httpClient.cancel();
        }
    }

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * Returns the difference of the parsed numbers, which is positive when version1 is newer:
     * 2.0.1 against 1.9.9 gives 20001 - 10909 = 9092. A null on either side gives 0, which is read
     * as equal.
     */
    public static int compareVersion(String version1, String version2) {
        int result;
        if (version1 != null && version2 != null) {
            result = parseVersion(version1) - parseVersion(version2);
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * Packs A.B.C into A*10000 + B*100 + C, so 1.2.3 becomes 10203. Empty input, fewer than three
     * parts or a non-numeric part all give 0, because ver is assigned only after every parse
     * succeeds. Parts after the third are ignored.
     */
    public static int parseVersion(String verstring) {
        // The regex character class splits on a dot, a vertical bar or a space.
        String TAG_VERSIONSPLITER = "[.| ]";

        int ver = 0;

        try {
            if (!TextUtils.isEmpty(verstring)) {

                Logger.logDebug("ver:" + verstring);
                // 用[.| ]分割接口号中的主版本号，次版本号， BuildNo
                String[] versplit = verstring.split(TAG_VERSIONSPLITER);
                for (String s : versplit) {
                    Logger.logDebug("split:" + s);
                }
                int verMajor = Integer.parseInt(versplit[0]);
                int verMinor = Integer.parseInt(versplit[1]);
                int buildNo = Integer.parseInt(versplit[2]);
                // 版本如果非 A.B.C 格式，则上面parseInt中会抛出异常
                // 按 AA.BB.CC 这样来保存，分别为主版本，次版本，BuildNo
                ver = verMajor * 10000 + verMinor * 100 + buildNo;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ver;
    }

    // 获取SD卡的总空间以及可用空间，返回大小为MB
    public static int[] getSdCardSizeMb() {
        // Returns null unless external storage is mounted; otherwise returns {total, free} in MB.
        // For example, 2560 available blocks of 4096 bytes give 10240 KB, which is 10 MB free.
        String state = Environment.getExternalStorageState();
        String path = null;
        int[] values = null;
        String sdStatus = Environment.MEDIA_MOUNTED;
        if (sdStatus.equals(state)) {
            File sdFile = Environment.getExternalStorageDirectory();
            path = sdFile.getPath();
            StatFs statFs = new StatFs(path);
            long blockSize = statFs.getBlockSize();
            long blockCount = statFs.getBlockCount();
            long availCount = statFs.getAvailableBlocks();
            long totalSize = (blockCount * blockSize) / 1024;// kb
            long freeSize = (availCount * blockSize) / 1024;// kb
            values = new int[] { (int) totalSize / 1024, (int) freeSize / 1024 };
        }
        return values;
    }

    /**
     * Returns true when the path is already a directory or mkdirs creates it. Returns false when
     * something other than a directory already exists there, or when creation fails.
     */
    public static boolean ensureDirectory(String path) {
        boolean success = false;

        File file = new File(path);
        if (file.isDirectory()) {
            success = true;
        } else {
            if (!file.exists()) {
                success = file.mkdirs();
            }
        }
        return success;
    }

    /**
     * Reads the unknown-sources setting, which defaults to 0 (off) when unset. When it is off, the
     * application settings screen opens, with a long toast if that screen cannot start. When it is
     * on, the file is opened with the APK MIME type.
     */
    public static void installApk(Context context, String filePath) {
        boolean isInstall = Settings.Secure.getInt(context.getContentResolver(),
                Settings.Secure.INSTALL_NON_MARKET_APPS, 0) != 0;
        if (!isInstall) {
            try {
                Intent intent = new Intent();
                intent.setAction(android.provider.Settings.ACTION_APPLICATION_SETTINGS);
                context.startActivity(intent);

            } catch (Exception e) {
                Toast.makeText(context, R.string.show_intall_enable_note,
                        Toast.LENGTH_LONG).show();
            }

        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets the installer start from a context that is not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * Returns false when there is no active network or the active network reports itself
     * unavailable.
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean canConnect;

        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo active = connectivity.getActiveNetworkInfo();
        if ((null == active) || !active.isAvailable())
            canConnect = false;
        else
            canConnect = true;
        return canConnect;
    }

    /**
     * Hex-encodes the certificates that signed AndroidManifest.xml in the given package and
     * returns the first one. Any exception, including get(0) on an empty list, leads to null. The
     * jar is closed in finally.
     */
    @SuppressWarnings("unused")
    public static String getApkSignature(File packagefile) {
        String APK_PATH = "AndroidManifest.xml";
        List<String> sLst = new ArrayList<String>();
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(packagefile);
            java.util.jar.JarEntry jarEntry = jarFile.getJarEntry(APK_PATH);

            byte[] readBuffer = new byte[8192];
            Certificate[] certs = readCertificates(jarFile, jarEntry,
                    readBuffer);
            if (certs != null) {
                for (Certificate c : certs) {
                    String sNew = UpdateHelper.toHex(c.getEncoded());
                    sLst.add(sNew);
                }
            }
            return sLst.get(0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Returns the package name read from the archive, or an empty string when the archive cannot
     * be parsed or any exception occurs.
     */
    public static String getApkPackageName(Context context, String apkPath) {
        String packageName = "";
        PackageInfo info;
        try {
            PackageManager manager = context.getPackageManager();
            info = manager.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                ApplicationInfo appInfo = info.applicationInfo;
                packageName = appInfo.packageName;
            }
        } catch (Exception e) {
        }
        return packageName;
    }

    /**
     * JarEntry.getCertificates reports certificates only after the entry has been read to the end,
     * so the stream is first drained into readBuffer and discarded. Returns null on IOException.
     */
    private static Certificate[] readCertificates(JarFile jarFile,
            JarEntry jarEntry, byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(jarEntry);
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {
                // Do nothing
            }
            is.close();
            return jarEntry != null ? jarEntry.getCertificates() : null;
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. Masking with 0x0f removes
     * the sign extension, so byte 0xAF gives 10 and then 15, which is "af".
     */
    private static String toHex(byte[] buffer) {
        StringBuilder sb = new StringBuilder(buffer.length * 2);
        int d = 0;
        for (int i = 0; i < buffer.length; i++) {
            d = (buffer[i] >> 4) & 0x0f;
            if (d >= 10) {
                d -= 10;
                d += 'a';
            } else {
                d += '0';
            }
            sb.append((char) d);
            d = (buffer[i] >> 0) & 0x0f;
            if (d >= 10) {
                d -= 10;
                d += 'a';
            } else {
                d += '0';
            }
            sb.append((char) d);
        }

        return sb.toString();
    }

    /**
     * Returns the running app's first signature as its character string, or null when the package
     * lookup fails.
     */
    public static String getAppSignature(Context context) {
        PackageManager pm = context.getPackageManager();
        PackageInfo mPackagesInfo;
        String retVal = null;
        try {
            mPackagesInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            retVal = mPackagesInfo.signatures[0].toCharsString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return retVal;
    }
}
