/*
 * Keeps favorite videos as one serialized file per video, named by the video id plus a suffix and
 * resolved through FileUtils. Saving writes the whole object with Java serialization, and checking
 * or removing a favorite looks for that same file name. Loading reads back every file in the
 * favorites directory and skips any file that fails to read. Update rewrites a video only when its
 * file already exists, so it never adds a new favorite.
 */
package cn.veldatia.gcw.database;

import cn.veldatia.gcw.models.DanceVideo;
import cn.veldatia.gcw.network.tools.FileUtils;
import cn.veldatia.gcw.util.Logger;

import com.app.stream.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FavoriteStore {

    private static final String FAVORITE_SUFFIX = ".favorite";

    public static void save(DanceVideo video) {
        FileOutputStream fi = null;
        try {
            // The path comes from video.id, so saving the same id again overwrites the earlier
            // file.
            String favoritePath = FileUtils.getFavoriteFile(video.id + FAVORITE_SUFFIX);
            fi = new FileOutputStream(new File(favoritePath));
            ObjectOutputStream oo = new ObjectOutputStream(fi);
            oo.writeObject(video);
            oo.flush();
            // If writeObject throws, a partial file may be left behind.
            oo.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the file stream on the failure paths, where oo.close was never reached.
            IoUtils.closeQuietly(fi);
        }
    }

    public static boolean exists(int id) {
        String favoritePath = FileUtils.getFavoriteFile(id + FAVORITE_SUFFIX);
        File file = new File(favoritePath);
        if (file.exists()) {
            Logger.logDebug("file exits");
            return true;
        } else {
            Logger.logDebug("file not exits");
        }
        return false;
    }

    public static List<DanceVideo> loadAll() {
        FileInputStream fi = null;

        List<DanceVideo> videos = new ArrayList<>();
        // The empty name is used as the favorites directory. listFiles returns null when that path
        // is not a readable directory, and the method then returns an empty list.
        String favoriteDir = FileUtils.getFavoriteFile("");
        File fileDir = new File(favoriteDir);

        File[] files = fileDir.listFiles();
        if (files == null) {
            return videos;
        }
        // Every file in the directory is read, whatever its suffix.
        for (File file : files) {
            try {
                fi = new FileInputStream(file);
                ObjectInputStream oi = new ObjectInputStream(fi);
                // An IOException or ClassNotFoundException skips only this file, and the loop goes
                // on with the next one.
                DanceVideo video = (DanceVideo) oi.readObject();
                videos.add(video);
                oi.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
            } finally {
                IoUtils.closeQuietly(fi);
            }
        }
        return videos;
    }

    public static void remove(String id) {
        // The id arrives as text but builds the same file name that save and exists use for the
        // matching number.
        String favoritePath = FileUtils.getFavoriteFile(id + FAVORITE_SUFFIX);
        File file = new File(favoritePath);
        if (file.exists()) {
            file.delete();
        }
    }

    public static void update(DanceVideo video) {
        String favoritePath = FileUtils.getFavoriteFile(video.id + FAVORITE_SUFFIX);
        File file = new File(favoritePath);
        // Only a video that is already a favorite is rewritten, which keeps its stored fields
        // current without creating a new entry.
        if(file.exists()){
            save(video);
        }
    }
}
