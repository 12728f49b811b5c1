/*
 * Completes a finished download's metadata file with its video details. When the video request
 * returns, the record is reread, given the first returned video and rewritten in place through
 * writeTask. A failed write or a failed request deletes the file.
 */
package cn.veldatia.gcw.database;

import android.content.Context;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.download.DownloadTask;

import com.android.volley.VolleyError;

import java.io.File;
import java.io.IOException;
import java.util.List;

final class TaskFileWriter implements cn.veldatia.gcw.network.business.DataListener<List<DanceVideo>> {
    final File file;
    final Context context;
    
    TaskFileWriter(File file, Context context) {
        this.file = file;
        this.context = context;
    }

    @Override
    public void onDataLoaded(boolean isFirstLoad, boolean firstPage, List<DanceVideo> result) {
        DownloadItemTools.TaskRecord pojo = DownloadItemTools.readTaskRecord(file);
        pojo.item.setVideo(result.get(0));
        try {
            // The record is wrapped in a DownloadTask because writeTask reads the offset, size and
            // info from a task.
            DownloadItemTools.writeTask(new DownloadTask(pojo.item, context), file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
            file.delete();
        }
    }

    @Override
    public void onError(VolleyError error) {
        file.delete();
    }

    @Override
    public void onLoadingChanged(boolean isFirstLoad) {
    }
    
}
