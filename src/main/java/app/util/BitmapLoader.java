/*
 * Decodes a drawable resource into a Bitmap after asking the garbage collector to run first.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	public static Bitmap loadBitmap(Context ctx, int ResourceID){
		System.gc();
		return BitmapFactory.decodeResource(ctx.getResources(), ResourceID);
	}

}
