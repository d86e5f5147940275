/* Stand-in for the IntelliJ Platform API: ModuleManager (not the platform's code). */
package com.intellij.openapi.module;

import com.intellij.openapi.module.impl.ModuleImpl;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.project.Project;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/** The modules of one project. */
public class ModuleManager {

    private static final Map<Project, ModuleManager> INSTANCES = new ConcurrentHashMap<>();

    private final Project project;
    private final List<Module> modules = new CopyOnWriteArrayList<>();

    private ModuleManager(@NotNull Project project) {
        this.project = project;
    }

    public static @NotNull ModuleManager getInstance(@NotNull Project project) {
        return INSTANCES.computeIfAbsent(project, ModuleManager::new);
    }

    public @NotNull Module @NotNull [] getModules() {
        return modules.toArray(new Module[0]);
    }

    /**
     * Adds a module named as the .iml file (without extension) whose content root is the folder holding it,
     * then publishes ModuleListener.modulesAdded on the project bus.
     */
    public @NotNull Module newModule(@NotNull String imlFilePath, @NotNull String moduleTypeId) {
        File iml = new File(imlFilePath).getAbsoluteFile().toPath().normalize().toFile();
        String fileName = iml.getName();
        int dot = fileName.lastIndexOf('.');
        String name = dot > 0 ? fileName.substring(0, dot) : fileName;
        File folder = iml.getParentFile();
        String root = folder == null ? "" : folder.getPath().replace('\\', '/');
        Module module = new ModuleImpl(name, project, root);
        modules.add(module);
        project.getMessageBus().syncPublisher(ModuleListener.TOPIC).modulesAdded(project, List.of(module));
        return module;
    }
}
