/*
 * Lets code that runs inside a Cocos2d-x game reach Android services through static helpers that
 * use the context from Cocos2dxActivity.getContext(). The helpers cover device and app
 * information, connectivity, intents, dialogs, vibration, notifications, audio recording and
 * copying a bundled database. Work that touches views is posted with runOnUiThread. Results meant
 * for native code are queued on the GL thread with queueEvent before the native callback runs.
 * Push registration runs on an AsyncTask and hands its token to
 * registerForRemoteNotificationsWithDeviceToken. Static fields hold shared state: the recorder,
 * the cached keyboard height, the exit flag and the map of scheduled runnables.
 */
package com.solvibex;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.solvibex.util.PreferenceUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Although it extends Activity, every member shown is static and acts on the Cocos2dxActivity
 * context. The bare CONNECTIVITY_SERVICE used in isNetworkConnected resolves through the inherited
 * Context constant.
 */
public class KeyjoinBridge extends Activity {

    private static String TAG                   = "KeyjoinBridge";
    /**
     * Request code passed to the Play Services error dialog so that its result can be matched in
     * onActivityResult.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST   = 0;

    /**
     * Shared recorder. recordWithsettings stops and replaces any previous instance, and
     * stopRecording releases it and sets it to null.
     */
    static  MediaRecorder recorder;

    /**
     * True from the first exitApplication call until the delayed handler message clears it. It is
     * volatile because the UI thread writes it while the calling thread reads it.
     */
    private static volatile boolean mFlag   = false;
    private static String _message = "";
    private static Handler mHandler;
    private static float _safeDelay = 0;

    /**
     * The flag ensures only one global layout listener is ever attached. The height stays 0 until
     * a measurement above 100 pixels is recorded.
     */
    static boolean onKeyBoardListener = false;
    static int keyBoardHeight = 0;

    /**
     * Maps an identifier to a Runnable posted on scheduleHandler, so that cancelLocalNotification
     * can remove a pending one by identifier.
     */
    static HashMap<String, Runnable> schedules = new HashMap<>();
    static Handler scheduleHandler = new Handler(Looper.getMainLooper());

