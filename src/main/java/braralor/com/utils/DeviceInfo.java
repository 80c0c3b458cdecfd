/*
 * Gathers app and device descriptors into string-keyed maps. collectBuildInfo adds the package's
 * version name and code plus each Build field it can read. deviceInfo returns a small map holding
 * the Build user, model and brand, with the identifier keys present but left blank.
 */
package braralor.com.utils;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import braralor.com.data.ConfigStore;

public class DeviceInfo {
    private static final String TAG = "i";

    // Puts the package version and every declared field of Build into the map
    public static void collectBuildInfo(Map<String, String> outInfoMap) {

        try {
            // ConfigStore.appContext must be set before this is called.
            Application app = ConfigStore.appContext;
            PackageManager pm = app.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                outInfoMap.put("versionName", versionName);
                outInfoMap.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged; the Build fields are still collected.
            Log.e(TAG, "an error occured when collect package info", e);
        }

        // getDeclaredFields also lists non-public fields, hence setAccessible. A field that is not
        // static, or whose value is null, throws inside the try and is logged and skipped, while
        // the other fields still go in.
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                outInfoMap.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }

    public static Map<String, Object> deviceInfo()
    {
        Map<String, Object> deviceMap = new HashMap<String, Object>();
        deviceMap.put("user", Build.USER);
        deviceMap.put("model", Build.MODEL);
        deviceMap.put("brand", Build.BRAND);
        deviceMap.put("imei", "");
        deviceMap.put("mac.eth", "");
        deviceMap.put("mac.wifi",  "");
        deviceMap.put("mac.bt",  "");
        return deviceMap;
    }

}
