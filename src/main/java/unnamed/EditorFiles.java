/*
 * Wraps FileEditorManager to list, open and close a project's editor files. Each call does nothing
 * unless LicenseChecker.isLicensed() is true.
 */
package unnamed;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EditorFiles {

    public static List<VirtualFile> getOpenFiles(Project project) {
        if (!LicenseChecker.isLicensed()) {
            return Collections.emptyList();
        }
        if (!TrustedTaskRunner.isProjectTrusted(project)) {
            return Collections.emptyList();
        }
        final FileEditorManager fem = FileEditorManager.getInstance(project);
        // Listing also requires a trusted project. The result is a fixed-size list view over the
        // returned array.
        return Arrays.asList(fem.getOpenFiles());
    }

    public static void openFile(VirtualFile vf, Project project) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        final FileEditorManager fem = FileEditorManager.getInstance(project);
        // Requests focus and reuses an editor already open for this file instead of opening
        // another.
        fem.openFile(vf, true, true);
    }

    public static void closeFile(VirtualFile vf, Project project) {
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        final FileEditorManager fem = FileEditorManager.getInstance(project);
        fem.closeFile(vf);
    }

}
