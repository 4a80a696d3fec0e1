package com.sollatra.FFTriathlon.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.util.TypedValue;
import android.graphics.Color;

import com.sollatra.FFTriathlon.controls.db.crm.comercial.TaskTableAdapter;
import com.sollatra.FFTriathlon.objects.crm.Doc;
import com.sollatra.FFTriathlon.objects.crm.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class Utils {
    /** The broadcast a CRM task's alarm sends when the task begins; EXTRA_TASK_ID names the task. */
    public static final String ACTION_TASK_ALARM = "com.sollatra.FFTriathlon.TASK_ALARM";
    public static final String EXTRA_TASK_ID = "task_id";
    private static final int MAX_IMAGE_SIZE = 1024;

    /**
     * Whole days from the first time to the second (both in ms); negative when the second is
     * earlier.
     */
    public static long getDifferenceDays(long from, long to) {
        return TimeUnit.MILLISECONDS.toDays(to - from);
    }

    /** True when both times (ms) fall on the same calendar day. */
    public static boolean isSameDate(long first, long second) {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** The extension of a file path or URL with its dot, e.g. ".pdf"; null when it has none. */
    public static String fileExt(String path) {
        if (path == null) {
            return null;
        }
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int dot = path.lastIndexOf('.');
        if (dot < 0 || dot < path.lastIndexOf('/')) {
            return null;
        }
        return path.substring(dot).toLowerCase(Locale.ROOT);
    }

    /** The extension without its dot, e.g. "pdf"; "" when there is none. */
    public static String getFileExtension(String path) {
        String ext = fileExt(path);
        return ext == null ? "" : ext.substring(1);
    }

    /** Sets the alarm of a CRM task for its begin date; a later call for the same task replaces it. */
    public static void addScheduleAlarm(Context context, Task task) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, task.getBeginDate(), getTaskAlarm(context, task));
    }

    /** Sets the alarms of the user's CRM tasks that have not begun yet. */
    public static void addScheduleAlarm(Context context, String userId) {
        long now = System.currentTimeMillis();
        for (Task task : TaskTableAdapter.getInstance(context).getAll()) {
            if (task.getBeginDate() >= now) {
                addScheduleAlarm(context, task);
            }
        }
    }

    /** Cancels the alarms of the user's CRM tasks. */
    public static void clearScheduleAlarm(Context context, String userId) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        for (Task task : TaskTableAdapter.getInstance(context).getAll()) {
            alarmManager.cancel(getTaskAlarm(context, task));
        }
    }

    private static PendingIntent getTaskAlarm(Context context, Task task) {
        Intent intent = new Intent(ACTION_TASK_ALARM).setPackage(context.getPackageName()).putExtra(EXTRA_TASK_ID, task.getId());
        return PendingIntent.getBroadcast(context, (int) task.getId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Shrinks a picture in place, before it is sent, so that its longer side is at most 1024 px;
     * a smaller picture is left as it is.
     */
    public static void resizeTourneeImage(Context context, File file) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longerSide <= MAX_IMAGE_SIZE) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        float scale = (float) MAX_IMAGE_SIZE / longerSide;
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
        try (FileOutputStream out = new FileOutputStream(file)) {
            resized.compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
    }

    /** The last segment of a path or URL, e.g. "b.pdf" for "http://a/b.pdf". */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file path behind a picked image: a file URI's path, or the media store's DATA column; null when unknown. */
    public static String getPathFromGallery(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // not a media store URI
        }
        return null;
    }

    /**
     * Opens a document: its downloaded copy (filePath) through the FileProvider when it exists,
     * else its URL.
     */
    public static void openDoc(Activity activity, Doc doc) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (!TextUtils.isEmpty(doc.getFilePath()) && new File(doc.getFilePath()).exists()) {
            File file = new File(doc.getFilePath());
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getFileExtension(file.getName()));
            intent.setDataAndType(FileProvider.getUriForFile(activity, Configs.FILE_PROVIDER_AUTHORITY, file), mime);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else if (!TextUtils.isEmpty(doc.getFile())) {
            intent.setData(Uri.parse(doc.getFile()));
        } else {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app opens this type
        }
    }

    /**
     * Writes text's QR code to file as a JPEG of size x size pixels, with a light margin of 4
     * modules around it.
     */
    public static void generateQRCode(File file, String text, int size) throws IOException {
        boolean[][] modules = QRCode.encode(text);
        int count = modules.length + 8;
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            int my = y * count / size - 4;
            for (int x = 0; x < size; x++) {
                int mx = x * count / size - 4;
                boolean dark = my >= 0 && mx >= 0 && my < modules.length && mx < modules.length && modules[my][mx];
                pixels[y * size + x] = dark ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
    }
}
