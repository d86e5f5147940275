/*
 * One sub-folder of a work folder, and whether it is a project (it holds an .idea folder).
 */
package dravarel.intellij.extraidetweaks;

import java.io.File;

public class WorkFolderEntry {

    private final File file;
    private final boolean project;

    public WorkFolderEntry(File file, boolean project) {
        this.file = file;
        this.project = project;
    }

    public String getName() {
        return file.getName();
    }

    public boolean isProject() {
        return project;
    }

    public File getFile() {
        return file;
    }
}
