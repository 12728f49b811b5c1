/*
 * Resumes a pending download whose metadata file lacked its video details. When the video request
 * returns, the record is reread from the file and given the first returned video. It is then
 * queued with the download manager and all tasks are started. A failed request deletes the
 * metadata file instead.
 */
package cn.veldatia.gcw.database;

import android.content.Context;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadManager;

import com.android.volley.VolleyError;

import java.io.File;
import java.util.List;

final class DbVideoUpdater implements cn.veldatia.gcw.network.business.DataListener<List<DanceVideo>> {
    final File file;
    final Context context;
    
    DbVideoUpdater(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> result) {
        // The record is reread from the file here, so it reflects what is on disk when the
        // response arrives.
        DownloadItemTools.TaskRecord pojo = DownloadItemTools.readTaskRecord(file);
        pojo.item.setVideo(result.get(0));
        DownloadManager.getInstance(context).addTask(pojo.item, context);
        DownloadManager.getInstance(context).startAll();
    }

    @Override
    public void onError(VolleyError error) {
        file.delete();
    }

    @Override
    public void onLoadingChanged(boolean isFirstLoad) {
    }
    
}
