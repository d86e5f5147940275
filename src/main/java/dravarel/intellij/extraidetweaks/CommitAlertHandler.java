/*
 * Runs before a commit and warns when changed files contain configured keywords. A modal progress
 * task walks the selected changes and reads the before and after content of each modified, moved
 * or deleted file. It matches the comma-separated keywords against that content and collects one
 * HTML line per file with hits. Afterwards a yes/no dialog either reports the hits or, if the scan
 * was cancelled, asks whether to commit anyway. Answering No cancels the commit.
 */
package dravarel.intellij.extraidetweaks;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.CommitContext;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.checkin.CheckinHandler;
import com.intellij.ui.ColorUtil;
import com.intellij.ui.JBColor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.ResourceBundle;

import dravarel.intellij.extraidetweaks.settings.SettingsIDEService;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

import unnamed.LicenseChecker;

public class CommitAlertHandler extends CheckinHandler {

    private final CheckinProjectPanel panel;
    private final CommitContext commitContext;

    @NonNls
    private static final Logger log = Logger.getInstance(CommitAlertHandler.class);
    private static final ResourceBundle bundle = ExtraBundles.getBundle();

    /**
     * This is a limit on content length in characters. It can be overridden by a system property.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final int defaultMaxFileSize = 400_000;

    public CommitAlertHandler(CheckinProjectPanel panel, CommitContext commitContext) {
        this.panel = panel;
        this.commitContext = commitContext;
    }

    @Override
    public ReturnResult beforeCheckin() {
        // An unlicensed user, or disabled settings below, skip all checks and let the commit
        // through.
        if (!LicenseChecker.isLicensed()) return ReturnResult.COMMIT;

        final SettingsIDEService settings = SettingsIDEService.getInstance();
        if (!settings.getEnableAllFeatures()
                || !settings.getEnableCommitAlert()) {
            return ReturnResult.COMMIT;
        }

        // These locals are filled inside the anonymous task. They are final holders, because the
        // task may not reassign captured variables.
        final List<String> reports = new ArrayList<>();
        final CancelFlag cancelFlag = new CancelFlag(false);
        final String modifiedColorHex = ColorUtil.toHex(JBColor.blue);
        final String movedColorHex = ColorUtil.toHex(JBColor.blue);
        final String deletedColorHex = ColorUtil.toHex(JBColor.gray);
        final String grayColorHex = ColorUtil.toHex(JBColor.gray);

        // The third argument makes the task cancellable, and cancelling it triggers onCancel
        // below.
        Task.Modal computeTask = new Task.Modal(null, bundle.getString("commit-alert.task.title"), true) {
            @Override
            public void run(@NotNull ProgressIndicator progressIndicator) {
                progressIndicator.setIndeterminate(false);
                int wip = 0;
                final Collection<Change> selectedChanges = panel.getSelectedChanges();
                // tot is only used as a divisor inside the loop, so an empty selection never
                // divides by zero.
                final int tot = selectedChanges.size();

                String basePath = panel.getProject().getBasePath();
                // A trailing slash is added so that stripping the prefix later leaves a relative
                // path. For example, "/p" becomes "/p/", and "/p/src/A.java" then becomes
                // "src/A.java".
                if (basePath != null && !basePath.endsWith("/")) {
                    basePath += "/";
                }
                final String[] keywords = settings.getCommitAlertKeywords().split(",");
                int configuredMaxFileSize = defaultMaxFileSize;
                try {
                    String maxFileSize = System.getProperty("extra-ide-tweaks.commit-alert.max.filesize",
                            Integer.toString(defaultMaxFileSize));
                    // The parsed value is only used when it differs from the default. A
                    // non-numeric value throws and is logged, leaving the default in place.
                    if (!maxFileSize.equals(Integer.toString(defaultMaxFileSize))) {
                        configuredMaxFileSize = Integer.parseInt(maxFileSize);
                        log.warn("extra-ide-tweaks.commit-alert.max.filesize property configured to "
                                + configuredMaxFileSize + " bytes by user");
                    }
                } catch (Exception e) {
                    log.warn(e);
                }
                log.warn("configuredMaxFileSize=" + configuredMaxFileSize);
                for (Change change : selectedChanges) {
                    Change.Type changeType = change.getType();
                    if (progressIndicator.isCanceled()) {
                        break;
                    }

                    String fileName = "";
                    try {
                        // Only these three types are scanned. Other types still pass through the
                        // finally block, so progress counts every change.
                        if (changeType != Change.Type.MODIFICATION
                                && changeType != Change.Type.DELETED
                                && changeType != Change.Type.MOVED) {
                            continue;
                        }

                        String versionBefore = "";
                        String fileNameBefore = "";
                        try {
                            ContentRevision versionRevisionBefore = change.getBeforeRevision();
                            if (versionRevisionBefore != null) {
                                versionBefore = versionRevisionBefore.getContent();
                                fileNameBefore = versionRevisionBefore.getFile().getPath();
                                // Oversized content is replaced by an empty string, so the file is
                                // still processed but cannot match any keyword.
                                if (versionBefore != null && versionBefore.length() > configuredMaxFileSize) {
                                    log.info("Commit Alert Inspection: file '" + fileNameBefore
                                            + "' was too big before change, skipping");
                                    versionBefore = "";
                                }
                                if (versionBefore == null) {
                                    versionBefore = "";
                                }
                            }
                        } catch (VcsException e) {
                            log.warnWithDebug("Failed to read revision before", e);
                        }

                        String versionAfter = "";
                        String fileNameAfter = "";
                        try {
                            ContentRevision versionRevisionAfter = change.getAfterRevision();
                            if (versionRevisionAfter != null) {
                                versionAfter = versionRevisionAfter.getContent();
                                fileNameAfter = versionRevisionAfter.getFile().getPath();
                                if (versionAfter != null && versionAfter.length() > configuredMaxFileSize) {
                                    log.info("Commit Alert Inspection: file '" + fileNameAfter
                                            + "' is too big after change, skipping");
                                    versionAfter = "";
                                }
                                if (versionAfter == null) {
                                    versionAfter = "";
                                }
                            }
                        } catch (VcsException e) {
                            log.warn("Failed to read revision after", e);
                        }

                        // The after path is preferred. The before path covers deletions, which
                        // have no after revision.
                        fileName = fileNameAfter.isEmpty() ? fileNameBefore : fileNameAfter;

                        final String prettyPath;
                        if (basePath == null) {
                            prettyPath = fileName;
                        } else {
                            prettyPath = fileName.replace(basePath, "");
                        }

                        // The two versions are concatenated, so a keyword present in either
                        // version counts as a hit, including one that was just removed.
                        String content = versionBefore + versionAfter;

                        List<String> found = new ArrayList<>();
                        for (String keyword : keywords) {
                            if (keyword == null || keyword.isBlank()) {
                                continue;
                            }
                            String k = keyword.trim();
                            if (content.contains(k)) {
                                // Angle brackets are escaped because the keyword is placed inside
                                // the HTML dialog. For example, "<debug>" is shown as
                                // "&lt;debug&gt;".
                                found.add(k.replaceAll("<", "&lt;")
                                        .replaceAll(">", "&gt;"));
                            }
                        }

                        String color = switch (changeType) {
                            case DELETED -> " color=\"#" + deletedColorHex + "\"";
                            case MODIFICATION -> " color=\"#" + modifiedColorHex + "\"";
                            case MOVED -> " color=\"#" + movedColorHex + "\"";
                            default -> "";
                        };

                        if (!found.isEmpty()) {
                            reports.add("-&nbsp;<font" + color + ">" + prettyPath + "</font>: <code>"
                                    + String.join(", ", found) + "</code>");
                        }
                    } finally {
                        // Running this in finally updates progress even for skipped changes. For
                        // example, after 3 of 4 changes the fraction is 0.75.
                        wip++;
                        progressIndicator.setFraction((float) wip / tot);
                        progressIndicator.setText(
                                MessageFormat.format(bundle.getString("commit-alert.task.text1"), wip, tot));
                        progressIndicator.setText2(fileName);
                    }
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // This records the cancellation for the code after queue(), which otherwise could
                // not tell a cancelled scan from one that found nothing.
                cancelFlag.setCancelled(true);
            }
        };
        // reports and cancelFlag are read right after this call, relying on the modal task having
        // finished by then.
        computeTask.queue();

        if (cancelFlag.isCancelled()) {
            String title = bundle.getString("commit-alert.dlg.title");
            // After a cancelled scan, only an explicit No blocks the commit. Any other answer
            // falls through to COMMIT.
            if (Messages.NO == Messages.showYesNoDialog(
                    bundle.getString("commit-alert.dlg-canceled.msg"),
                    title, Messages.getWarningIcon())) {
                return ReturnResult.CANCEL;
            }
        } else if (!reports.isEmpty()) {
            String reportMessage = String.join("<br>", reports);

            int n = reports.size();
            String title = bundle.getString("commit-alert.dlg.title");
            String reportTitle;
            // The plural title receives the count of files with hits, not the number of keywords
            // matched.
            if (n > 1) {
                reportTitle = MessageFormat.format(bundle.getString("commit-alert.dlg-report.title.many-files"), n);
            } else {
                reportTitle = bundle.getString("commit-alert.dlg-report.title.one-file");
            }
            String wholeMessage = "<html>" + reportTitle + "<br>" + reportMessage + "<br><br>"
                    + "<b>" + bundle.getString("commit-alert.dlg-report.msg.part1") + "</b><br>"
                    + "</br><small><font color=\"" + grayColorHex + "\">"
                    + bundle.getString("commit-alert.dlg-report.msg.part2")
                    + "</font></small>"
                    + "</html>\n";
            if (Messages.NO == Messages.showYesNoDialog(wholeMessage, title, Messages.getWarningIcon())) {
                return ReturnResult.CANCEL;
            }
        }
        return ReturnResult.COMMIT;
    }

}
