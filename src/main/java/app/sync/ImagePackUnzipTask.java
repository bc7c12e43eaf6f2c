/*
 * Extracts a downloaded image-pack zip archive into the app's image directory in the background
 * and reports the outcome through a notification and shared preferences. The pre-execute hook sets
 * the "unzippingStatus" flag and shows an unzipping notification. The background step runs
 * extractImagePack, which finds the archive, unzips it through prepareExtraction and unzipEntries,
 * counts the extracted files, deletes the archive and records the result. While entries are read,
 * reportProgress updates the same notification with a percentage kept in the progress field. When
 * the result is poor, a new download may start, depending on a stored download id.
 */
package app.sync;

import android.content.Context;
import android.content.SharedPreferences;

import cc.seltavik.com.chefchili.application.GlobalApplication;
import cc.seltavik.com.chefchili.utils.AppUtils;

import com.seltavik.cc.anti_inflammatory.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ImagePackUnzipTask extends BackgroundTask {


    /**
     * Directory that holds the downloaded archive; the archive's file name is appended to it.
     */
    private final String path;
    private final Context context;
    private final SharedPreferences prefs;

    /**
     * Result of the extraction attempt; it stays false when prepareExtraction throws or finds no
     * archive.
     */
    private boolean extracted;
    /**
     * Highest percentage reported so far; reportProgress only moves it upward, so the notification
     * never goes backwards.
     */
    private int progress;

    public ImagePackUnzipTask(Context context, String path) {
        System.out.println("UnzipAsyncTask called, path:" + path);
        this.path = path;
        this.context = context;
        prefs = GlobalApplication.getPrefs(context);
        AppUtils.applySavedLocale(context);
    }


    private void extractImagePack() {
        try {
            String saveLocation = GlobalApplication.getImageDirectory(context);

            // Extraction happens only when the stored "url" preference matches the fixed
            // image-pack URL, compared ignoring case; for any other value the method does nothing.
            String url = prefs.getString("url","");

            if(url.equalsIgnoreCase("https://storage.example/recipe_image_packs_download/cc_anti-inflammatory_recipe.zip")) {
                // The archive path is path, a slash, and the URL text after its first 52
                // characters.
                String temp_Path = path+"/"+ "https://storage.example/recipe_image_packs_download/cc_anti-inflammatory_recipe.zip".substring(52);
                try {
                    extracted = prepareExtraction(context, temp_Path, saveLocation);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Stays 0 if the directory is missing or listing it fails; listFiles can return
                // null, and reading its length then throws into the catch below.
                int fileCount = 0;
                try {
                    File extractionDir = new File(saveLocation);
                    if(extractionDir.exists() && extractionDir.isDirectory()){
                        fileCount = extractionDir.listFiles().length;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                System.out.println("Image pack extraction completed, status:" + extracted + " , files count:" + fileCount);

                File zipToDelete = new File(temp_Path);

                // A path written with "%20" may exist on disk with real spaces instead, so the
                // decoded form is tried; prepareExtraction uses the same fallback.
                if (!zipToDelete.exists()){
                    zipToDelete = new File(zipToDelete.getAbsolutePath().replace("%20", " "));
                }

                boolean deleteStatus = false;
                try {
                    if (zipToDelete.exists()) {
                        deleteStatus = zipToDelete.delete();
                    }
                    System.out.println("Post extraction: image pack deleted:" + zipToDelete + " " + deleteStatus);
                }catch (Exception e){
                    System.out.println("Post extraction: image pack delete error:" + zipToDelete);
                    e.printStackTrace();
                }

                // Only a successful extraction marks the package as downloaded, but the unzipping
                // flag is cleared in every case that reaches this point.
                if(extracted){
                    prefs.edit().putBoolean("spVarientImagePackageDownloaded",true).apply();
                }

                prefs.edit().putBoolean("unzippingStatus", false).apply();

                String notificationMsg;

                // Success needs both a completed unzip and more than ten entries in the image
                // directory; an archive that unzips but leaves 8 files shows the error message.
                if(extracted && fileCount > 10) {
                    notificationMsg = context.getString(R.string.unzip_complete_notification_msg);
                } else {
                    notificationMsg = context.getString(R.string.db_extraction_error_msg);
                    // The stored id defaults to 0 when absent, so the new download below starts
                    // only when the preference holds exactly 99999.
                    long downLoadId = prefs.getLong("downLoadId", 0);
                    System.out.println("Image pack extraction completed, status:" + extracted + " , files count:" + fileCount + ", downloadId:" + downLoadId);

                    // retry the image pack download after a failed extraction
                    if(downLoadId == 99999L){
                        System.out.println("Image pack extraction FAIL, restarting image download from cloud");
                        AppUtils.startImagePackDownload(context, false);
                    }
                }

                // The progress notification under id 1456 is cancelled first, and the final
                // message is then shown under the same id.
                AppUtils.cancelNotification(context, 1456);
                AppUtils.showDailyNotification(context, notificationMsg, 1456, 0, false);
            }
        } catch (Exception e) {
            // An unexpected failure still clears the unzipping flag, so it does not stay set.
            prefs.edit().putBoolean("unzippingStatus", false).apply();
            e.printStackTrace();
        }
    }

    /**
     * Returns false for a null path or when the archive exists under neither its given path nor
     * its space-decoded path; otherwise returns the result of unzipEntries.
     */
    private boolean prepareExtraction(Context context, String zipFilePath, String saveLocation) {

        System.out.println("Zip to extract:" + zipFilePath + " --- location:" + saveLocation);

        if (zipFilePath == null) {
            return false;
        }

        File file = new File(zipFilePath);

        if (!file.exists()){
            file = new File(zipFilePath.replace("%20", " "));
        }

        boolean result = false;

        if (file.exists() == false) {
            System.out.println("image pack file not exists at location");
        } else {
            System.out.println("image pack, file exists at location, size:" + file.length());
            result = unzipEntries(context, saveLocation, file);
        }

        return result;
    }

    private void onFinished() {
    }


    /**
     * Sets the flag that extractImagePack clears when it finishes or fails, and shows the
     * unzipping notification with no percentage.
     */
    private void showUnzippingNotification(){
        prefs.edit().putBoolean("unzippingStatus", true).apply();
        AppUtils.showDailyNotification(context, context.getString(R.string.unzipping_notification_msg), 1456, 0, false);
    }


    /**
     * Counts each entry as about 10,000 bytes of the archive size to estimate a percentage: with
     * 50 entries and a 1,000,000-byte archive, 50 * 10000 * 100 / 1000000 = 50%. An archive size
     * of zero raises ArithmeticException, which is caught and printed.
     */
    private void reportProgress(Context context, int fileCount, long unzippedSize) {
        if(fileCount % 200 == 0) {
            System.out.print("Image pack, count:" + fileCount);
        }

        try {
            long pcm = fileCount * 10000 * 100L / unzippedSize;

            if (pcm > progress) {
                progress = (int) pcm;

                if((progress % 5) == 0) {
                    System.out.println("Image pack, progress: " + progress + "% ");
                }

                // 0% and 100% are not posted, so the final message comes only from
                // extractImagePack.
                if (progress > 0 && progress < 100) {
                    AppUtils.showDailyNotification(context, context.getString(R.string.unzipping_notification_msg) + " : " + progress + "%", 1456, progress, false);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    // ##### unzip the zip file
    private boolean unzipEntries(Context context, String saveLocation, File file) {
        // Returns true once the entry loop ends without an IOException, even if some entries were
        // skipped; any IOException returns false.
        try {
            // The archive's size on disk, used only as the denominator for the progress estimate.
            long unzippedSize = file.length();
            BufferedInputStream is = new BufferedInputStream(new FileInputStream(file));
            ZipInputStream zis = new ZipInputStream(is);
            ZipEntry ze;
            int chunk;
            byte[] data = new byte[6 * 1024];
            int fileCount = 0;
            while ((ze = zis.getNextEntry()) != null) {
                fileCount++;
                reportProgress(context, fileCount, unzippedSize);
                // Each entry name is resolved against saveLocation, and an entry whose canonical
                // path does not begin with saveLocation is skipped without being written.
                File naf = new File(saveLocation, ze.getName());
                String canonicalPath = naf.getCanonicalPath();
                if (!canonicalPath.startsWith(saveLocation)) {
                    // output file is not in the same directory
                    continue;
                }
                // Parent directories are created before the directory check, so nested files can
                // be written even when the archive holds no directory entries for them.
                if (naf.getParent() != null) {
                    File newDirectory = new File(naf.getParent());
                    newDirectory.mkdirs();
                }
                if (ze.isDirectory()) {
                    naf.mkdirs();
                    continue;
                }
                FileOutputStream fout;
                // If opening the output fails, the same location is tried up to two more times;
                // after the third failure the entry is skipped.
                try {
                    fout = new FileOutputStream(naf);
                } catch (FileNotFoundException e){

                    e.printStackTrace();

                    File naf2 = new File(saveLocation, ze.getName());

                    try {
                        fout = new FileOutputStream(naf2);
                    } catch (FileNotFoundException e2) {

                        e2.printStackTrace();

                        File naf3 = new File(saveLocation, ze.getName());

                        try {
                            fout = new FileOutputStream(naf3);
                        } catch (FileNotFoundException e3) {
                            e3.printStackTrace();
                            fout = null;
                        }
                    }
                }

                if (fout == null) {
                    continue;
                }
                // read returns -1 at the end of the current entry, so this copies exactly one
                // entry's bytes in chunks of up to 6 KB.
                while ((chunk = zis.read(data)) > 0) {
                    fout.write(data, 0, chunk);
                }
                fout.close();
            }
            zis.closeEntry();
            zis.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPreExecute() {
        showUnzippingNotification();
    }

    @Override
    protected void doInBackground() {
        extractImagePack();
    }

    @Override
    protected void onPostExecute() {
        onFinished();
    }
}
