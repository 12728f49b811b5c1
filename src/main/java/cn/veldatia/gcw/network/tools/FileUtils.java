/*
 * Static helpers for reading and writing whole files, printing byte sizes in readable units,
 * building paths under external storage and measuring its space. File I/O failures are printed and
 * swallowed rather than thrown, so callers see null or a write that silently did not happen.
 */
package cn.veldatia.gcw.network.tools;

import android.os.Environment;
import android.os.StatFs;

import com.app.stream.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;

public class FileUtils {
    /**
     * Reads the whole file into memory and decodes it with the platform default charset; it
     * returns null if the file is missing or a read fails.
     */
    public static String readFile(String fileName) {
        File file = null;
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream arrayOutputStream = null;
        try {
            file = new File(fileName);
            fileInputStream = new FileInputStream(file);
            arrayOutputStream = new ByteArrayOutputStream(1024);

            byte[] bytes = new byte[1000];
            int len = -1;
            while ((len = fileInputStream.read(bytes)) > 0) {
                arrayOutputStream.write(bytes, 0, len);
            }
            arrayOutputStream.flush();
            return new String(arrayOutputStream.toByteArray());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // This cleanup also runs after the successful return above.
            if (arrayOutputStream != null) {
                try {
                    arrayOutputStream.flush();
                    arrayOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Writes timeData followed by info with its outer whitespace trimmed, either appending or
     * overwriting; e.g. "T1 " and " ok\n" write "T1 ok". A null info throws inside the try and is
     * only printed.
     */
    public static void writeFile(String fileName, String info, boolean append, String timeData) {
        FileWriter fileWriter = null;
        try {
            File file = new File(fileName);
            if (!file.exists()) {
                file.createNewFile();
            }

            fileWriter = new FileWriter(file, append);
            fileWriter.write(timeData + info.trim());
            fileWriter.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fileWriter);
        }
    }

    /**
     * Same write with an empty prefix.
     */
    public static void writeFile(String fileName, String info, boolean append) {
        writeFile(fileName, info, append, "");
    }

    public static String formatSpeed(long bytesPerSecond) {
        return formatSize(bytesPerSecond) + "/s";
    }

    /**
     * Picks the largest unit that keeps the value at 1 or more and shows two decimals: 512 gives
     * "512Byte", 1536 gives "1.50Kb" and 3145728 gives "3.00Mb".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return String.format("%dByte", size);
        } else if (size < 1024 * 1024) {
            return String.format("%.2fKb", size / 1024.0f);
        } else if (size < 1024 * 1024 * 1024) {
            return String.format("%.2fMb", size / 1024.0f / 1024.0f);
        } else {
            return String.format("%.2fGb", size / 1024.0f / 1024.0f / 1024.0f);
        }
    }

    /**
     * Folder path on primary external storage, ending in a slash; the folder is not created here.
     */
    public static String getGcwDirectory() {
        String directory = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/GCW/";
        return directory;
    }

    /**
     * Creates the Favorite folder when needed, then returns the file's path; the file itself is
     * not created.
     */
    public static String getFavoriteFile(String fileName) {
        String directory = getGcwDirectory() + "Favorite/";
        String path = directory + fileName;
        File destDir = new File(directory);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        return path;
    }

    /**
     * Total size of external storage, computed in long as block count times block size, then
     * formatted.
     */
    public static String getTotalStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return formatSize(totalBlocks * blockSize);
    }

    /**
     * Same as above, but counts only the blocks available to apps.
     */
    public static String getAvailableStorage() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        long availableBlocks = stat.getAvailableBlocks();
        long blockSize = stat.getBlockSize();
        return formatSize(availableBlocks * blockSize);
    }

}
