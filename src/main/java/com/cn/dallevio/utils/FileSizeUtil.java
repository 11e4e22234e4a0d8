package com.cn.dallevio.utils;

import java.io.File;

/**
 * Size of a file or a folder (with everything in it).
 */
public class FileSizeUtil {
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * The size in the given unit (1 B, 2 KB, 3 MB, 4 GB), rounded to two decimals; 0 when the path
     * does not exist.
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        // filePath must not be null, because new File(null) throws NullPointerException.
        long size = getSize(new File(filePath));
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024.0;
                break;
            case SIZETYPE_MB:
                value = size / 1048576.0;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824.0;
                break;
            // Any other sizeType, including SIZETYPE_B, returns bytes.
            default:
                value = size;
                break;
        }
        // This rounds to two decimals. 1500 bytes in KB is 1.4648, which becomes 1.46.
        return Math.round(value * 100) / 100.0;
    }

    private static long getSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a folder that cannot be read, and that folder counts as 0.
        if (files != null) {
            for (File f : files) {
                // This recurses through every nested folder and adds up only the file lengths.
                size += getSize(f);
            }
        }
        return size;
    }
}
