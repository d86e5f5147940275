/* Stand-in for the IntelliJ Platform API: ProjectManager (not the platform's code). */
package com.intellij.openapi.project;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.impl.ProjectImpl;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import org.jdom.JDOMException;
import org.jetbrains.annotations.NotNull;

/** Opens folders as projects, keeps the open ones, and runs the registered listeners and startup activities. */
public class ProjectManager {

    private static final Logger LOG = Logger.getInstance(ProjectManager.class);
    private static final ProjectManager INSTANCE = new ProjectManager();

    private final List<Project> openProjects = new CopyOnWriteArrayList<>();
    private final List<Class<?>[]> projectListeners = new CopyOnWriteArrayList<>();
    private final List<ProjectActivity> startupActivities = new CopyOnWriteArrayList<>();

    private ProjectManager() {
    }

    public static @NotNull ProjectManager getInstance() {
        return INSTANCE;
    }

    public @NotNull Project @NotNull [] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    /**
     * Opens the folder as a project with one module named as the folder, subscribes the registered project
     * listeners on its bus, then runs the startup activities on the calling thread.
     */
    public @NotNull Project loadAndOpenProject(@NotNull String path) throws IOException, JDOMException {
        File folder = new File(path);
        if (!folder.isDirectory()) {
            throw new IOException("Not a folder: " + path);
        }
        ProjectImpl project = new ProjectImpl(folder);
        ModuleManager.getInstance(project).newModule(project.getBasePath() + "/" + project.getName() + ".iml", "JAVA_MODULE");
        openProjects.add(project);
        for (Class<?>[] listener : projectListeners) {
            subscribe(project, listener[0], listener[1]);
        }
        Continuation<Unit> continuation = new Continuation<>() {
            @Override
            public @NotNull CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(@NotNull Object result) {
            }
        };
        for (ProjectActivity activity : startupActivities) {
            try {
                activity.execute(project, continuation);
            } catch (RuntimeException e) {
                LOG.error("Startup activity " + activity.getClass().getName() + " failed", e);
            }
        }
        return project;
    }

    /** Closes the project: it leaves the open projects and is marked disposed. */
    public boolean closeAndDispose(@NotNull Project project) {
        openProjects.remove(project);
        if (project instanceof ProjectImpl impl) {
            impl.dispose();
        }
        return true;
    }

    /** HOST: each opened project gets a new instance of listenerClass subscribed to the listenerInterface topic. */
    public void addProjectListener(@NotNull Class<?> listenerInterface, @NotNull Class<?> listenerClass) {
        projectListeners.add(new Class<?>[]{listenerInterface, listenerClass});
    }

    /** HOST: the activity runs for each project opened afterwards. */
    public void addStartupActivity(@NotNull ProjectActivity activity) {
        startupActivities.add(activity);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Project project, Class<?> listenerInterface, Class<?> listenerClass) {
        try {
            Constructor<?> constructor = listenerClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object listener = constructor.newInstance();
            Topic topic = Topic.create(listenerInterface.getSimpleName(), listenerInterface);
            project.getMessageBus().connect().subscribe(topic, listener);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create listener " + listenerClass.getName(), e);
        }
    }
}
