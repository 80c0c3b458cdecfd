/*
 * Creates UniId values: a lazily built zero id, random ids made from two longs, and uidFromMac,
 * which builds an id from the Wi-Fi MAC plus a random long and caches it. uid is shared, because
 * randomUid also stores its result there. Once either method has run, uidFromMac returns that
 * stored id.
 */
package braralor.com.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.Random;

import braralor.com.data.ConfigStore;
import braralor.com.data.UniId;

/**
 * 统一id工具类
 * @see UniId
 */

public class UidHelper {
	private static String TAG = "o";
	private static UniId zeroUid;
	private static UniId uid;
	private static Random random = new Random();
	
	public static UniId getZeroUid() {
		if(zeroUid == null) {
			zeroUid = new UniId(0L, 0L);
		}
		return zeroUid;
	}
	
	public static UniId randomUid(){

		Random r = new Random();
		uid = new UniId(r.nextLong(), r.nextLong());
		
		return uid;
	}
	
	public synchronized static UniId uidFromMac() {
		if(uid != null) return uid;
	
		WifiManager wm = (WifiManager) ConfigStore.appContext .getSystemService(Context.WIFI_SERVICE);
		
		if (wm == null) {
			Log.e(TAG, "can not get WifiManager");
			
			return randomUid();
		}
		
		WifiInfo info = wm.getConnectionInfo();
		
		if (info == null) {
			Log.e(TAG, "can not get wifi info");
			
			return randomUid();
		}
		
		String mac = info.getMacAddress();
		
		if (mac == null) {
			Log.e(TAG, "can not get wifi mac");
			
			return randomUid();
		}
		
		// Expects six hex groups separated by colons; anything else falls back to a random id.
		String[] vals = mac.split(":");
		
		if (vals.length != 6) {
			Log.e(TAG, "wrong mac!");
			
			return randomUid();
		} else {
			
			// Layout: two zero bytes followed by the six MAC bytes, which UniId.readLong reads
			// from offset 0.
			byte[] uid64 = new byte[8];
			uid64[0] = uid64[1] = 0;
			
			for (int i=0; i<vals.length; ++i) {
				// A group that is not hex makes parseInt throw NumberFormatException, which this
				// method does not catch.
				byte val = (byte) Integer.parseInt(vals[i], 16);
				uid64[i+2] = val;
			}
			
			uid = new UniId(random.nextLong(), UniId.readLong(uid64, 0), new byte[]{0x01});
			
			Log.d(TAG, "uid create with mac succeed!" + uid.toString());
			
			return uid;
		}
	}
	
	public static short nextShort() {
		int i = random.nextInt();
		// Values up to 255, including all negatives, are raised by 255 before the cast keeps the
		// low 16 bits; 100 becomes 355 and 70000 becomes 4464.
		if(i <= 255) i += 255;
		return (short) i;
	}
	
	public static int nextRandomInt() {
		return random.nextInt();
	}
}