    /**
     * Percent-encodes text after converting it to bytes in the given charset, for example "a é" in
     * UTF-8 becomes "a%20%C3%A9". It throws UnsupportedEncodingException for an unknown charset
     * name.
     */
    public static String stringByAddingPercentEscapesUsingEncoding(String text, String encoding) throws UnsupportedEncodingException {
        byte[] bytes = text.getBytes(encoding);
        StringBuilder encoded = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int abyte;
            // Java bytes are signed, so they are mapped to 0..255. For example 0xC3 arrives as
            // -61, and 256 + (-61) = 195 = 0xC3.
            if (bytes[i] < 0) {
                abyte = 256 + bytes[i];
            } else {
                abyte = bytes[i];
            }
            // Keeps visible ASCII from 0x21 to 0x7E as literal characters, except quote, percent,
            // angle brackets, square brackets, backslash, caret, backtick, braces and pipe.
            // Escaping percent itself keeps a literal '%' from being read as the start of an
            // escape when decoded.
            if (abyte > 0x20 &&
                    abyte < 0x7F &&
                    abyte != 0x22 &&
                    abyte != 0x25 &&
                    abyte != 0x3C &&
                    abyte != 0x3E &&
                    abyte != 0x20 &&
                    abyte != 0x5B &&
                    abyte != 0x5C &&
                    abyte != 0x5D &&
                    abyte != 0x5E &&
                    abyte != 0x60 &&
                    abyte != 0x7B &&
                    abyte != 0x7C &&
                    abyte != 0x7D) {
                encoded.append((char) abyte);
            } else {
                // "%%" writes a literal percent sign, then two uppercase hex digits follow. A
                // space (0x20) becomes "%20".
                encoded.append(String.format("%%%02X", abyte));
            }
        }
        return encoded.toString();
    }


    /**
     * Registers with Google Cloud Messaging on API 16 and above, but only when Play Services is
     * available. Otherwise it shows the Play Services recovery dialog or logs that the device is
     * unsupported.
     */
    public static void registerForRemoteNotification(String senderID_) {
        Log.e(TAG, "registerForRemoteNotification senderID : " + senderID_);
        final String senderID = senderID_;
        final Context context = Cocos2dxActivity.getContext();
        // The isEmpty check below reads this same stored value, so registration proceeds only when
        // senderID is non-empty. A successful registration later overwrites the value with the
        // token.
        PreferenceUtil.instance(context).putGcmId(senderID);

        Log.e(TAG, "registerForRemoteNotification [1]");

        // Below Jelly Bean the method returns after the log lines, without registering.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            Log.e(TAG, "registerForRemoteNotification [3]");

            final GoogleApiAvailability gAPI = GoogleApiAvailability.getInstance();
            int resultCode = gAPI.isGooglePlayServicesAvailable(context);

            if(resultCode == ConnectionResult.SUCCESS) {

                if(!TextUtils.isEmpty(PreferenceUtil.instance(context).gcmId())) {

                    // gcm.register is a blocking network call, so it runs on the AsyncTask
                    // background thread. onPostExecute only logs the result on the UI thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... voids) {

                            String gcmId = PreferenceUtil.instance(context).gcmId();
                            String msg = "";

                            try {
                                GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
                                String registrationId = gcm.register(senderID);
                                msg = "Device registered, registration ID=" + registrationId;
                                // On IOException this call is skipped, so the stored value stays
                                // the sender ID and the native callback never fires.
                                KeyjoinBridge.registerForRemoteNotificationsWithDeviceToken(registrationId);
                            }
                            catch (IOException ex) {
                                msg = "Error :" + ex.getMessage();
                            }


                            Log.i("GoogleCloudMessaging", msg);
                            return msg;
                        }

                        @Override
                        protected void onPostExecute(String msg) {
                            Log.i("GoogleCloudMessaging | onPostExecute", "|" + msg + "|");
                        }
                    }.execute(null, null, null);
                }
            }
            else {
                Log.i("GoogleCloudMessaging | onCreate", "|No valid Google Play Services APK found.|");

                if(GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                    // getErrorDialog needs an Activity, so the Cocos2dx context is cast to one
                    // here.
                    GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context, PLAY_SERVICES_RESOLUTION_REQUEST).show();
                }
                else {
                    Log.i("GoogleCloudMessaging | checkPlayService", "|This device is not supported.|");
                }
            }
        }
    }

    static native void nativeDidRegisterForRemoteNotificationsWithDeviceToken(String deviceToken);

    /**
     * Runs on the GL render thread through queueEvent. It stores the token in preferences before
     * the native callback sees it.
     */
    public static void registerForRemoteNotificationsWithDeviceToken(String deviceToken_) {
        final String deviceToken = deviceToken_;
        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                PreferenceUtil.instance(Cocos2dxActivity.getContext()).putGcmId(deviceToken);
                nativeDidRegisterForRemoteNotificationsWithDeviceToken(deviceToken);
            }
        });
    }

    public static native String nativeGetGCMSenderID();

    public static native String nativeGetUserDefaultString(String key);
    public static native void 	nativeSetUserDefaultString(String key, String val);



    /**
     * Returns the cached keyboard height in pixels. The first call only attaches the listener and
     * returns 0, so callers must call again after the keyboard has appeared to get a measured
     * value.
     */
    public static float getKeyboardHeight() {
        if (!onKeyBoardListener && keyBoardHeight == 0) {
            onKeyBoardListener = true;
            final View rootview = ((Activity) Cocos2dxActivity.getContext()).getWindow().getDecorView();

            rootview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Once a height above 100 is stored, later layout passes skip the measurement
                    // entirely.
                    if (keyBoardHeight <= 100) {
                        Rect rect = new Rect();
                        rootview.getWindowVisibleDisplayFrame(rect);
                        int screenHeight = rootview.getRootView().getHeight();
                        // The hidden area is the root height minus the visible frame, less the
                        // status bar height when that resource exists. Example: root 1920, visible
                        // frame 0..1100, status bar 60 gives 1920 - 1100 - 60 = 760.
                        int keypadHeight = screenHeight - (rect.bottom - rect.top);
                        int resourceId = Cocos2dxActivity.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            keypadHeight -= Cocos2dxActivity.getContext().getResources().getDimensionPixelSize(resourceId);
                        }

                        // Values of 100 or less are not stored, so a layout pass with the keyboard
                        // hidden leaves the cached height at 0.
                        if (keypadHeight > 100) {
                            keyBoardHeight = keypadHeight;

                        }
                        Log.d("Keyboard Size", "Size: " + keypadHeight);


                    }
                }
            });
        }


        return keyBoardHeight;
    }

    public static String deviceName() {
        // Build.ID is the build identifier string, not a user-visible device name.
        return android.os.Build.ID;

    }
    public static String deviceModel() {
        return android.os.Build.MODEL;
    }

    public static String deviceVersion() {//   운영체제 (Android)
        return android.os.Build.VERSION.RELEASE;
    }


    public static void initApplication() {

    }

    /**
     * On the first call it shows msg as a toast and arms a timer of safeDelay seconds. A second
     * call before the timer clears mFlag terminates the process with System.exit(0).
     */
    static void exitApplication(String msg, float safeDelay) {

        // Stored statically because the runnable reads them later on the UI thread. A second call
        // made before that runnable runs replaces them.
        _message = msg;
        _safeDelay = safeDelay;

        if (!mFlag) {
            ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
                @Override
                public synchronized void run() {
                    mFlag = true;
                    Toast.makeText(Cocos2dxActivity.getContext(), _message, Toast.LENGTH_SHORT).show();

                    // Created on the UI thread, so the handler is bound to the main looper.
                    mHandler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            if (msg.what == 0) {
                                mFlag = false;
                                Log.d("", "handleMessage mFloag : " + mFlag);
                            }
                        }
                    };
                    // Seconds are converted to milliseconds, so safeDelay 2.0 delivers message 0
                    // after 2000 ms.
                    mHandler.sendEmptyMessageDelayed(0, (long) (_safeDelay * 1000.f));

                }
            });
        } else {
            System.exit(0);
        }
    }


    /**
     * Returns true when either the Wi-Fi or the mobile network reports a connection. A null
     * NetworkInfo counts as not connected.
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) Cocos2dxActivity.getContext().getSystemService(CONNECTIVITY_SERVICE);

        //WIFI
        NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isWifiAvailable = wifi != null && wifi.isConnected();
        //3G Network
        NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        boolean isMobileAvailable = mobile != null && mobile.isConnected();

        return (isMobileAvailable || isWifiAvailable);
    }

    /**
     * Returns versionCode as a decimal string, so 42 becomes "42". It throws if the package lookup
     * fails.
     */
    public static String appBundleVersion() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
        return String.valueOf(pInfo.versionCode);
    }

    public static String appVersionName() throws PackageManager.NameNotFoundException {
        PackageInfo pInfo = Cocos2dxActivity.getContext().getPackageManager().getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
        return pInfo.versionName;
    }

    public static String appBundleID() {
        return Cocos2dxActivity.getContext().getPackageName();
    }


    /**
     * labelRes is the resource id of the application label, which is resolved to a string here.
     */
    public static String appName() {
        int appNameStringId = Cocos2dxActivity.getContext().getApplicationInfo().labelRes;
        return Cocos2dxActivity.getContext().getString(appNameStringId);
    }

    /**
     * Only vibrates, for vibrateTime milliseconds.
     */
    public static void servicesPlaySystemSound(int soundID, int vibrateTime) {
        // 진동
        Vibrator vibrator = (Vibrator) Cocos2dxActivity.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(vibrateTime);
    }

    /**
     * The message/rfc822 type limits the chooser to apps that handle email. The body is parsed as
     * HTML, so tags become styled spans rather than literal text.
     */
    public static void sendEmail(String to, String cc, String subject, String text) {
        Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
        email.putExtra(Intent.EXTRA_SUBJECT, subject);
        Spanned spannedText = Html.fromHtml(text);
        email.putExtra(android.content.Intent.EXTRA_TEXT, spannedText);

        Cocos2dxActivity.getContext().startActivity(Intent.createChooser(email, ""));

    }

    /**
     * Opens the messaging app with the number and body prefilled through the address and sms_body
     * extras.
     */
    public static void sendSMS(String number, String body) {
        Intent sms = new Intent(Intent.ACTION_VIEW);
        sms.putExtra("address", number);
        sms.putExtra("sms_body", body);

        sms.setType("vnd.android-dir/mms-sms");
        Cocos2dxActivity.getContext().startActivity(sms);
    }


    /**
     * Any exception from parsing or launching, including no matching activity, is printed and
     * reported as false.
     */
    public static boolean openURL(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            Cocos2dxActivity.getContext().startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Only resolves the intent and never launches it. A null component means no installed activity
     * handles the URL.
     */
    public static boolean canOpenURL(String url) {
        ComponentName cn;
        try {
            PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
            cn = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).resolveActivity(pm);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return cn == null ? false : true;
    }


    /**
     * With nonRoot false the task moves back only if this activity is the root of its task.
     */
    public static void sendMoveTaskToBack(boolean nonRoot) {
        ((Activity) Cocos2dxActivity.getContext()).moveTaskToBack(nonRoot);
    }


    public static String getUserDefaultString(String key) {
        return nativeGetUserDefaultString(key);
    }

    /**
     * Stops and releases any running recorder first, then records microphone audio as MPEG-4 to
     * fullPath. The setters follow MediaRecorder's required order: source, format, encoder, file,
     * then prepare and start.
     */
    static void recordWithsettings(String fullPath, String settings) {
        if (recorder != null) {
            recorder.stop();
            recorder.release();
            recorder = null;
        }
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
        recorder.setOutputFile(fullPath);

        try {
            recorder.prepare();
            recorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        } catch (IOException e) {
            e.printStackTrace();
            recorder.release();
            recorder = null;
        }

    }

    /**
     * Returning early when nothing is recording avoids calling stop on a null recorder.
     */
    static void stopRecording(){
        if(recorder == null) return;
        recorder.stop();
        recorder.release();
        recorder = null;

    }

    /**
     * Copies the asset fileName into the app's databases folder, but only when the target is
     * missing or empty.
     */
    static void copySQLiteDB(String fileName){
        File dbFile;
        final AssetManager am = Cocos2dxActivity.getContext().getResources().getAssets();

        String outputPath = null;

        // API 17 and above take the data directory from ApplicationInfo. Older versions build the
        // conventional /data/data path from the package name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            outputPath = Cocos2dxActivity.getContext().getApplicationInfo().dataDir+"/databases/"+fileName;
        }else{
            outputPath= "/data/data/"+appBundleID()+"/databases/"+fileName;
        }

        dbFile = new File(outputPath);

        // length() is 0 both for a missing file and for an empty file, so a non-empty database is
        // never overwritten.
        if (dbFile.length() == 0){
            try {
                InputStream myInput = am.open(fileName);
                BufferedInputStream bis = new BufferedInputStream(myInput);

                //폴더생성
                if(!dbFile.exists()){
                    // mkdirs on the file path creates the parent folders and also a directory at
                    // the leaf. The delete below removes that leaf directory, and createNewFile
                    // then makes the empty file.
                    dbFile.mkdirs();
                }

                if(dbFile.exists()){
                    dbFile.delete();
                    dbFile.createNewFile();
                }

                FileOutputStream fos = new FileOutputStream(dbFile);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                int read = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1 KB chunks until read returns -1 at the end of the asset.
                while ((read = bis.read(buffer, 0, buffer.length)) != -1) {
                    bos.write(buffer, 0, read);
                }

                bos.flush();

                bos.close();
                fos.close();
                bis.close();
                myInput.close();

            } catch (IOException e) {
                // Errors are logged and a partial file is deleted, so a later call copies again.
                Log.e("ErrorMessage : ",e.getMessage());
                dbFile.delete();
            }
        } else {
            return;
        }
    }



    /**
     * Returns false when there is no context. Otherwise it compares the permission check result
     * against PERMISSION_GRANTED.
     */
    static boolean hasPermission(String permission)
    {
        Context context = Cocos2dxActivity.getContext();
        if (context == null)
            return false;

        // PERMISSION_GRANTED : Constant Value: 0 (0x00000000)
        // PERMISSION_DENIED : Constant Value: -1 (0xffffffff)

        return (context.checkCallingOrSelfPermission(permission) ==
                PackageManager.PERMISSION_GRANTED);
    }

    static boolean hasExternalStorage()
    {
        return (Environment.MEDIA_MOUNTED
                .equals(Environment.getExternalStorageState()));
    }

    /**
     * Builds a stable UUID string from the Android ID, the telephony device id and the SIM serial.
     * It returns null when there is no context.
     */
    static String getDeviceIMEI() {
        Context context = Cocos2dxActivity.getContext();
        if (context == null)
            return null;

        final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Prefixing "" turns a null result into the string "null", so the hashCode calls below
        // never meet a null.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();

        androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        // The Android ID hash fills the most significant 64 bits. The device-id hash is shifted
        // into the upper 32 bits of the least significant half and ORed with the SIM-serial hash.
        UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
        return deviceUuid.toString();
    }

    static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    static int getApiLevel() {
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * Posts a notification on the UI thread using the alert_title and alert_body entries of
     * paramMap.
     */
    static void scheduleLocalNotification(Hashtable<String, String> paramMap_) {
        final Hashtable<String, String> paramMap = paramMap_;
        ((Activity) Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public synchronized void run() {
                final int resIcon = PreferenceUtil.instance(Cocos2dxActivity.getContext()).resIcon();
                // A negative icon id from preferences means no icon is configured, so the method
                // logs and returns without posting.
                if(resIcon < 0 ) {
                    Log.e("[KeyjoinBridge]", "add preferenceUtil icon resIcon : " + resIcon);
                    return;
                }

                String identifier = paramMap.get("identifier");
                String alertTitle = paramMap.get("alert_title");
                String alertBody = paramMap.get("alert_body");
                String soundName = paramMap.get("sound_name");


                // A fixed id of 1 means each new notification replaces the previous one.
                int mId = 1;
                Intent resultIntent = new Intent(Cocos2dxActivity.getContext(), Cocos2dxActivity.class);
                // Tapping the notification opens Cocos2dxActivity. FLAG_UPDATE_CURRENT reuses any
                // existing PendingIntent with request code 0 and updates its extras.
                PendingIntent contentIntent = PendingIntent.getActivity(Cocos2dxActivity.getContext(), 0,
                        resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // The condition is strictly greater than JELLY_BEAN, so nothing is posted on API
                // 16 or below.
                if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    NotificationCompat.Builder mBuilder =
                            new NotificationCompat.Builder(Cocos2dxActivity.getContext())
                                    .setSmallIcon(resIcon)
                                    .setContentTitle(alertTitle)
                                    .setStyle(new NotificationCompat.BigTextStyle().bigText(alertBody))
                                    .setContentText(alertBody)
                                    .setAutoCancel(true)
                                    .setVibrate(new long[]{0, 500});

                    // Default sound and lights are enabled here. The vibration pattern set above
                    // waits 0 ms and then vibrates for 500 ms.
                    mBuilder.setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_LIGHTS);
                    mBuilder.setPriority(Notification.PRIORITY_MAX);
                    mBuilder.setContentIntent(contentIntent);

                    NotificationManager mNotifyMgr = (NotificationManager) Cocos2dxActivity.getContext().getSystemService(Activity.NOTIFICATION_SERVICE);
                    mNotifyMgr.notify(mId, mBuilder.build());
                }
            }
        });

    }

    /**
     * Parses param as JSON and cancels the pending Runnable stored under its "identifier". A
     * missing key or unknown identifier does nothing, and malformed JSON is only printed.
     */
    static void cancelLocalNotification(Object sender, String param) {
        JSONObject jsParam = null;
        try {
            jsParam = new JSONObject(param);
            String identifier = jsParam.has("identifier") ? jsParam.getString("identifier") : null;

            if(identifier != null) {
                Runnable noti = schedules.get(identifier);
                if (noti != null) {
                    scheduleHandler.removeCallbacks(noti);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Schedules Cocos2dxActivity to open delay milliseconds from now on the wall clock. The RTC
     * type does not wake a sleeping device.
     */
    private static void setAlarm(Context context, long delay) {
        AlarmManager am = (AlarmManager) context.getSystemService(Activity.ALARM_SERVICE);
        PendingIntent resultIntent = PendingIntent.getActivity(context, 0, new Intent(context, Cocos2dxActivity.class), 0);
        am.set(AlarmManager.RTC, System.currentTimeMillis() + delay, resultIntent);
    }

    /**
     * Shows an alert dialog on the UI thread. A null title becomes an empty title, and a null
     * message or button label leaves that part out.
     */
    public static void showMessage(final String title, final String message, final String buttonLabel) {

        ((Cocos2dxActivity)Cocos2dxActivity.getContext()).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(Cocos2dxActivity.getContext());
                if (title == null) {
                    builder.setTitle("");
                } else {
                    builder.setTitle(title);
                }

                if (message != null) {
                    builder.setMessage(message);
                }

                if (buttonLabel != null) {
                    // The click handler queues its work on the GL thread, the thread native
                    // callbacks use elsewhere in the class.
                    builder.setPositiveButton(buttonLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ((Cocos2dxActivity) Cocos2dxActivity.getContext()).getGLSurfaceView().queueEvent(new Runnable() {
                                @Override
                                public void run() {

                                }
                            });
                        }
                    });
                }

                builder.show();
            }
        });
    }


}
