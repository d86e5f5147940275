/*
 * What to do when a file is opened or closed in an editor.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.VirtualFile;

@FunctionalInterface
public interface FileEventAction {

    void run(FileEditorManager source, VirtualFile file);
}
