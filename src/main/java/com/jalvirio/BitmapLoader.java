/*
 * Decodes an image file scaled down by a power of two so that neither side exceeds 1000 pixels,
 * reading the file twice: once for its bounds, once for its pixels.
 */
package com.jalvirio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

public class BitmapLoader {
	public static ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
	public static int selectedCount;

	public static Bitmap decodeSampledBitmap(String path) throws IOException {
		BufferedInputStream bInputStream = new BufferedInputStream(
				new FileInputStream(new File(path)));
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(bInputStream, null, o);
		bInputStream.close();

		int i = 0;
		do {
			// Example: 3000x2000 fails at i=0 and at i=1 (1500 > 1000) and passes at i=2
			// (750x500), so inSampleSize becomes 4.
			if ((o.outWidth >> i <= 1000) && (o.outHeight >> i <= 1000)) {
				// A new stream is needed because the bounds pass consumed the first one.
				bInputStream = new BufferedInputStream(new FileInputStream(
						new File(path)));
				o.inSampleSize = (int) Math.pow(2.0D, i);
				o.inJustDecodeBounds = false;
				Bitmap bitmap = BitmapFactory.decodeStream(bInputStream, null,
						o);
				bInputStream.close();
				return bitmap;
			}
			i += 1;
		} while (true);
	}
}
