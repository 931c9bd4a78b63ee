package com.mitevia.requestmanger.listener;

/**
 * Progress of a body being sent (upload) or read (download), with the same arguments as
 * ICallback.onProgressUpdate: percent done, total bytes, bytes done so far.
 */
public interface OnProgressUpdateListener {

    void onProgressUpdate(int percent, int total, int count);
}
