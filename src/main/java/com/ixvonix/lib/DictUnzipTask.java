/*
 * Turns a downloaded dictionary archive into an installed dictionary. In the background it unpacks
 * the archive into a working directory, checks the first file against the expected sampled MD5,
 * moves it to the cache path and rewrites the stored record list. Back on the main thread it
 * reloads DictionaryManager's records or counts a failure. Each outcome of extractDictionary
 * deletes both the archive and the working directory. Subclasses react through onTaskSucceeded and
 * onTaskFailed.
 */
package com.ixvonix.lib;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.hu.andun7z.AndUn7z;
import com.bralerix.application.IMEApplication;
import com.bralerix.model.app.DictDownloadData;
import com.bralerix.model.app.DictDownloadInfo;
import com.bralerix.model.app.DictLocalInfo;

import java.io.File;
import java.util.List;
import java.util.ListIterator;

public class DictUnzipTask extends AsyncTask<Void, Void, Integer> {
    /**
     * Codes returned by extractDictionary and switched on in handleResult; every nonzero code
     * counts as a data error.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_EXTRACT_FAILED = 1;
    public static final int RESULT_CHECKSUM_FAILED = 2;
    public static final int RESULT_MOVE_FAILED = 3;
    protected final DownloadInfo downloadInfo;
    private final DictDownloadData dictData;
    private final DictDownloadInfo dictInfo;

    public DictUnzipTask(DownloadInfo downloadInfo, DictDownloadData dictData) {
        this.downloadInfo = downloadInfo;
        this.dictData = dictData;
        this.dictInfo = dictData.dictInfo;
    }

    protected Integer extractDictionary(Void... params) {
        String archivePath = this.downloadInfo.getSavePath();
        File extractDir = new File(DictionaryManager.getDictDownloadPath(this.dictData));
        FileUtils2.ensureDir(extractDir);
        // A false result here is treated as an extraction failure.
        if (!AndUn7z.a(archivePath, extractDir.getAbsolutePath())) {
            FileUtils.deleteFile(archivePath);
            StoragePaths.deleteRecursively(extractDir);
            return RESULT_EXTRACT_FAILED;
        } else {
            File[] fileList = extractDir.listFiles();
            // An empty directory is also reported as an extraction failure; only the file
            // listFiles returns first is checked, so the archive is expected to hold one file.
            if (fileList != null && fileList.length != 0) {
                File dictFile = fileList[0];
                if (!TextUtils.equals(Md5Utils.md5Sampled(dictFile), this.dictInfo.checkValue)) {
                    FileUtils.deleteFile(archivePath);
                    StoragePaths.deleteRecursively(extractDir);
                    return RESULT_CHECKSUM_FAILED;
                } else {
                    String newName = DictionaryManager.getDictDownloadCachePath(this.dictData);
                    // The rename result is ignored; success is judged by whether the target
                    // exists, with a copy as the second attempt, for example when rename cannot
                    // cross file systems.
                    dictFile.renameTo(new File(newName));
                    boolean succCopy = FileUtils2.exists(new File(newName));
                    if (!succCopy) {
                        succCopy = FileUtils2.copyFile(dictFile, newName);
                    }

                    if (!succCopy) {
                        FileUtils.deleteFile(archivePath);
                        StoragePaths.deleteRecursively(extractDir);
                        return RESULT_MOVE_FAILED;
                    } else {
                        // The record list is rewritten only after the file is in place at the
                        // cache path.
                        this.installDictionary();
                        FileUtils.deleteFile(archivePath);
                        StoragePaths.deleteRecursively(extractDir);
                        return RESULT_SUCCESS;
                    }
                }
            }
            else {
                FileUtils.deleteFile(archivePath);
                StoragePaths.deleteRecursively(extractDir);
                return RESULT_EXTRACT_FAILED;
            }
        }
    }

    /**
     * Runs on the background thread. It removes the stored record with the same engine, dict type
     * and using locale as the download, and keeps that record's file so the broadcast can name it.
     * The new record is then appended and saved.
     */
    private void installDictionary() {
        final Context context = IMEApplication.getInstance();
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String storedDictsJson = Config.getEngineDictConfig(preferences);
        // Keeps the text from the first '[' on, dropping any prefix before the JSON array.
        storedDictsJson = storedDictsJson.substring(storedDictsJson.indexOf("["), storedDictsJson.length());
        List<DictLocalInfo> dictLocalInfos = DictionaryManager.parseLocalDictInfos(storedDictsJson);
        ListIterator<DictLocalInfo> iterator = dictLocalInfos.listIterator();
        File oldFile = null;
        while (iterator.hasNext()) {
            DictLocalInfo info = iterator.next();
            if (info.engineType == this.dictInfo.engineType && info.dictType == this.dictInfo.dictType && TextUtils.equals(info.usingLocale, this.dictInfo.locale)) {
                iterator.remove();
                File dictDownloadPath = FileUtils2.getDictDir(context);
                oldFile = new File(dictDownloadPath, DictionaryManager.buildLocalDictFileName(info));
                break;
            }
        }

        DictLocalInfo dictLocalInfo = new DictLocalInfo(this.dictInfo.engineType, this.dictData.toDownLocale, this.dictInfo.locale, this.dictInfo.version, this.dictInfo.dictType, this.dictInfo.isABTestDict);
        dictLocalInfos.add(dictLocalInfo);
        String newStoredDictsJson = DictionaryManager.serializeDictInfos(dictLocalInfos);
        Config.setEngineDictConfig(preferences, newStoredDictsJson);

        Intent intent = new Intent("com.ikeyboard.theme.petal.dictionarypack.aosp.newdict");
        // The old file path extra is added only when an earlier record was replaced.
        if (oldFile != null) {
            intent.putExtra("old_dict_file_path", oldFile.getAbsolutePath());
        }

        IMEApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Runs on the main thread through onPostExecute. Success reloads records from the config just
     * written; any failure raises the manager's data error count and logs the code.
     */
    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        switch (result) {
            case RESULT_SUCCESS:
                String localDictJson = Config.getEngineDictConfig(PreferenceManager.getDefaultSharedPreferences(IMEApplication.getInstance()));
                DictionaryManager.updateDictInfos(localDictJson);
                this.onTaskSucceeded();
                break;
            case RESULT_EXTRACT_FAILED:
            case RESULT_CHECKSUM_FAILED:
            case RESULT_MOVE_FAILED:
                DictDownloadManager.getInstance().incrementErrorCount();
                this.onTaskFailed();
                Answers.getInstance().logCustom(new CustomEvent("dict_success_task_fail").putCustomAttribute("error_code", result));
        }
    }

    @Override
    protected Integer doInBackground(Void[] params) {
        return this.extractDictionary(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.handleResult(result);
    }

    /**
     * Empty hooks called from handleResult on the main thread.
     */
    protected void onTaskSucceeded() {
    }

    protected void onTaskFailed() {
    }
}
