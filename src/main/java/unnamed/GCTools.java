/*
 * Triggers garbage collection in the IDE's own JVM and in other local JVMs. The IDE's own
 * collection is a repeating System.gc() call held in gcFuture. Other JVMs are reached by running
 * jcmd with GC.run against each JVM whose short display name matches a caller's regex patterns.
 * This happens once through runGcOnMatchingVms, or on a schedule held in otherVmsGcFuture.
 * findJcmd picks the jcmd executable and caches it in jcmdPath, which findExecutable also writes.
 * Each schedule has its own lock, and must be cancelled before it can be replaced with new timing.
 */
package unnamed;

import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.util.concurrency.AppExecutorUtil;
import com.sun.tools.attach.VirtualMachine;
import com.sun.tools.attach.VirtualMachineDescriptor;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.JcmdResult;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class GCTools {

    @NonNls private static final Logger LOG = Logger.getInstance(GCTools.class);
    private static final ResourceBundle bundle = ExtraBundles.getBundle();
    /**
     * Non-null exactly while an IDE GC schedule is active; read and written only under gcLock.
     */
    private static ScheduledFuture<?> gcFuture = null;
    /**
     * Non-null exactly while a schedule for other JVMs is active; read and written only under
     * otherVmsLock.
     */
    private static ScheduledFuture<?> otherVmsGcFuture = null;
    /**
     * Last jcmd location found by a search; findJcmd rechecks that it still exists and is
     * executable before reusing it. The path configured in settings is never stored here.
     */
    private static String jcmdPath = null;
    private static final ReentrantLock gcLock = new ReentrantLock();
    private static final ReentrantLock otherVmsLock = new ReentrantLock();

    /**
     * Schedule a JVM garbage collection for the IDE (calls <code>System.gc()</code>).
     *
     * @param delay    The initial delay before the first call, and the delay between calls of the GC.
     * @param timeUnit The time unit that must be used for <code>delay</code>.
     * @see #cancelScheduledGc()
     */
    public static void scheduleGc(int delay, TimeUnit timeUnit) {
        // To ensure this method runs at most once even if called from different threads:
        gcLock.lock();
        // The license check sits inside the try so the finally still releases the lock on the
        // early return.
        try {
            if (!LicenseChecker.isLicensed()) {
                return;
            }
            // A second call while a schedule exists is ignored, even with a different delay; call
            // cancelScheduledGc first to change the interval. With delay 30 and MINUTES, the first
            // GC runs after 30 minutes, and each later one 30 minutes after the previous one
            // finished.
            if (gcFuture == null) {
                gcFuture = AppExecutorUtil.getAppScheduledExecutorService()
                        .scheduleWithFixedDelay(() -> {
                            LOG.info("Run scheduled call of System GC");
                            System.gc();
                        }, delay, delay, timeUnit);
            }
        } finally {
            gcLock.unlock();
        }
    }

    /**
     * Cancel a scheduled GC previously configured through {@link #scheduleGc(int, TimeUnit)}.
     *
     * @see #scheduleGc(int, TimeUnit)
     */
    public static void cancelScheduledGc() {
        gcLock.lock();
        try {
            if (gcFuture != null) {
                // Passing false lets a GC already in progress finish; clearing the field lets
                // scheduleGc create a new schedule.
                gcFuture.cancel(false);
                gcFuture = null;
            }
        } finally {
            gcLock.unlock();
        }
    }

    /**
     * List all local VMs, excluding the current IDE VM.
     *
     * @return all other local VM names
     */
    public static List<String> listVmNames() {
        List<VirtualMachineDescriptor> vmList = VirtualMachine.list();
        List<String> vmNames = new ArrayList<>();
        for (VirtualMachineDescriptor vm : vmList) {
            String vmPid = vm.id();
            // The runtime MXBean name usually has the form pid@host, so the part before '@' is
            // this IDE's pid. The IDE is skipped so only other JVMs are listed.
            if (vmPid.equals(ManagementFactory.getRuntimeMXBean().getName().split("@")[0])) {
                continue;
            }
            // Names are cut to their first word, so two JVMs with the same main class give the
            // same name and the list can hold duplicates.
            String displayName = getVMDisplayName(vm);
            vmNames.add(displayName);
        }

        return vmNames;
    }

    /**
     * Find an executable with the <code>locate</code> command, from its filename.
     *
     * @param filename the filename to look for
     */
    private static Optional<String> findExecutable(String filename) {
        if (SystemInfo.isLinux || SystemInfo.isMac) {
            try {
                // Runs locate and collects its non-blank output lines as candidate paths.
                Process p = Runtime.getRuntime().exec(new String[]{"locate", filename});

                List<String> possibleLocations = new ArrayList<>();
                try (BufferedReader newInput = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                    String candidate;
                    while ((candidate = newInput.readLine()) != null) {
                        if (!candidate.isBlank()) {
                            possibleLocations.add(candidate);
                        }
                    }
                }
                // Stdout is read to its end before stderr. Any non-blank error line makes the
                // search report nothing, even if candidates were found.
                try (BufferedReader errInput = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                    String errLine;
                    while ((errLine = errInput.readLine()) != null) {
                        if (!errLine.isBlank()) {
                            return Optional.empty();
                        }
                    }
                }

                if (!possibleLocations.isEmpty()) {
                    // locate matches substrings, so only paths ending with the requested name are
                    // kept. For "bin/jcmd", /opt/jdk/bin/jcmd passes while /opt/jdk/bin/jcmd.txt
                    // does not. The first such path wins and is also stored in jcmdPath.
                    Optional<String> executable = possibleLocations.stream().filter(line -> line.endsWith(filename)).findFirst();
                    executable.ifPresent(s -> jcmdPath = s);
                    return executable;
                }
            } catch (Exception e) {
                LOG.warn(e);
            }
        }

        return Optional.empty();
    }

    /**
     * Find the <code>jcmd</code> executable.
     * <p>The order in which the executable is searched is:</p>
     * <ol>
     *   <li>the path configured in the plugin settings for schedule VM GC</li>
     *   <li>the path found by a previous search</li>
     *   <li>the IDE's bundled runtime</li>
     *   <li>a JDK <code>bin/jcmd</code> found with <code>locate</code></li>
     *   <li>a JBR <code>jbr/bin/jcmd</code> found with <code>locate</code></li>
     * </ol>
     *
     * @param useConfigured when <code>true</code>, the path of the configured <code>jcmd</code> executable is searched first.
     * @return Path to a valid <code>jcmd</code> or <code>empty</code> if not found
     */
    public static Optional<String> findJcmd(boolean useConfigured) {
        // The configured path is rechecked on every call and returned as an absolute path, but
        // never cached, so a changed setting takes effect at once.
        if (useConfigured) {
            try {
                String configuredJCMDPath = SettingsIDEService.getInstance().getScheduleGCOtherVMsJCMDPath();
                if (configuredJCMDPath != null && !configuredJCMDPath.isBlank()) {
                    // validate this configuration setting: JCMD executable must actually exist
                    File jcmdExePath = new File(configuredJCMDPath);
                    if (jcmdExePath.exists() && jcmdExePath.canExecute()) {
                        return Optional.of(jcmdExePath.getAbsolutePath());
                    }
                }
            } catch (Exception e) {
                LOG.warn(e);
            }
        }

        // check if a jcmd executable path has already been found, and is still valid
        if (jcmdPath != null) {
            File jcmdExePath = new File(jcmdPath);
            if (jcmdExePath.exists() && jcmdExePath.canExecute()) {
                return Optional.of(jcmdPath);
            }
        }

        // check if the JCMD executable path is within the bundled JBR inside this IDE
        File bundledJbrJcmd = new File(PathManager.getBundledRuntimePath() + (SystemInfo.isWindows ? "/bin/jcmd.exe" : "/bin/jcmd"));
        if (bundledJbrJcmd.exists() && bundledJbrJcmd.canExecute()) {
            jcmdPath = bundledJbrJcmd.getAbsolutePath();
            LOG.info("Found IDE's JBR jcmd: " + jcmdPath);
            return Optional.of(bundledJbrJcmd.getAbsolutePath());
        }

        Optional<String> systemPathLocate;

        // look for a JDK jcmd
        systemPathLocate = findExecutable("bin/jcmd");
        if (systemPathLocate.isPresent()) {
            File javaHomeJcmd = new File(systemPathLocate.get());
            if (javaHomeJcmd.exists() && javaHomeJcmd.canExecute()) {
                jcmdPath = systemPathLocate.get();
                LOG.info("Found a JDK jcmd: " + jcmdPath);
                return Optional.of(jcmdPath);
            }
        }

        // look for a JBR jcmd
        systemPathLocate = findExecutable("jbr/bin/jcmd");
        if (systemPathLocate.isPresent()) {
            File jbrJcmd = new File(systemPathLocate.get());
            if (jbrJcmd.exists() && jbrJcmd.canExecute()) {
                jcmdPath = systemPathLocate.get();
                LOG.info("Found a JBR jcmd: " + jcmdPath);
                return Optional.of(jcmdPath);
            }
        }

        // if found nowhere
        return Optional.empty();
    }

    /**
     * Run <code>jcmd</code> without arguments (the found <code>jcmd</code> executable, or <code>jcmd</code>
     * from the system path).
     *
     * @return the result of the <code>jcmd</code> run
     */
    public static JcmdResult runJcmd() {
        try {
            // Falls back to the bare name jcmd, which the operating system resolves from the PATH,
            // when findJcmd finds nothing.
            @NonNls String jcmdToUse = "jcmd";
            var foundJcmd = findJcmd(true);
            if (foundJcmd.isPresent()) {
                jcmdToUse = foundJcmd.get();
            }

            // jcmd without arguments lists the local JVMs
            Process p = Runtime.getRuntime().exec(new String[]{jcmdToUse});

            // Get the standard output
            StringBuilder output = new StringBuilder();
            // Blank lines are dropped, and lines over 120 characters are cut to 115 plus "...", so
            // a 200-character line becomes 118 characters.
            try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                String line;
                while ((line = input.readLine()) != null) {
                    if (!line.isBlank()) {
                        if (line.length() > 120) {
                            line = line.substring(0, 115) + "...";
                        }
                        output.append(line).append("\n");
                    }
                }
            }

            // Get the error output, if any
            StringBuilder errOutput = new StringBuilder();
            // Stderr is read only after stdout ends, and is trimmed the same way.
            try (BufferedReader errInput = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                String err;
                while ((err = errInput.readLine()) != null) {
                    if (!err.isBlank()) {
                        if (err.length() > 120) {
                            err = err.substring(0, 115) + "...";
                        }
                        errOutput.append(err).append("\n");
                    }
                }
            }

            // Success means no error text and some standard output, so a jcmd run that prints
            // nothing counts as a failure.
            return new JcmdResult(errOutput.isEmpty() && !output.isEmpty(), output.toString(), errOutput.toString());
        } catch (Exception e) {
            LOG.warn(e);
            // Any exception, including a failure to start the process, gives an unsuccessful
            // result with empty output and the exception message as error text.
            return new JcmdResult(false, "", e.getLocalizedMessage());
        }
    }

    /**
     * Trims the descriptor's display name and keeps the text before the first space; for "app.jar
     * --port 80" it returns "app.jar". This short name is what the patterns are matched against.
     */
    private static String getVMDisplayName(@NotNull VirtualMachineDescriptor vm) {
        String displayName = vm.displayName().trim();
        if (displayName.contains(" ")) {
            displayName = displayName.substring(0, displayName.indexOf(" "));
        }
        return displayName;
    }

    /**
     * Run JVM Garbage Collection (<code>jcmd $pid GC.run</code>) on all local JVMs whose display name matches one of the given patterns.
     */
    public static void runGcOnMatchingVms(List<Pattern> patterns) {
        // Returns at once. The work runs as a cancellable IDE background task, so callers,
        // including the scheduled runs, never wait for jcmd.
        if (!LicenseChecker.isLicensed()) {
            return;
        }
        try {
            new Task.Backgroundable(null, bundle.getString("gc.bgtask.label"), true) {
                @Override
                public void run(@NotNull ProgressIndicator progressIndicator) {
                    progressIndicator.setIndeterminate(true);
                    // Collects every jcmd process started, so the finally block can report and
                    // stop them after the run or its timeout.
                    final Set<Process> allProcesses = ConcurrentHashMap.newKeySet();
                    // The scan and GC loop run on a separate single-thread executor, so the
                    // background task can enforce an overall 60-second limit through mainF.get.
                    ScheduledExecutorService mainExecutor = Executors.newScheduledThreadPool(1);
                    Future<?> mainF = mainExecutor.submit(() -> {
                        List<VirtualMachineDescriptor> vmList = VirtualMachine.list();
                        List<VirtualMachineDescriptor> filteredVMList = new ArrayList<>();
                        vmList.forEach(vm -> {
                            // check if its display name matches the user-provided patterns
                            String displayName = getVMDisplayName(vm);
                            // Pattern.matches requires the whole short name to match, so a pattern
                            // "app" does not match "app.jar". An empty pattern list matches
                            // nothing.
                            boolean matchFound = patterns.stream().anyMatch(pattern -> pattern.matcher(displayName).matches());
                            String vmPid = vm.id();
                            if (vmPid.equals(ManagementFactory.getRuntimeMXBean().getName().split("@")[0])) {
                                // ignore current IDE VM
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("Ignoring IDE's JVM");
                                }
                            } else if (matchFound) {
                                filteredVMList.add(vm);
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug("Found JVM with display name: '" + displayName + "', PID: " + vmPid);
                                }
                            } else {
                                if (LOG.isDebugEnabled()) {
                                    LOG.debug(
                                            "Ignoring JVM because display name did not match any configured pattern: " + Arrays.toString(patterns.stream().map(Pattern::toString).toArray())
                                    );
                                }
                            }
                        });
                        int vmCount = 0;
                        for (VirtualMachineDescriptor vm : filteredVMList) {
                            // The count is raised before the cancel check and used as progress.
                            // With four matching JVMs, the fraction moves through 0.25, 0.5, 0.75
                            // and 1.0 as each one starts.
                            vmCount++;
                            // Cancelling in the progress UI stops before the next JVM; a jcmd
                            // already running is not interrupted by this check.
                            if (progressIndicator.isCanceled()) {
                                break;
                            }
                            progressIndicator.setIndeterminate(false);
                            progressIndicator.setFraction((float) vmCount / filteredVMList.size());
                            String displayName = getVMDisplayName(vm);
                            String vmPid = vm.id();

                            progressIndicator.setText2(displayName);
                            LOG.info("Run GC by invoking 'jcmd " + vmPid + " GC.run' on JVM '" + displayName + "'");

                            // Each JVM gets its own executor, so its jcmd run can be bounded to 8
                            // seconds and the thread discarded afterwards.
                            ScheduledExecutorService taskExecutor = Executors.newScheduledThreadPool(1);
                            Future<?> f = taskExecutor.submit(() -> {
                                try {
                                    @NonNls String jcmdToUse = "jcmd";
                                    // findJcmd is looked up again for every JVM, so a settings
                                    // change takes effect within a run.
                                    var foundJcmd = findJcmd(true);
                                    if (foundJcmd.isPresent()) {
                                        jcmdToUse = foundJcmd.get();
                                    }

                                    // this next line is the one doing the GC:
                                    Process p = Runtime.getRuntime().exec(new String[]{jcmdToUse, vmPid, "GC.run"});
                                    allProcesses.add(p);

                                    // get the standard output of the jcmd command execution
                                    try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
                                        String line;
                                        while ((line = input.readLine()) != null) {
                                            if (line.equals(vmPid + ":")) {
                                                continue; // skip the PID header line
                                            }
                                            LOG.info("Standard output of the jcmd command 'jcmd " + vmPid + " GC.run': " + line);
                                        }
                                    }

                                    // get the errors produced by the jcmd command execution
                                    try (BufferedReader input = new BufferedReader(new InputStreamReader(p.getErrorStream()))) {
                                        String err;
                                        while ((err = input.readLine()) != null) {
                                            if (err.equals(vmPid + ":")) {
                                                continue; // skip the PID header line
                                            }
                                            LOG.warn("Standard error output of the jcmd command 'jcmd " + vmPid + " GC.run': " + err);
                                        }
                                    }
                                } catch (Exception ex) {
                                    LOG.warn(ex);
                                }
                            });

                            // Waits at most 8 seconds per JVM. On timeout or failure the task is
                            // interrupted with cancel(true), and the executor is always shut down
                            // so its thread ends. Against the 60-second limit for the whole loop,
                            // about seven JVMs can time out before the overall limit ends the run.
                            try {
                                f.get(8, TimeUnit.SECONDS);
                            } catch (TimeoutException e) {
                                LOG.warn("Timeout (jcmd)");
                                f.cancel(true);
                            } catch (Exception e) {
                                LOG.warn(e);
                                f.cancel(true);
                            } finally {
                                taskExecutor.shutdownNow();
                            }
                        }
                    });
                    try {
                        // The whole scan and GC loop is bounded to 60 seconds, and a timeout
                        // interrupts it with cancel(true).
                        mainF.get(60, TimeUnit.SECONDS);
                    } catch (TimeoutException e) {
                        LOG.warn("Timeout (main function)");
                        mainF.cancel(true);
                    } catch (Exception e) {
                        LOG.warn(e);
                        mainF.cancel(true);
                    } finally {
                        // Cancels the indicator, shuts the executor down so its thread ends, and
                        // then reports each jcmd process. A running one is destroyed and, if still
                        // alive right after, forcibly killed; a finished one has its exit code
                        // logged. Each process is handled in its own try, so one failure does not
                        // stop the rest.
                        progressIndicator.cancel();
                        mainExecutor.shutdownNow();
                        allProcesses.forEach(proc -> {
                            try {
                                if (proc.isAlive()) {
                                    LOG.warn("jcmd (pid " + proc.pid() + ") is still alive. Will try to kill it");
                                } else {
                                    LOG.info("jcmd (pid " + proc.pid() + ") exited with value " + proc.exitValue());
                                }
                                proc.destroy();
                                if (proc.isAlive()) {
                                    proc.destroyForcibly();
                                }
                            } catch (Exception ex) {
                                LOG.warn(ex);
                            }
                        });
                    }
                }
            }.queue();
        } catch (Exception ex) {
            LOG.warn(ex);
        }
    }

    /**
     * Schedule a JVM garbage collection (<code>jcmd $pid GC.run</code>) on the local JVMs matching the given patterns.
     *
     * @param initialDelay The initial delay before the first call.
     * @param delay        The delay between calls of the GC.
     * @param timeUnit     The time unit that must be used for <code>initialDelay</code> and <code>delay</code>.
     * @see #cancelScheduledGcOnVms()
     */
    public static void scheduleGcOnVms(int initialDelay, int delay, TimeUnit timeUnit, List<Pattern> patterns) {
        // To ensure this method runs at most once even if called from different threads:
        otherVmsLock.lock();
        try {
            if (!LicenseChecker.isLicensed()) {
                return;
            }
            // As in scheduleGc, a call while a schedule exists is ignored. For initialDelay 1 and
            // delay 10 in MINUTES, the first run is after 1 minute and the next ones follow 10
            // minutes apart.
            if (otherVmsGcFuture == null) {
                otherVmsGcFuture = AppExecutorUtil.getAppScheduledExecutorService()
                        .scheduleWithFixedDelay(() -> {
                            LOG.info("Run scheduled call of System GC on selected local JVMs");
                            // The patterns are captured once here, so changing them requires
                            // cancelling and rescheduling. Each tick only queues a background
                            // task, so the fixed delay counts from the queuing, not from the end
                            // of the jcmd runs. Runs can therefore overlap if the delay is under
                            // 60 seconds.
                            runGcOnMatchingVms(patterns);
                        }, initialDelay, delay, timeUnit);
            }
        } finally {
            otherVmsLock.unlock();
        }
    }

    /**
     * Cancel a scheduled GC previously configured through {@link #scheduleGcOnVms(int, int, TimeUnit, List)}.
     *
     * @see #scheduleGcOnVms(int, int, TimeUnit, List)
     */
    public static void cancelScheduledGcOnVms() {
        otherVmsLock.lock();
        try {
            if (otherVmsGcFuture != null) {
                // Stops only future ticks; background tasks already queued by earlier ticks keep
                // running.
                otherVmsGcFuture.cancel(false);
                otherVmsGcFuture = null;
            }
        } finally {
            otherVmsLock.unlock();
        }
    }

}
