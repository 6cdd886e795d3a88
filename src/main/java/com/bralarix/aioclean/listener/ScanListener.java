package com.bralarix.aioclean.listener;

import com.bralarix.aioclean.model.JunkItem;

import java.util.ArrayList;

/**
 * Told on the main thread when a scan starts, finds an item and ends.
 */
public interface ScanListener {
    void onScanStart();

    void onItemFound(JunkItem item);

    void onScanFinished(ArrayList<JunkItem> result);
}
