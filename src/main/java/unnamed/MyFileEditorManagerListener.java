/*
 * Adapts file editor open and close events into FileEventAction callbacks. fileOpened passes the
 * source manager and the file to openListener, and fileClosed passes them to closeListener.
 * register subscribes one instance on the project's message bus with the same action for both
 * roles, so that action receives opens and closes alike.
 */
package unnamed;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import dravarel.intellij.extraidetweaks.FileEventAction;

import org.jetbrains.annotations.NotNull;

public class MyFileEditorManagerListener implements FileEditorManagerListener {

    private final FileEventAction openListener;
    private final FileEventAction closeListener;

    public MyFileEditorManagerListener(FileEventAction openListener, FileEventAction closeListener) {
        this.openListener = openListener;
        this.closeListener = closeListener;
    }

    public static void register(Project project, FileEventAction eventAction) {
        project.getMessageBus().connect().subscribe(
                FILE_EDITOR_MANAGER,
                new MyFileEditorManagerListener(eventAction, eventAction)
        );
    }

    @Override
    public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        openListener.run(source, file);
    }

    @Override
    public void fileClosed(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
        closeListener.run(source, file);
    }

}
