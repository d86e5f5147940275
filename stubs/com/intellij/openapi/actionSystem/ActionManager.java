/* Stand-in for the IntelliJ Platform API: ActionManager (not the platform's code). */
package com.intellij.openapi.actionSystem;

import com.intellij.ide.plugins.PluginManagerConfigurableService;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowManagerEx;
import com.intellij.toolWindow.ToolWindowDefaultLayoutManager;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Registry of actions by id. Created with a few platform actions and empty menu groups. */
public final class ActionManager {
    private static final ActionManager INSTANCE = new ActionManager();

    private final Map<String, AnAction> actions = new LinkedHashMap<>();

    /**
     * The platform's ActionManager comes with the IDE's full action set and filled menus; here
     * only these six ids exist, and the four groups start with no children.
     */
    private ActionManager() {
        registerAction("WelcomeScreen.Plugins", new OpenPluginManagerAction());
        registerAction("RestoreDefaultLayout", new RestoreDefaultLayoutAction());
        registerAction("ProjectViewPopupMenu", new DefaultActionGroup());
        registerAction("ToolsMenu", new DefaultActionGroup());
        registerAction("WindowMenu", new DefaultActionGroup());
        registerAction("FileMenu", new DefaultActionGroup());
    }

    public static @NotNull ActionManager getInstance() {
        return INSTANCE;
    }

    public synchronized @Nullable AnAction getAction(@NotNull String id) {
        return actions.get(id);
    }

    public synchronized void registerAction(@NotNull String id, @NotNull AnAction action) {
        if (actions.containsKey(id)) {
            throw new IllegalStateException("Action id is already registered: " + id);
        }
        actions.put(id, action);
    }

    public synchronized void unregisterAction(@NotNull String id) {
        actions.remove(id);
    }

    public synchronized @Nullable String getId(@NotNull AnAction action) {
        for (Map.Entry<String, AnAction> entry : actions.entrySet()) {
            if (entry.getValue() == action) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * Updates the action and performs it when enabled, with the component as CONTEXT_COMPONENT.
     * With now = false this happens later on the event thread.
     */
    public void tryToExecute(@NotNull AnAction action, @Nullable InputEvent inputEvent, @Nullable Component contextComponent,
                             @Nullable String place, boolean now) {
        // The platform's tryToExecute returns an ActionCallback; this stub returns nothing, so
        // callers cannot wait on the outcome.
        DataContext context = SimpleDataContext.builder().add(PlatformDataKeys.CONTEXT_COMPONENT, contextComponent).build();
        AnActionEvent event = AnActionEvent.createFromAnAction(action, inputEvent, place == null ? "" : place, context);
        Runnable run = () -> ActionUtil.performActionDumbAwareWithCallbacks(action, event);
        if (now) {
            run.run();
        } else {
            ApplicationManager.getApplication().invokeLater(run);
        }
    }

    private static final class OpenPluginManagerAction extends AnAction implements DumbAware {
        OpenPluginManagerAction() {
            super("Plugins...");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            PluginManagerConfigurableService.getInstance().showPluginConfigurableAndEnable(e.getProject());
        }
    }

    private static final class RestoreDefaultLayoutAction extends AnAction implements DumbAware {
        RestoreDefaultLayoutAction() {
            super("Restore Default Layout");
        }

        @Override
        public void actionPerformed(@NotNull AnActionEvent e) {
            Project project = e.getProject();
            if (project != null) {
                ToolWindowManagerEx.getInstanceEx(project).setLayout(ToolWindowDefaultLayoutManager.getInstance().getLayoutCopy());
            }
        }
    }
}
