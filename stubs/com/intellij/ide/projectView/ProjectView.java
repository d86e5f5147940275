/* Stand-in for the IntelliJ Platform API: ProjectView (not the platform's code). */
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The Project view of one project: a tree of its base folder's entries. */
public class ProjectView {

    private static final Map<Project, ProjectView> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private final AbstractProjectViewPane pane = new AbstractProjectViewPane() {
    };

    private ProjectView(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull ProjectView getInstance(@NotNull Project project) {
        return INSTANCES.computeIfAbsent(project, ProjectView::new);
    }

    public @Nullable AbstractProjectViewPane getCurrentProjectViewPane() {
        return pane;
    }

    /** Rebuilds the tree on the calling thread: the base folder, then the names of its entries, sorted. */
    public void refresh() {
        String basePath = project.getBasePath();
        File folder = basePath == null ? null : new File(basePath);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode(folder == null ? project.getName() : folder.getName());
        String[] names = folder == null ? null : folder.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                root.add(new DefaultMutableTreeNode(name));
            }
        }
        pane.getTree().setModel(new DefaultTreeModel(root));
    }
}
