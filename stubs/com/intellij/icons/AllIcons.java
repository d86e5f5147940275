/* Stand-in for the IntelliJ Platform API: AllIcons (not the platform's code). */
package com.intellij.icons;

import com.intellij.openapi.util.IconLoader;

import javax.swing.Icon;

/**
 * Icon constants in nested groups, each loaded once when its group class initializes, by
 * IconLoader from a path resolved against AllIcons.
 */
public final class AllIcons {
    private AllIcons() {
    }

    public static final class Nodes {
        public static final Icon IdeaProject = IconLoader.getIcon("/nodes/ideaProject.svg", AllIcons.class);
        public static final Icon Folder = IconLoader.getIcon("/nodes/folder.svg", AllIcons.class);
        public static final Icon Favorite = IconLoader.getIcon("/nodes/favorite.svg", AllIcons.class);
    }

    public static final class Actions {
        public static final Icon Refresh = IconLoader.getIcon("/actions/refresh.svg", AllIcons.class);
        public static final Icon CloseHovered = IconLoader.getIcon("/actions/closeHovered.svg", AllIcons.class);
        public static final Icon MenuOpen = IconLoader.getIcon("/actions/menu-open.svg", AllIcons.class);
    }

    public static final class General {
        public static final Icon Error = IconLoader.getIcon("/general/error.svg", AllIcons.class);
        public static final Icon WarningDialog = IconLoader.getIcon("/general/warningDialog.svg", AllIcons.class);
        public static final Icon QuestionDialog = IconLoader.getIcon("/general/questionDialog.svg", AllIcons.class);
        public static final Icon InformationDialog = IconLoader.getIcon("/general/informationDialog.svg", AllIcons.class);
        public static final Icon ErrorDialog = IconLoader.getIcon("/general/errorDialog.svg", AllIcons.class);
    }
}
