/*
 * Runs one of three start-up steps for the landing screen, chosen by mode. Mode 0 sets the
 * activity's ready flag and calls proceedIfReady. Mode 1 prepares the database and reads the local
 * book and category update dates; it then either fetches category data when the server has a newer
 * date, or sets dataSynced and calls proceedIfReady. Any other mode copies bundled image assets
 * into the app's files folder. While first_time_open is unset, mode 1 starts that copy on its own
 * single-thread executor, so the copy runs alongside the rest of mode 1.
 */
package app.actions;

import android.content.res.AssetManager;
import android.database.Cursor;
import android.util.Log;

import app.data.MediaDatabase;
import app.data.PrefsStore;

import com.quarolia.swadhyayapp.activity.LandingActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class LandingInitTask implements Runnable {
    public final LandingActivity activity;
    public final int mode;

    public LandingInitTask(LandingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        LandingActivity activity = this.activity;
        switch (this.mode) {
                case 0: {
                    activity.ready = true;
                    activity.proceedIfReady();
                    break;
                }
                case 1: {
                    activity.showProgress(2, "Initialising default setting...");
                    // While the first_time_open flag is not set, this run also starts the asset
                    // copy here and, further down, loads categories from bundled assets.
                    if (!PrefsStore.getInstance(activity).getBoolean("first_time_open")) {
                          // Copies the bundled images in the background; shutdown lets the
                          // executor's thread end once the copy is done.
                          ExecutorService copier = Executors.newSingleThreadExecutor();
                          copier.execute(new LandingInitTask(activity, 2));
                          copier.shutdown();
                    }
                    try {
                        // The database must be ready before the SettingMaster queries below. If
                        // this throws, control jumps to the outer catch, which shows "Error: "
                        // plus the message in the progress view.
                        LandingActivity.prepareDatabase(activity);

                        // Creates the book image folder under the app's data directory when it is
                        // missing; mkdirs also creates any missing parent folders.
                        String str = activity.getApplicationInfo().dataDir + "/imgBook/images/";
                        File file = new File(str);
                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        String query = "select bookUpdateDate from SettingMaster";
                        // bookDate stays null if the query returns no cursor, the cursor has no
                        // rows, or an exception occurs. A null date skips the date comparison
                        // below.
                        String bookDate = null;
                        try {
                            Cursor cursor = MediaDatabase.queryDatabase(activity, query,null);
                            if (cursor != null) {
                                String value = null;
                                // If reading fails, the cursor is still closed, any close error is
                                // attached as suppressed, and the original error is rethrown to
                                // the catch that only prints it.
                                try {
                                    if (cursor.moveToFirst()) {
                                        value = cursor.getString(cursor.getColumnIndex("bookUpdateDate"));
                                    }
                                } catch (Throwable th) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        th.addSuppressed(closeError);
                                    }
                                    throw th;
                                }
                                cursor.close();
                                bookDate = value;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        activity.localBookDate = bookDate;
                        // categoryDate follows the same rules as bookDate: it is null on no
                        // cursor, no row or an error.
                        String categoryDate = null;
                        //Check for last update category date
                        try {
                            Cursor cursor2 = MediaDatabase.queryDatabase(activity, "select categoryUpdateDate from SettingMaster", null);
                            if (cursor2 != null) {
                                String value2 = null;
                                try {
                                    if (cursor2.moveToFirst()) {
                                        value2 = cursor2.getString(cursor2.getColumnIndex("categoryUpdateDate"));
                                    }
                                } catch (Throwable th2) {
                                    try {
                                        cursor2.close();
                                    } catch (Throwable closeError2) {
                                        th2.addSuppressed(closeError2);
                                    }
                                    throw th2;
                                }
                                cursor2.close();
                                categoryDate = value2;
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                        activity.localCategoryDate = categoryDate;
                        // Bundled categories are loaded only when first_time_open is not set, the
                        // same condition that started the image copy.
                        if (!PrefsStore.getInstance(activity).getBoolean("first_time_open")) {
                            activity.loadCategoriesFromAsset();
                        }
                        try {
                            // The comparison runs only when all four dates are non-null. If any is
                            // null, or parsing throws, execution falls through and the data is
                            // treated as up to date.
                            if (activity.serverCategoryDate != null && activity.serverBookDate != null && activity.localCategoryDate != null && activity.localBookDate != null) {
                                // All four strings must match yyyy-MM-dd HH:mm:ss exactly, in
                                // English locale, or parse throws and the data counts as up to
                                // date.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                                Date parse = simpleDateFormat.parse(activity.localCategoryDate);
                                Date parse2 = simpleDateFormat.parse(activity.localBookDate);
                                Date parse3 = simpleDateFormat.parse(activity.serverCategoryDate);
                                Date parse4 = simpleDateFormat.parse(activity.serverBookDate);
                                Log.d("LandingActivity", "LocalCatDate : " + parse.toString() + " LocalBookDate : " + parse2.toString() + " ServerBookUpdDate : " + parse4 + " ServerCateUpdDate : " + parse3);
                                // A newer server date on either side triggers the fetch. For
                                // example, a newer book date with equal category dates still
                                // fetches.
                                if (parse3.after(parse) || parse4.after(parse2)) {
                                    // The fetch receives the local category date. This path
                                    // returns without setting dataSynced or calling
                                    // proceedIfReady.
                                    activity.fetchCategoryData(activity.localCategoryDate);
                                    return;
                                }
                            }
                        } catch (Exception e3) {
                            e3.printStackTrace();
                        }
                        System.out.println("Categories and book are up-to-date");
                        // Set only when no fetch was started, so proceedIfReady sees synced data
                        // on this path alone.
                        activity.dataSynced = true;
                        activity.proceedIfReady();
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        activity.showProgress(2, "Error: " + e4.getMessage());
                    }
                    break;
                }
                // Copies each file from the datai asset folder into files/mediaimg under the data
                // directory. Files that already exist are skipped, so a repeat run copies only the
                // missing ones.
                default: {
                    boolean z = MediaDatabase.isBusy;
                    File file2 = new File(activity.getApplicationInfo().dataDir + "/files/mediaimg");
                    if (!file2.exists()) {
                        // mkdir creates only mediaimg itself, so the files folder above it must
                        // already exist for the copies to succeed.
                        file2.mkdir();
                    }
                    AssetManager assets = activity.getAssets();
                    try {
                        String[] list = assets.list("datai");
                        for (String str2 : list) {
                            try {
                                file2.getPath();
                                File file3 = new File(file2.getPath(), str2);
                                // A file is checked only for existence, not size or content, so
                                // any file present there is never recopied.
                                if (!file3.exists()) {
                                    try (InputStream open = assets.open("datai/" + str2);
                                         OutputStream fileOutputStream = new FileOutputStream(file3)) {
                                        // Copies in 64 KB chunks until read returns -1, writing
                                        // only the bytes actually read. The try-with-resources
                                        // block closes both streams.
                                        byte[] bArr = new byte[65536];
                                        while (true) {
                                            int read = open.read(bArr);
                                            if (read == -1) {
                                                break;
                                            }
                                            fileOutputStream.write(bArr, 0, read);
                                        }
                                        fileOutputStream.flush();
                                    }
                                }
                            } catch (IOException e5) {
                                // A failed file is logged and the loop continues with the next
                                // asset. Its partial copy is removed, so a later start copies it
                                // again.
                                new File(file2.getPath(), str2).delete();
                                Log.e("tag", "Failed to copy asset file: " + str2, e5);
                            }
                        }
                    } catch (Exception e7) {
                        e7.printStackTrace();
                    }
                    break;
                }
            }
    }
}
