/*
 * Checks GCTools in five areas. A scheduled in-process GC stops when cancelled, and jcmd GC.run
 * goes only to other JVMs whose names match a pattern. Such a run must leave no pool thread alive,
 * and runJcmd reports output and errors in a set shape. findJcmd must look in the right places for
 * the program. Small shell scripts written to the temp folder are set as the jcmd path, so the
 * tests can control what jcmd prints and record the arguments it gets.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.tools.attach.VirtualMachine;

import java.io.File;
import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import dravarel.intellij.extraidetweaks.JcmdResult;
import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GcTest {

    @TempDir
    Path dir;

    @AfterEach
    void tearDown() {
        System.clearProperty("idea.home.path");
    }

    static long collections() {
        // The counts are summed over every collector bean, so young and full collections both
        // raise the total.
        return ManagementFactory.getGarbageCollectorMXBeans().stream().mapToLong(GarbageCollectorMXBean::getCollectionCount).sum();
    }

    @Test
    void scheduledGcRunsUntilCancelled() throws Exception {
        Ide.start(true);
        long before = collections();
        // A 50 ms period over 500 ms allows about ten runs; the check asks for only 3, leaving
        // room for a slow first run.
        GCTools.scheduleGc(50, TimeUnit.MILLISECONDS);
        Thread.sleep(500);
        GCTools.cancelScheduledGc();
        long after = collections();
        assertTrue(after - before >= 3, (after - before) + " collections");
        Thread.sleep(500);
        // After cancelling, up to 2 more collections in half a second are tolerated, covering the
        // JVM's own GCs or one run already started.
        assertTrue(collections() - after <= 2);
    }

    @Test
    void gcRunsJcmdOnMatchingJvmsOnly() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        Path log = dir.resolve("jcmd.log");
        // The script appends its arguments to jcmd.log, so every call made to it leaves one line.
        Path jcmd = Files.writeString(dir.resolve("jcmd"), "#!/bin/sh\necho \"$@\" >> " + log + "\n");
        jcmd.toFile().setExecutable(true);
        settings.setScheduleGCOtherVMsJCMDPath(jcmd.toString());
        Process other = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "host.ExampleHost").start();
        try {
            String pid = Long.toString(other.pid());
            // Polls up to 100 × 100 ms = 10 s until the child JVM appears in the attach list,
            // since its name can't be matched before that.
            for (int i = 0; i < 100 && VirtualMachine.list().stream().noneMatch(vm -> vm.id().equals(pid)); i++) {
                Thread.sleep(100);
            }
            assertTrue(GCTools.listVmNames().contains("host.ExampleHost"));
            GCTools.runGcOnMatchingVms(List.of(Pattern.compile("host\\.ExampleHost")));
            for (int i = 0; i < 100 && !log.toFile().exists(); i++) {
                Thread.sleep(100);
            }
            // The extra pause gives any further jcmd calls time to reach the log, so the exact
            // one-line check would catch them.
            Thread.sleep(300);
            // Exactly one call is expected: the child's pid with GC.run; the test JVM itself
            // doesn't match the pattern.
            assertEquals(List.of(pid + " GC.run"), Files.readAllLines(log));
        } finally {
            other.destroyForcibly();
        }
    }

    @Test
    void gcRunLeavesNoThreadBehind() throws Exception {
        Ide.start(true);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // An empty pattern list matches no VM; any new thread named pool-… must then end within 5
        // s of waiting.
        GCTools.runGcOnMatchingVms(List.of());
        Thread.sleep(2000);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                thread.join(5_000);
                assertFalse(thread.isAlive(), thread.getName());
            }
        }
    }

    @Test
    void runJcmdGivesItsOutputOrItsError() throws Exception {
        SettingsIDEService settings = Ide.start(false);
        // The script prints "42 Main", a blank line and a 130-character line.
        Path jcmd = Files.writeString(dir.resolve("jcmd"), "#!/bin/sh\necho 42 Main\necho\necho " + "x".repeat(130) + "\n");
        jcmd.toFile().setExecutable(true);
        settings.setScheduleGCOtherVMsJCMDPath(jcmd.toString());
        // The expected result drops the blank line and cuts the 130-character line to 115
        // characters plus "...". An empty error text goes with success.
        assertEquals(new JcmdResult(true, "42 Main\n" + "x".repeat(115) + "...\n", ""), GCTools.runJcmd());
        Files.writeString(jcmd, "#!/bin/sh\necho 42 Main\necho failed >&2\n");
        // Output on stderr gives false, while the stdout text is still returned next to the error.
        assertEquals(new JcmdResult(false, "42 Main\n", "failed\n"), GCTools.runJcmd());
    }

    @Test
    void findJcmdTakesTheConfiguredPathThenTheBundledRuntime() throws Exception {
        SettingsIDEService settings = Ide.start(true);
        Path jcmd = Files.writeString(dir.resolve("my-jcmd"), "#!/bin/sh\n");
        jcmd.toFile().setExecutable(true);
        settings.setScheduleGCOtherVMsJCMDPath(jcmd.toString());
        // A configured path to an executable file is returned unchanged.
        assertEquals(jcmd.toString(), GCTools.findJcmd(true).orElseThrow());

        // Linking dir/jbr to the running Java home and pointing idea.home.path at dir makes the
        // bundled-runtime lookup land on this JDK. That JDK's bin/jcmd must exist and be
        // executable.
        Files.createSymbolicLink(dir.resolve("jbr"), Path.of(System.getProperty("java.home")));
        System.setProperty("idea.home.path", dir.toString());
        String found = GCTools.findJcmd(false).orElseThrow();
        assertTrue(found.endsWith("/bin/jcmd") && new File(found).canExecute(), found);
    }
}
