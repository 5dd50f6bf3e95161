/*
 * Deletes a file or a whole directory tree, depth-first.
 */
package hyl.xsdk.sdk.api.android.utils;

import java.io.File;

/**
 * 文件工具
 */
public class XFileUtils {

    /**
     * 删除文件夹及其中所有内容; 路径不存在时返回false
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) return false;
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        if (!file.exists()) return false;
        // listFiles returns null for a plain file or an unreadable directory. A plain file
        // therefore skips the loop and is deleted directly.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // Child results are ignored. If any child remains, deleting the non-empty
                // directory afterwards returns false.
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
