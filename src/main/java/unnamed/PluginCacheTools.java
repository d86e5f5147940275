/*
 * Clears and measures the IDE's plugin temp folder and its imageCache subfolder. The two purge
 * methods return at once unless LicenseChecker.isLicensed() is true. Otherwise they hand the
 * deletion to TrustedTaskRunner.runTrustedTask, which calls onSuccess after a delete or when the
 * folder is already missing. On an IOException it logs it and calls onFailure with the message and
 * then run on the same handler. The size getters walk the same two folders through
 * computeFolderSize, so a caller can show sizes before and after a purge.
 */
package unnamed;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.FailureHandler;
import dravarel.intellij.extraidetweaks.SizeCounter;

import org.jetbrains.annotations.NonNls;

public class PluginCacheTools {

    @NonNls private static final Logger LOG = Logger.getInstance(PluginCacheTools.class);
    /**
     * Supplies the localized text returned when a measured folder does not exist.
     */
    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    /**
     * Delete the entire internal plugins browser cache folder.
     */
    public static void purgePluginsBrowserCache(Runnable onSuccess, FailureHandler onError) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        TrustedTaskRunner.runTrustedTask("Purge plugins browser cache", () -> {
            try {
                File tempDir = new File(PathManager.getPluginTempPath());
                if (tempDir.exists()) {
                    // Removes the temp folder itself along with its contents, not only what lies
                    // below it.
                    deleteRecursively(tempDir.toPath());
                }
                onSuccess.run();
            } catch (IOException e) {
                LOG.warn("Failed to delete plugins browser cache: " + PathManager.getPluginTempPath(), e);
                onError.onFailure(e.getLocalizedMessage());
                onError.run();
            }
        });
    }

    /**
     * Delete the internal images cache folder inside the plugins browser folder.
     */
    public static void purgePluginsBrowserImageCache(Runnable onSuccess, FailureHandler onError) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        TrustedTaskRunner.runTrustedTask("Purge plugins browser image cache", () -> {
            try {
                // Resolves to the imageCache child of the plugin temp path, which the whole-cache
                // purge above also removes.
                File tempDir = new File(PathManager.getPluginTempPath(), "imageCache/");
                if (tempDir.exists()) {
                    deleteRecursively(tempDir.toPath());
                }
                onSuccess.run();
            } catch (IOException e) {
                LOG.warn("Failed to delete plugins browser cache: " + PathManager.getPluginTempPath() + "/imageCache/", e);
                onError.onFailure(e.getLocalizedMessage());
                onError.run();
            }
        });
    }

    /**
     * Get the size of the entire plugins browser in the internal IDE system folder.
     *
     * @return the size of the entire plugins browser cache
     */
    public static String getPluginCacheSize() {
        return computeFolderSize(new File(PathManager.getPluginTempPath()));
    }

    /**
     * Get the size of the images cache in the internal IDE system folder.
     *
     * @return the size of the images cache
     */
    public static String getImageCacheSize() {
        return computeFolderSize(new File(PathManager.getPluginTempPath(), "imageCache/"));
    }

    /**
     * Adds up the sizes of the files reached by the walk; directories add nothing themselves. The
     * total is formatted with StringUtil.formatFileSize. A missing folder yields the bundle text
     * instead of a size. Any IOException during the walk becomes an unchecked RuntimeException
     * that the caller must handle, including one from an unreadable entry, since visitFileFailed
     * is not overridden.
     */
    private static String computeFolderSize(File folder) {
        if (folder.exists()) {
            SizeCounter sc = new SizeCounter();
            try {
                Files.walkFileTree(folder.toPath(), new SimpleFileVisitor<>() {
                    @Override
                    public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) {
                        sc.add(attrs.size());
                        return FileVisitResult.CONTINUE;
                    }
                });
            } catch (IOException e) {
                throw new RuntimeException("Failed to estimate folder size", e);
            }
            return StringUtil.formatFileSize(sc.getTotal());
        } else {
            return bundle.getString("tools.folder-size.empty");
        }
    }

    /**
     * Deletes bottom-up: files are removed as they are visited, and each directory only in
     * postVisitDirectory after its contents, because Files.delete fails on a non-empty directory.
     * The first IOException stops the walk and propagates, leaving whatever was not yet deleted in
     * place.
     */
    private static void deleteRecursively(Path deleteBelowPath) throws IOException {
        Files.walkFileTree(deleteBelowPath, new SimpleFileVisitor<>() {
            @Override public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
                Files.delete(file);
                return FileVisitResult.CONTINUE;
            }

            @Override public FileVisitResult postVisitDirectory(Path dir, IOException exc) throws IOException {
                return deleteDirectory(dir);
            }

            private FileVisitResult deleteDirectory(Path dir) throws IOException {
                Files.delete(dir);
                return FileVisitResult.CONTINUE;
            }
        });
    }

}
