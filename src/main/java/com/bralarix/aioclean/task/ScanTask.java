package com.bralarix.aioclean.task;

import android.os.AsyncTask;

import com.bralarix.aioclean.listener.ScanListener;
import com.bralarix.aioclean.model.JunkItem;

import java.util.ArrayList;

/**
 * Scans in the background and tells its listener on the main thread: the start, each item
 * published with publishProgress, and the finished list.
 */
abstract class ScanTask extends AsyncTask<Void, JunkItem, ArrayList<JunkItem>> {
    private final ScanListener listener;

    ScanTask(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onScanStart();
    }

    @Override
    protected void onProgressUpdate(JunkItem... items) {
        listener.onItemFound(items[0]);
    }

    @Override
    protected void onPostExecute(ArrayList<JunkItem> result) {
        listener.onScanFinished(result);
    }
}
