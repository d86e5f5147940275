/*
 * Static helpers for an IDE plugin that move work onto the event thread or a pooled thread, check
 * whether a project can still be used, open project folders, and load and cache per-project icons.
 * They also add configured folder names to each module's excluded folders, show file and folder
 * property dialogs, and trigger the IDE action that restores the default layout. Shared state is
 * limited to the logger, the message bundle, the date formatter and the icon cache, which is keyed
 * by project location and lives for the whole application. Folder exclusion only runs when both
 * plugin settings flags are on.
 */
package unnamed;

import com.intellij.ide.RecentProjectsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.ActionUtil;
import com.intellij.openapi.actionSystem.impl.SimpleDataContext;
import com.intellij.openapi.application.ApplicationInfo;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ModuleRootModificationUtil;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.IconLoader;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.IconUtil;
import com.intellij.util.ui.EDT;
import com.intellij.util.ui.ImageUtil;
import com.jetbrains.rd.util.collections.SynchronizedMap;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.text.MessageFormat;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.stream.Stream;

import javax.swing.Icon;

import dravarel.intellij.extraidetweaks.CancelFlag;
import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.SizeCounter;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jdom.JDOMException;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IdeTools {

    /**
     * Shared by every helper below, including the background and event-thread lambdas.
     */
    @NonNls
    private static final Logger log = Logger.getInstance(IdeTools.class);

    /**
     * Holds the localized templates that the property dialogs fill with MessageFormat
     * placeholders.
     */
    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    /**
     * Keyed by the exact location string passed to loadProjectIcon, so two spellings of one path
     * get separate entries; it is synchronized because icons can be requested from several
     * threads.
     */
    private static final Map<String, Icon> iconCache = new SynchronizedMap<>();

    /**
     * Renders instants as year-month-day and 24-hour time in the machine's default time zone,
     * which is used for created and modified times in both property dialogs.
     */
    private static final DateTimeFormatter dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

    /**
     * Runs the runnable in the Event Dispatch Thread.
     *
     * @param originator the name to identify the runnable (useful for tracing Thread usage)
     * @param runnable   the actual work to be executed in the EDT
     */
    public static void runOnEdt(String originator, Runnable runnable) {
        // On the event thread the runnable runs at once, before this method returns; otherwise it
        // is only queued and runs later.
        if (EDT.isCurrentThreadEdt()) {
            log.info("Already in EDT to run: '" + originator + "'");
            runnable.run();
        } else {
            //noinspection SSBasedInspection
            ApplicationManager.getApplication().invokeLater(() -> {
                log.info("Enter in EDT in order to run: '" + originator + "'");
                runnable.run();
            }, ModalityState.defaultModalityState());
        }
    }

    /**
     * Runs the runnable in a background thread.
     *
     * @param originator    the name to identify the runnable (useful for tracing Thread usage)
     * @param runReadAction true iff the ReadAction has to be wrapped around runnable
     * @param runnable      the actual work to be executed in a background thread
     */
    public static void runInBackgroundThread(String originator, boolean runReadAction, Runnable runnable) {
        // Returns at once; the runnable and its optional read lock run later on a pooled thread,
        // so callers must not expect its effects when this method returns.
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
            if (runReadAction) {
                ApplicationManager.getApplication().runReadAction(() -> {
                    log.info("Enter temporarily in BGT in order to run Read Action: '" + originator + "', was in EDT: " + EDT.isCurrentThreadEdt());
                    runnable.run();
                });
            } else {
                log.info("Enter temporarily in BGT in order to invoke later: '" + originator + "', was in EDT: " + EDT.isCurrentThreadEdt());
                runnable.run();
            }
        });
    }

    /**
     * Returns whether or not the Project instance is valid and can be used (e.g. while handling events).
     * (It can be useful when a Project instance is used in asynchronous or long-running work where an event
     * can be fired for whatever reason: false means the Project instance can probably not be used,
     * you should probably drop event handling to prevent instable/undefined behaviors)
     *
     * @param project the project instance to check the status of
     * @return true iff the project is not null and is not disposed, false otherwise
     */
    public static boolean isProjectAlive(@Nullable Project project) {
        // A null project is treated as dead with only a debug message, while a disposed one logs a
        // warning because it usually means a stale reference.
        if (project != null && !project.isDisposed()) {
            return true;
        } else {
            if (project == null) {
                if (log.isDebugEnabled()) {
                    log.debug("Project is null");
                }
            } else {
                log.warn("Project '" + project.getName() + "' is not alive - Project is disposed: " + project.isDisposed());
            }
        }

        return false;
    }

    /**
     * Opens a project located in '{@code projectPath}'.
     *
     * @param projectPath the path where the project is saved on disk
     */
    public static void openProjectPath(String projectPath) {
        // Wraps the single path so it goes through the same existence and already-open checks as
        // the list version.
        List<String> projectPathList = new ArrayList<>();
        projectPathList.add(projectPath);
        openProjectPaths(projectPathList);
    }

    /**
     * Opens projects located in '{@code projectsPaths}' only if they are not already opened.
     *
     * @param projectsPaths the paths where the projects are saved on disk
     */
    public static void openProjectPaths(List<String> projectsPaths) {
        // The open projects are read once, so a project opened by an earlier path in this same
        // call is not seen as open by later paths.
        @NotNull Project[] projects = ProjectManager.getInstance().getOpenProjects();

        // Paths that do not exist on disk are skipped without any log entry.
        projectsPaths.forEach(projectPath -> {
            //check project path exists
            if (new File(projectPath).exists()) {
                //check project is not already opened
                boolean projectNotOpen = true;
                for (Project openProject : projects) {
                    // The match ignores case and compares absolute paths, so "/Work/App" and
                    // "/work/app" count as the same project, and projects without a base path
                    // never match.
                    if (openProject.getBasePath() != null && new File(openProject.getBasePath()).getAbsolutePath().equalsIgnoreCase(new File(projectPath).getAbsolutePath())) {
                        projectNotOpen = false;
                        break;
                    }
                }

                if (projectNotOpen) {
                    try {
                        Path path = Paths.get(projectPath);

                        // If the local file system has no entry for the folder, the path is
                        // skipped silently.
                        VirtualFile projectFile = LocalFileSystem.getInstance().findFileByIoFile(path.toFile());
                        if (projectFile != null) {
                            //IDE to open and focus projectPath
                            ProjectManager.getInstance().loadAndOpenProject(projectFile.getPath());
                            // Called after each project is opened so the recent projects list
                            // records it.
                            RecentProjectsManager.getInstance().updateLastProjectPath();
                        }
                    } catch (IOException | JDOMException e) {
                        // A failure to load one project is only logged; the loop continues with
                        // the remaining paths.
                        log.warn(e);
                    }
                }
            }
        });
    }

    /**
     * Returns the IDE icon to display for the project located at '{@code fullProjectLocation}'.
     * If there is a custom icon for the project, it is returned. Otherwise '{@code defaultImageIfError}' is returned.
     *
     * @param fullProjectLocation the path where the project is saved on disk
     * @param defaultImageIfError the default image to use if there is no custom icon
     * @return the IDE icon to display
     */
    public static Icon loadProjectIcon(String fullProjectLocation, Icon defaultImageIfError) {
        // A cache hit returns the icon without checking the disk again, so later changes to the
        // icon file are not picked up.
        if (iconCache.containsKey(fullProjectLocation)) {
            return iconCache.get(fullProjectLocation);
        }

        // The only custom icon looked for is the svg inside the project's .idea folder.
        File projectIcon = new File(fullProjectLocation + "/.idea/icon.svg");

        Icon image = defaultImageIfError;

        // Only a found custom icon is cached; when the file is missing the default is returned
        // uncached, so the disk is checked again on every call.
        if (projectIcon.exists()) {
            final String protocol = "file:/";

            // load the original image, then scale it to 16x16
            image = IconUtil.createImageIcon(ImageUtil.scaleImage(
                    IconUtil.toImage(IconLoader.getIcon((SystemInfo.isWindows ? protocol : protocol + "/") + projectIcon.getAbsolutePath().replaceAll("\\\\", "/"), IdeTools.class)),
                    16, 16
            ));

            iconCache.put(fullProjectLocation, image);
        }

        return image;
    }

    /**
     * Returns true for a release later than 2024.1 and also whenever the version cannot be parsed.
     */
    public static boolean isIdeVersionAfter2024_1() {
        try {
            ApplicationInfo app = ApplicationInfo.getInstance();
            int major = Integer.parseInt(app.getMajorVersion());
            // Only the first character of the minor version is used, so major "2024" with minor
            // "2" gives 2 and returns true, while minor "1" returns false; an empty minor string
            // throws and falls through to true.
            int minor = Integer.parseInt(app.getMinorVersion().substring(0, 1));
            return (major > 2024 || (major == 2024 && minor > 1));
        } catch (Exception e) {
            log.warn(e);
        }
        return true;
    }

    /**
     * Quietly does nothing for a null or disposed project, then applies the exclusion to every
     * module the project has.
     */
    public static void excludeFolder(@NotNull String markDirAsExcluded, @NotNull Project project) {
        if (!isProjectAlive(project)) return;
        log.info("excludeFolder(" + markDirAsExcluded + ", " + project.getName() + ")");
        Module[] modules = ModuleManager.getInstance(project).getModules();

        log.info(markDirAsExcluded + ": project " + project.getName() + ", found modules " + Stream.of(modules).map(Module::getName).toList());
        excludeFolderFromModules(markDirAsExcluded, project, Stream.of(modules).toList());
    }

    public static void excludeFolderFromModules(@NotNull String markDirAsExcluded, @NotNull Project project, @NotNull List<? extends Module> modules) {
        // Projects with more than twenty modules are left unchanged and only a warning is logged.
        if (modules.size() > 20) {
            log.warn("Too many modules, modifying " + modules.size() + " modules would freeze the IDE");
            return;
        }
        log.info("excludeFolder(" + markDirAsExcluded + ", " + project.getName() + ", " + modules.size() + " items)");
        log.info(markDirAsExcluded + ": will update modules: " +
                modules.stream().map(Module::getName).toList());

        SettingsIDEService settings = SettingsIDEService.getInstance();
        boolean enableAllFeatures = settings.getEnableAllFeatures();
        // Both the global feature switch and the excluded-folders switch must be on; otherwise no
        // module is touched.
        boolean shouldRun = enableAllFeatures && settings.getEnableExcludedFolders();
        if (shouldRun) {
            // Entries are folder names relative to each content root, not full paths.
            List<String> folderNamesToExclude = settings.getExcludedFolders();

            for (Module m : modules) {
                log.info(markDirAsExcluded + ": project: " + project.getName() + ", entering into module: " + m.getName());
                // The modifiable model is owned by this loop pass and only read: each update is
                // committed by ModuleRootModificationUtil, and the finally block disposes it.
                ModifiableRootModel modifiable = ReadAction.compute(() -> ModuleRootManager.getInstance(m).getModifiableModel());

                try {
                    VirtualFile[] contentRoots = modifiable.getContentRoots();
                    for (VirtualFile virtualFile : contentRoots) {

                        log.info(markDirAsExcluded + ": project: " + project.getName() + ", module: " + m.getName() + ", entering into content root: " + virtualFile.getName());

                        List<String> alreadyExistingFoldersToExclude = new ArrayList<>();

                        // Gathers the URLs already excluded under each content entry so they are
                        // passed back unchanged together with the new ones.
                        for (ContentEntry contentEntry : modifiable.getContentEntries()) {
                            contentEntry.getExcludeFolderUrls().forEach(existing -> {
                                if (existing.contains(contentEntry.getUrl())) {
                                    log.info("Keep existing excluded folders - found ContentEntry: " + contentEntry.getUrl() + ", ExcludeFolderUrl: " + existing);
                                    alreadyExistingFoldersToExclude.add(existing);
                                }
                            });
                        }

                        log.info(markDirAsExcluded + ": project: " + project.getName() + ", module: " + m.getName() + ", found existing folders to exclude in the last config: " + Arrays.toString(alreadyExistingFoldersToExclude.toArray()));
                        int newFoldersToExclude = 0;
                        for (String folderName : folderNamesToExclude) {
                            String folderPathToExclude = "file://" + virtualFile.getPath() + "/" + folderName;
                            if (!alreadyExistingFoldersToExclude.contains(folderPathToExclude)) {
                                alreadyExistingFoldersToExclude.add(folderPathToExclude);
                                newFoldersToExclude++;
                            }
                        }
                        if (newFoldersToExclude == 0) {
                            log.info(markDirAsExcluded + ": project: " + project.getName() + ", module: " + m.getName() + ", no new folders to exclude");
                            continue;
                        }

                        log.info(markDirAsExcluded + ": project: " + project.getName() + ", module: " + m.getName() + ", all the folders to exclude: " + Arrays.toString(alreadyExistingFoldersToExclude.toArray()) + " (" + newFoldersToExclude + " new)");
                        // invokeAndWait blocks the calling thread until the write action has run
                        // on the event thread, so the model is only disposed in the finally block
                        // after the update attempt.
                        ApplicationManager.getApplication().invokeAndWait(() -> ApplicationManager.getApplication().runWriteAction(() -> {
                            // The module may have been unloaded or the model disposed between the
                            // read and the write, so the state is checked again inside the write
                            // action.
                            if (m.isLoaded() && !modifiable.isDisposed() && modifiable.isWritable()) {
                                try {
                                    // Nothing is removed from the exclusions (the empty list); the
                                    // full list of existing plus new URLs is passed to be added.
                                    ModuleRootModificationUtil.updateExcludedFolders(m, virtualFile, Collections.emptyList(), alreadyExistingFoldersToExclude);
                                    log.info("Successfully updated the list of excluded folders for module: " + m.getName());
                                } catch (Exception ex) {
                                    // A failing module is logged as an error, and the loop then
                                    // moves on to the next content root.
                                    log.error("Failed to update the list of excluded folders for module: " + m.getName(), ex);
                                }
                            } else {
                                log.warn("Module.isLoaded: " + m.isLoaded());
                                log.warn("ModifiableRootModel.isDisposed: " + modifiable.isDisposed());
                                log.warn("ModifiableRootModel.isWritable: " + modifiable.isWritable());
                            }
                        }));
                    }
                } finally {
                    if (!modifiable.isDisposed()) {
                        modifiable.dispose();
                    }
                }
            }
        }
    }

    /**
     * Any read failure, such as a missing file, is only logged and no dialog is shown.
     */
    public static void showFileProperties(File file) {
        try {
            // Size is read separately with Files.size, while creation and modification times come
            // from these attributes.
            BasicFileAttributes attrs = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
            final String title = MessageFormat.format(bundle.getString("file-properties.action.title"), file.getName());
            Messages.showInfoMessage(MessageFormat.format(bundle.getString("file-properties.msg.location"), file.getPath()) + "\n" +
                    MessageFormat.format(bundle.getString("file-properties.msg.size"), StringUtil.formatFileSize(Files.size(file.toPath()))) + "\n" +
                    "\n" +
                    MessageFormat.format(bundle.getString("file-properties.msg.created"), dateFormatter.format(attrs.creationTime().toInstant())) + "\n" +
                    MessageFormat.format(bundle.getString("file-properties.msg.modified"), dateFormatter.format(attrs.lastModifiedTime().toInstant())),
                    title);
        } catch (IOException ex) {
            log.warn(ex);
        }
    }

    /**
     * Walks the whole folder tree under a cancellable modal progress task, counting files,
     * directories and total bytes, then shows them with the creation and modification times unless
     * the user cancelled.
     */
    public static void showFolderProperties(File folder) {
        final SizeCounter fileCounter = new SizeCounter();
        // starts at -1 so that the walked root folder itself is not counted
        final SizeCounter folderCounter = new SizeCounter(-1L);
        try {
            // Attributes are read before the existence check, so a missing folder already fails
            // here and goes to the catch block.
            BasicFileAttributes attrs = Files.readAttributes(folder.toPath(), BasicFileAttributes.class);
            final String created = MessageFormat.format(bundle.getString("folder-properties.msg.created"), dateFormatter.format(attrs.creationTime().toInstant()));
            final String modified = MessageFormat.format(bundle.getString("folder-properties.msg.modified"), dateFormatter.format(attrs.lastModifiedTime().toInstant()));
            if (folder.exists()) {
                final SizeCounter byteCounter = new SizeCounter();
                // Set only by onCancel and read after queue(), so a cancelled walk never shows a
                // dialog with partial totals.
                final CancelFlag isCancelled = new CancelFlag(false);
                new Task.Modal(null, bundle.getString("folder-properties.action.progress.title"), true) {
                    @Override
                    public void run(@NotNull ProgressIndicator progressIndicator) {
                        try {
                            Files.walkFileTree(folder.toPath(), new SimpleFileVisitor<>() {
                                @Override
                                @NotNull
                                public FileVisitResult visitFile(Path file, @NotNull BasicFileAttributes attrs) {
                                    // Shows the folder being measured as the main text and the
                                    // file being visited as the detail text.
                                    progressIndicator.setText2(file.toAbsolutePath().toString());
                                    progressIndicator.setText(folder.getAbsolutePath());
                                    // The file count goes up before the cancel check, so the file
                                    // seen at cancel time is counted but its size is not added.
                                    fileCounter.increment();
                                    if (progressIndicator.isCanceled()) {
                                        return FileVisitResult.TERMINATE;
                                    } else {
                                        // Adds the file's byte size to the running total that is
                                        // later shown with formatFileSize.
                                        byteCounter.add(attrs.size());
                                        return FileVisitResult.CONTINUE;
                                    }
                                }

                                @Override
                                @NotNull
                                public FileVisitResult postVisitDirectory(Path dir, IOException ex) {
                                    // Runs once per directory after its contents, including the
                                    // root, which the -1 start cancels out; the error argument is
                                    // ignored.
                                    folderCounter.increment();
                                    return FileVisitResult.CONTINUE;
                                }
                            });
                        } catch (IOException ex) {
                            // An I/O failure that stops the walk is only logged, and the totals
                            // gathered up to that point are still shown if the task was not
                            // cancelled.
                            log.warn(ex);
                        }
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        // super.onCancel() runs first, then the flag is set so the code after
                        // queue() skips the result dialog.
                        isCancelled.setCancelled(true);
                    }
                }.queue();

                if (!isCancelled.isCancelled()) {
                    final String title = MessageFormat.format(bundle.getString("folder-properties.action.title"), folder.getName());
                    // Files come from fileCounter and directories from folderCounter, filled into
                    // the placeholders of the "contains" template in that order.
                    Messages.showInfoMessage(MessageFormat.format(bundle.getString("folder-properties.msg.location"), folder.getPath()) + "\n" +
                            MessageFormat.format(bundle.getString("folder-properties.msg.size"), StringUtil.formatFileSize(byteCounter.getTotal())) + "\n" +
                            MessageFormat.format(bundle.getString("folder-properties.msg.contains"), fileCounter, folderCounter) + "\n" +
                            "\n" + created + "\n" + modified, title);
                }
            }
        } catch (IOException ex) {
            log.warn(ex);
        }
    }

    @NotNull
    private static DataContext asProjectDataContext(Project project) {
        // The context carries only the project, which is enough for actions that look up the
        // current project.
        return SimpleDataContext.builder()
                .add(CommonDataKeys.PROJECT, project)
                .build();
    }

    /**
     * Restores the default IDE layout (previously changed e.g. by moving window frames,
     * changing the size of some panes, etc.)
     *
     * @param project to be effective, the layout must be shown on the project's window
     */
    public static void restoreDefaultLayout(@NotNull Project project) {
        // Nothing happens if no action is registered under this id.
        String id = "RestoreDefaultLayout";
        AnAction action = ActionManager.getInstance().getAction(id);
        if (action != null) {
            DataContext context = asProjectDataContext(project);
            // The event has no input event and an empty place string; the project comes only from
            // the data context.
            AnActionEvent ev = AnActionEvent.createFromAnAction(action, null, "", context);
            // Runs the action even while indexing and with the usual before and after callbacks,
            // so it behaves as if the user had chosen it.
            ActionUtil.performActionDumbAwareWithCallbacks(action, ev);
        }
    }
}
