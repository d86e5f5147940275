/* Stand-in for the IntelliJ Platform API: AbstractProjectViewPane (not the platform's code). */
package com.intellij.ide.projectView.impl;

import javax.swing.JTree;

import org.jetbrains.annotations.NotNull;

/** A pane of the Project view, showing a tree. */
public abstract class AbstractProjectViewPane {

    private JTree tree;

    protected AbstractProjectViewPane() {
    }

    /** The pane's tree, created on first use. */
    public synchronized @NotNull JTree getTree() {
        if (tree == null) {
            tree = new JTree(new Object[0]);
        }
        return tree;
    }
}
