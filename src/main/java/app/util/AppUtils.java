/*
 * Static helpers shared by the app's activities, covering modulo arithmetic, uptime, activity
 * start, finish and restart, toasts, warning-level logging, and external storage paths. Exceptions
 * are logged by turning the stack trace into text and sending it through logDebug. Storage
 * permission is checked and requested only on API level 23 and above; on older versions the
 * permission check reports true and the request does nothing.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.IntentCompat;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class AppUtils {

	/*
    	Performs a "true" mod operation.
        Standard Java modulo can return a negative number depending 
        on the sign of the left operand.
    */
	public static int positiveMod(int value, int divisor){
		int result = value % divisor;
		// For example, value -7 and divisor 3 give -7 % 3 = -1, and adding 3 yields 2.
		return result < 0 ? result + divisor : result;
	}

	public static long uptime(){
		return SystemClock.uptimeMillis();
	}

	public static void finishActivity(Activity currentActivity){
		currentActivity.finish();
	}

	public static void launchActivity(Activity currentActivity, Class activityToLaunch){
		Intent intent = new Intent(currentActivity.getApplicationContext(), activityToLaunch);
		intent = new Intent(currentActivity.getApplicationContext(), activityToLaunch);
		currentActivity.startActivity(intent);
	}

	public static void showToast(Context ctx, String message){

		// The toast uses the long duration and is centered on screen with zero x and y offsets.
		Toast toast = Toast.makeText(ctx, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();

	}

	public static void logException(Exception e){
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		// Flushing makes sure the whole trace has reached the StringWriter before it is read back.
		printWriter.flush();
		String stackTrace = writer.toString();
		logDebug(stackTrace);
	}

	public static void logDebug(String toLog){
		// Debug text goes out at warning level under the tag "Debug", with a leading space.
		Log.w("Debug", " " + toLog);
	}

	public static String externalStorageDir(){
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * mkdir creates only the last path element and ignores its boolean result, so nothing happens
	 * if parent folders are missing.
	 */
	public static void makeDir(String filePath){
		(new File(filePath)).mkdir();
	}

	public static boolean requiresRuntimePermissions(){
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
	}

	public static boolean hasStoragePermission(Activity currentActivity){

		// Before API 23, permissions are granted at install time, so only newer versions are
		// checked.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			int permission1 = currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			int permission2 = currentActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			// Both write and read access must be granted for this to return true.
			return (permission1 == PackageManager.PERMISSION_GRANTED && permission2 == PackageManager.PERMISSION_GRANTED);
		}else{
			return true;
		}

	}

	public static String picturesDir(){
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
	}

	public static void requestStoragePermission(Activity currentActivity){

		// The value -1 stays unused when the API level is below 23.
		int permissionCheck = -1;

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

			permissionCheck = currentActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if(permissionCheck == PackageManager.PERMISSION_GRANTED){
				logDebug("Permission is already granted");
			}else{
				logDebug("Asking for Permission now");
				// Request code 1 is passed back to the activity's permission result callback.
				ActivityCompat.requestPermissions(
						currentActivity,
						new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE },
						1
				);
			}

		}

	}

	public static String musicDir(){
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath();
	}

	public static void restartApp(Activity currentActivity){

		// Takes the component of the package's launch intent and wraps it in an intent that clears
		// the task and starts it again.
		Intent i = IntentCompat.makeRestartActivityTask(currentActivity.getPackageManager().getLaunchIntentForPackage(currentActivity.getPackageName()).getComponent());

		currentActivity.startActivity(i);
		// Ends this process right after asking for the start, so the relaunched task comes up in a
		// new process.
		System.exit(0);

	}

}
