/*
 * Lists the IDE's trusted locations and the sub-folders of each, a sub-folder holding an .idea
 * folder being a project. The sub-folders are kept per folder until a rescan is asked for.
 */
package unnamed;

import com.intellij.ide.impl.TrustedPathsSettings;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dravarel.intellij.extraidetweaks.WorkFolderEntry;

public class TrustedPathsFinder {

    private static final Map<String, List<WorkFolderEntry>> foldersCache = new ConcurrentHashMap<>();

    public static List<String> getTrustedPaths() {
        return TrustedPathsSettings.getInstance().getTrustedPaths();
    }

    public static List<WorkFolderEntry> findFolderProjects(File folder, boolean refresh) {
        String key = folder.getAbsolutePath();
        List<WorkFolderEntry> entries = foldersCache.get(key);
        if (entries == null || refresh) {
            File[] subFolders = folder.listFiles(File::isDirectory);
            entries = subFolders == null ? List.of() : Arrays.stream(subFolders)
                    .sorted(Comparator.comparing(File::getName))
                    .map(f -> new WorkFolderEntry(f, new File(f, ".idea").isDirectory()))
                    .toList();
            foldersCache.put(key, entries);
        }
        return entries;
    }

    public static void refreshProjects() {
        getTrustedPaths().forEach(trustedPath -> findFolderProjects(new File(trustedPath), true));
    }
}
