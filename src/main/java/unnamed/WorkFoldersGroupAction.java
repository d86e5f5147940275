/*
 * Builds a popup submenu that lists one group of work folders, where each item opens its folder
 * through IdeTools.openProjectPath. The caller supplies the title and the entry list, and the
 * items are rebuilt from that list on every getChildren call.
 */
package unnamed;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.ActionUpdateThread;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.util.NlsActions;

import java.util.ArrayList;
import java.util.List;

import dravarel.intellij.extraidetweaks.WorkFolderEntry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class WorkFoldersGroupAction extends DefaultActionGroup {
    private final String name;
    private final List<WorkFolderEntry> entries;

    @NotNull
    @Override
    public ActionUpdateThread getActionUpdateThread() {
        return ActionUpdateThread.BGT;
    }

    @Override
    public boolean isDumbAware() {
        return true;
    }

    public WorkFoldersGroupAction(@Nullable @NlsActions.ActionText String name, List<WorkFolderEntry> entries) {
        // The true argument makes the group a popup, so it appears as a submenu titled with name.
        super(name, true);
        this.name = name;
        this.entries = entries;
    }

    @NotNull
    @Override
    public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
        List<AnAction> items = new ArrayList<>();
        // A null title or a null list yields an empty submenu rather than an error.
        if (name == null) {
            return AnAction.EMPTY_ARRAY;
        }
        if (entries == null) {
            return AnAction.EMPTY_ARRAY;
        }
        for (WorkFolderEntry entry : entries) {
            // A single underscore in action text marks a mnemonic, so underscores are doubled:
            // "my_app" becomes "my__app" and is displayed as my_app. Project entries get the
            // project icon and others get the folder icon.
            items.add(new AnAction(
                    entry.getName().replaceAll("_", "__"),
                    "",
                    entry.isProject() ? AllIcons.Nodes.IdeaProject : AllIcons.Nodes.Folder
            ) {
                @Override
                public void actionPerformed(@NotNull AnActionEvent e) {
                    IdeTools.openProjectPath(entry.getFile().getAbsolutePath());
                }
            });
        }
        return items.toArray(AnAction.EMPTY_ARRAY);
    }

}
