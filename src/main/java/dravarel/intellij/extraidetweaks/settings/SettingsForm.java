/*
 * The plugin's settings screen. It shows one control per setting of SettingsIDEService, grouped
 * in titled sections by feature. isModified compares the controls with the service, apply writes
 * them to the service and then puts the scheduled jobs in force at once, and reset loads the
 * service back into the controls. Lists are edited one entry per line and blank lines are dropped;
 * a favorite project is written "path" or "path|group". The caches section shows the size of the
 * plugins browser caches and purges them; the purge buttons are enabled only with a licence, and
 * a purge button stays disabled until its purge ends.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.ui.Messages;

import java.awt.Component;
import java.awt.FlowLayout;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import dravarel.intellij.extraidetweaks.ExtraBundles;
import dravarel.intellij.extraidetweaks.FailureHandler;
import dravarel.intellij.extraidetweaks.FavoriteProject;
import dravarel.intellij.extraidetweaks.JcmdResult;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.Nullable;

import unnamed.GCTools;
import unnamed.LicenseChecker;
import unnamed.PluginCacheTools;
import unnamed.RecentProjectsTools;
import unnamed.ToolWindowOverrides;
import unnamed.VersionControlWorkaround;

/**
 * The controls are fields created with each form instance, before createComponent runs, so
 * createComponent lays them out, reset and apply read and write those same widgets, and the action
 * listeners attached in createComponent act on them too.
 */
public class SettingsForm implements Configurable {

    @NonNls
    private static final Logger log = Logger.getInstance(SettingsForm.class);
    /**
     * Package-visible so that ImagePurgeFailureHandler can read it as SettingsForm.bundle; every
     * label, title and message on the form comes from it.
     */
    static final ResourceBundle bundle = ExtraBundles.getBundle();

    /**
     * The units offered at first; selectTimeUnit adds a stored unit that is not in this list, such
     * as MILLISECONDS, so it can still be shown and selected.
     */
    private static final TimeUnit[] TIME_UNITS = {TimeUnit.SECONDS, TimeUnit.MINUTES, TimeUnit.HOURS, TimeUnit.DAYS};

    /**
     * Root returned by createComponent; disposeUIResources sets it back to null, but the control
     * fields stay as they are.
     */
    private JComponent component;

    /**
     * The label of every check box is read from the bundle at construction, so each key used here
     * must exist in it.
     */
    final JCheckBox enableAllFeatures = checkBox("settings.general.enable-all");
    final JCheckBox enableCommitAlert = checkBox("settings.commit-alert.enable");
    final JTextField commitAlertKeywords = new JTextField(40);
    final JCheckBox enablePreventFileOpen = checkBox("settings.sensitive-files.enable");
    /**
     * One regex per line; blank lines are dropped by lines() when the form is compared or applied.
     */
    final JTextArea preventFileOpenRegexes = new JTextArea(4, 40);
    final JCheckBox enableExcludedFolders = checkBox("settings.excluded-folders.enable");
    final JTextArea excludedFolders = new JTextArea(4, 40);
    final JCheckBox enableFavoriteProjects = checkBox("settings.favorite-projects.enable");
    /**
     * One favorite per line, written "path" or "path|group"; toFavorite parses each line and
     * favoritesText writes them back.
     */
    final JTextArea favoriteProjects = new JTextArea(5, 40);
    final JButton addFavoritesButton = new JButton(bundle.getString("settings.favorite-projects.add-from-groups"));
    final JCheckBox enableWorkFolders = checkBox("settings.work-folders.enable");
    final JCheckBox enableFileFolderProperties = checkBox("settings.file-actions.properties");
    final JCheckBox enableOpenAsProjectAction = checkBox("settings.file-actions.open-as-project");
    final JCheckBox enableOpenWith1 = checkBox("settings.open-with.enable");
    final JTextField openWith1Label = new JTextField(20);
    final JTextField openWith1ProgramPath = new JTextField(30);
    final JCheckBox enableOpenWith2 = checkBox("settings.open-with.enable");
    final JTextField openWith2Label = new JTextField(20);
    final JTextField openWith2ProgramPath = new JTextField(30);
    final JCheckBox showPluginsToolsMenu = checkBox("settings.plugins-menu.enable");
    final JCheckBox enableVcsWorkaround = checkBox("settings.vcs-workaround.enable");
    /**
     * A minimum of 0 lets the delay in seconds be zero; the GC interval spinners below use a
     * minimum of 1 instead.
     */
    final JSpinner vcsWorkaroundDelay = spinner(0);
    final JCheckBox enableToolwindowsOverrides = checkBox("settings.tool-windows.enable");
    final JTextArea toolwindowsOverrides = new JTextArea(4, 40);
    final JSpinner toolwindowsOverridesDelay = spinner(0);
    final JCheckBox enableScheduleGC = checkBox("settings.gc.enable");
    /**
     * Minimum 1, so the form cannot set a GC interval of zero; the upper bound is
     * Integer.MAX_VALUE.
     */
    final JSpinner scheduleGCDelay = spinner(1);
    final JComboBox<TimeUnit> scheduleGCTimeUnit = timeUnitComboBox();
    final JCheckBox enableScheduleGCOtherVMs = checkBox("settings.gc-other-vms.enable");
    final JSpinner scheduleGCOtherVMsDelay = spinner(1);
    final JComboBox<TimeUnit> scheduleGCOtherVMsTimeUnit = timeUnitComboBox();
    final JTextArea scheduleGCOtherVMsRegexes = new JTextArea(4, 40);
    final JTextField jcmdPath = new JTextField(30);
    final JButton runJcmdButton = new JButton(bundle.getString("settings.gc-other-vms.run-jcmd"));
    final JButton listVmsButton = new JButton(bundle.getString("settings.gc-other-vms.list-vms"));
    final JCheckBox enableBetterFolderIcons = checkBox("settings.folder-icons.enable");
    final JCheckBox betterFolderIconsEvenOnRegularUI = checkBox("settings.folder-icons.regular-ui");
    /**
     * Only the selected index is stored, so the order of these two entries is what the stored
     * number means; reset maps any other stored index to 0.
     */
    final JComboBox<String> betterFolderIconsTheme = new JComboBox<>(new String[]{
            bundle.getString("settings.folder-icons.theme.0"), bundle.getString("settings.folder-icons.theme.1")});
    /**
     * Text is set by refreshCacheSizes from a bundle pattern and the measured size.
     */
    final JLabel pluginCacheSizeLabel = new JLabel();
    /**
     * Enabled by reset only when a licence is present, and disabled from the click until its purge
     * finishes.
     */
    final JButton pluginPurgeButton = new JButton(bundle.getString("caches-management.btn.purge"));
    final JLabel imageCacheSizeLabel = new JLabel();
    final JButton imagePurgeButton = new JButton(bundle.getString("caches-management.btn.image-purge"));

    @Override
    public String getDisplayName() {
        return bundle.getString("settings.display-name");
    }

    @Override
    public @Nullable JComponent createComponent() {
        // Sections are stacked top to bottom in the order added here; each row is a left-aligned
        // flow of its components.
        JPanel main = new JPanel();
        main.setLayout(new BoxLayout(main, BoxLayout.Y_AXIS));
        main.add(section("settings.general.title", row(enableAllFeatures)));
        main.add(section("settings.commit-alert.title", row(enableCommitAlert),
                row(label("settings.commit-alert.keywords"), commitAlertKeywords)));
        main.add(section("settings.sensitive-files.title", row(enablePreventFileOpen),
                row(label("settings.sensitive-files.regexes")), row(new JScrollPane(preventFileOpenRegexes))));
        main.add(section("settings.excluded-folders.title", row(enableExcludedFolders),
                row(label("settings.excluded-folders.list")), row(new JScrollPane(excludedFolders))));
        main.add(section("settings.favorite-projects.title", row(enableFavoriteProjects),
                row(label("settings.favorite-projects.list")), row(new JScrollPane(favoriteProjects)), row(addFavoritesButton)));
        main.add(section("settings.work-folders.title", row(enableWorkFolders)));
        main.add(section("settings.file-actions.title", row(enableFileFolderProperties), row(enableOpenAsProjectAction)));
        // Both open-with sections use the same builder and differ only in the number put into
        // their title.
        main.add(openWithSection(1, enableOpenWith1, openWith1Label, openWith1ProgramPath));
        main.add(openWithSection(2, enableOpenWith2, openWith2Label, openWith2ProgramPath));
        main.add(section("settings.plugins-menu.title", row(showPluginsToolsMenu)));
        main.add(section("settings.vcs-workaround.title", row(enableVcsWorkaround),
                row(label("settings.delay-seconds"), vcsWorkaroundDelay)));
        main.add(section("settings.tool-windows.title", row(enableToolwindowsOverrides),
                row(label("settings.tool-windows.list")), row(new JScrollPane(toolwindowsOverrides)),
                row(label("settings.delay-seconds"), toolwindowsOverridesDelay)));
        main.add(section("settings.gc.title", row(enableScheduleGC),
                row(label("settings.gc.every"), scheduleGCDelay, scheduleGCTimeUnit)));
        main.add(section("settings.gc-other-vms.title", row(enableScheduleGCOtherVMs),
                row(label("settings.gc.every"), scheduleGCOtherVMsDelay, scheduleGCOtherVMsTimeUnit),
                row(label("settings.gc-other-vms.regexes")), row(new JScrollPane(scheduleGCOtherVMsRegexes)),
                row(label("settings.gc-other-vms.jcmd-path"), jcmdPath), row(runJcmdButton, listVmsButton)));
        main.add(section("settings.folder-icons.title", row(enableBetterFolderIcons), row(betterFolderIconsEvenOnRegularUI),
                row(label("settings.folder-icons.theme"), betterFolderIconsTheme)));
        main.add(section("caches-management.title", row(pluginCacheSizeLabel, pluginPurgeButton),
                row(imageCacheSizeLabel, imagePurgeButton)));

        // Appends the favorites found in the groups to what is already in the area, adding a
        // newline only when needed: text "a" plus "b|g" gives "a\nb|g", text "a\n" gives the same,
        // and an empty result leaves the area untouched; entries already present are not removed.
        addFavoritesButton.addActionListener(e -> {
            String lines = favoritesText(RecentProjectsTools.getFavoriteProjects());
            if (!lines.isEmpty()) {
                String text = favoriteProjects.getText();
                favoriteProjects.setText(text.isEmpty() || text.endsWith("\n") ? text + lines : text + "\n" + lines);
            }
        });
        // On success the jcmd standard output is shown in an info dialog, otherwise its error
        // output is shown in an error dialog.
        runJcmdButton.addActionListener(e -> {
            JcmdResult result = GCTools.runJcmd();
            if (result.success()) {
                Messages.showInfoMessage(result.output(), bundle.getString("settings.gc-other-vms.run-jcmd.title"));
            } else {
                Messages.showErrorDialog(result.errorOutput(), bundle.getString("settings.gc-other-vms.run-jcmd.error-title"));
            }
        });
        // The VM names are shown one per line in a single dialog.
        listVmsButton.addActionListener(e -> Messages.showInfoMessage(String.join("\n", GCTools.listVmNames()),
                bundle.getString("settings.gc-other-vms.list-vms.title")));
        // The button is disabled before the purge starts so it cannot be pressed again meanwhile;
        // purgeDone on success, or the failure handler's run, turns it back on.
        pluginPurgeButton.addActionListener(e -> {
            pluginPurgeButton.setEnabled(false);
            PluginCacheTools.purgePluginsBrowserCache(() -> purgeDone(pluginPurgeButton), new FailureHandler() {
                @Override
                public void run() {
                    //noinspection DialogTitleCapitalization
                    Messages.showErrorDialog(
                            MessageFormat.format(bundle.getString("caches-management.btn.purge.error-message"), getErrorDetail()),
                            bundle.getString("caches-management.btn.purge.error-title"));
                    // Re-enabled only after the error dialog has been shown; unlike purgeDone, the
                    // cache sizes are not refreshed here.
                    pluginPurgeButton.setEnabled(true);
                    pluginPurgeButton.grabFocus();
                }
            });
        });
        imagePurgeButton.addActionListener(e -> {
            imagePurgeButton.setEnabled(false);
            // Same pattern as the plugin cache purge, with the failure handled by the named nested
            // class instead of an anonymous one.
            PluginCacheTools.purgePluginsBrowserImageCache(() -> purgeDone(imagePurgeButton), new ImagePurgeFailureHandler(this));
        });

        // Wrapped in a scroll pane because the stacked sections can be taller than the settings
        // page.
        component = new JScrollPane(main);
        // Loads the stored values, licence state and cache sizes into the controls before the
        // component is shown.
        reset();
        return component;
    }

    @Override
    public boolean isModified() {
        SettingsIDEService s = SettingsIDEService.getInstance();
        // Returns true as soon as any control differs from its stored value. Lists are compared
        // after blank lines are dropped, so adding empty lines alone is no change. Favorites are
        // compared as text lines, the stored side rendered through favoritesText, so a line with
        // extra spaces around the path counts as a change even though apply would trim it. Time
        // units are compared by reference, which works because each TimeUnit constant is a single
        // instance.
        return enableAllFeatures.isSelected() != s.getEnableAllFeatures()
                || enableCommitAlert.isSelected() != s.getEnableCommitAlert()
                || !commitAlertKeywords.getText().equals(s.getCommitAlertKeywords())
                || enablePreventFileOpen.isSelected() != s.getEnablePreventFileOpen()
                || !lines(preventFileOpenRegexes).equals(s.getPreventFileOpenRegexes())
                || enableExcludedFolders.isSelected() != s.getEnableExcludedFolders()
                || !lines(excludedFolders).equals(s.getExcludedFolders())
                || enableFavoriteProjects.isSelected() != s.getEnableFavoriteProjects()
                || !lines(favoriteProjects).equals(lines(favoritesText(s.getFavoriteProjectsItems())))
                || enableWorkFolders.isSelected() != s.getEnableWorkFolders()
                || enableFileFolderProperties.isSelected() != s.getEnableFileFolderProperties()
                || enableOpenAsProjectAction.isSelected() != s.getEnableOpenAsProjectAction()
                || enableOpenWith1.isSelected() != s.getEnableOpenFilesWithAction1()
                || !openWith1Label.getText().equals(s.getOpenFilesWithAction1Label())
                || !openWith1ProgramPath.getText().equals(s.getOpenFilesWithAction1ProgramPath())
                || enableOpenWith2.isSelected() != s.getEnableOpenFilesWithAction2()
                || !openWith2Label.getText().equals(s.getOpenFilesWithAction2Label())
                || !openWith2ProgramPath.getText().equals(s.getOpenFilesWithAction2ProgramPath())
                || showPluginsToolsMenu.isSelected() != s.getShowPluginsToolsMenu()
                || enableVcsWorkaround.isSelected() != s.getEnableIDEA341174Workaround()
                || intValue(vcsWorkaroundDelay) != s.getIdeaA341174WorkaroundDelayInSec()
                || enableToolwindowsOverrides.isSelected() != s.getEnableToolwindowsOverrides()
                || !lines(toolwindowsOverrides).equals(s.getToolwindowsOverrides())
                || intValue(toolwindowsOverridesDelay) != s.getToolwindowsOverridesDelayInSec()
                || enableScheduleGC.isSelected() != s.getEnableScheduleGC()
                || intValue(scheduleGCDelay) != s.getScheduleGCDelay()
                || scheduleGCTimeUnit.getSelectedItem() != s.getScheduleGCTimeUnit()
                || enableScheduleGCOtherVMs.isSelected() != s.getEnableScheduleGCOtherVMs()
                || intValue(scheduleGCOtherVMsDelay) != s.getScheduleGCOtherVMsDelay()
                || scheduleGCOtherVMsTimeUnit.getSelectedItem() != s.getScheduleGCOtherVMsTimeUnit()
                || !lines(scheduleGCOtherVMsRegexes).equals(s.getScheduleGCOtherVMsRegexes())
                || !jcmdPath.getText().equals(s.getScheduleGCOtherVMsJCMDPath())
                || enableBetterFolderIcons.isSelected() != s.getEnableBetterNewUIFolderIcons()
                || betterFolderIconsEvenOnRegularUI.isSelected() != s.getEnableBetterNewUIFolderIconsEvenOnRegularUI()
                || betterFolderIconsTheme.getSelectedIndex() != s.getBetterNewUIFolderIconsThemeIdx();
    }

    @Override
    public void apply() {
        // Writes every control into the service first, then starts or stops the scheduled jobs
        // from the values just stored.
        SettingsIDEService s = SettingsIDEService.getInstance();
        s.setEnableAllFeatures(enableAllFeatures.isSelected());
        s.setEnableCommitAlert(enableCommitAlert.isSelected());
        s.setCommitAlertKeywords(commitAlertKeywords.getText());
        s.setEnablePreventFileOpen(enablePreventFileOpen.isSelected());
        // lines() builds a new list and the setter copies it again, so the stored list shares
        // nothing with the text area.
        s.setPreventFileOpenRegexes(lines(preventFileOpenRegexes));
        s.setEnableExcludedFolders(enableExcludedFolders.isSelected());
        s.setExcludedFolders(lines(excludedFolders));
        s.setEnableFavoriteProjects(enableFavoriteProjects.isSelected());
        // Blank lines are dropped before parsing, so no empty favorite is created; each remaining
        // line becomes one FavoriteProject through toFavorite.
        s.setFavoriteProjectsItems(lines(favoriteProjects).stream().map(SettingsForm::toFavorite).toList());
        s.setEnableWorkFolders(enableWorkFolders.isSelected());
        s.setEnableFileFolderProperties(enableFileFolderProperties.isSelected());
        s.setEnableOpenAsProjectAction(enableOpenAsProjectAction.isSelected());
        s.setEnableOpenFilesWithAction1(enableOpenWith1.isSelected());
        s.setOpenFilesWithAction1Label(openWith1Label.getText());
        s.setOpenFilesWithAction1ProgramPath(openWith1ProgramPath.getText());
        s.setEnableOpenFilesWithAction2(enableOpenWith2.isSelected());
        s.setOpenFilesWithAction2Label(openWith2Label.getText());
        s.setOpenFilesWithAction2ProgramPath(openWith2ProgramPath.getText());
        s.setShowPluginsToolsMenu(showPluginsToolsMenu.isSelected());
        s.setEnableIDEA341174Workaround(enableVcsWorkaround.isSelected());
        s.setIdeaA341174WorkaroundDelayInSec(intValue(vcsWorkaroundDelay));
        s.setEnableToolwindowsOverrides(enableToolwindowsOverrides.isSelected());
        s.setToolwindowsOverrides(lines(toolwindowsOverrides));
        s.setToolwindowsOverridesDelayInSec(intValue(toolwindowsOverridesDelay));
        s.setEnableScheduleGC(enableScheduleGC.isSelected());
        s.setScheduleGCDelay(intValue(scheduleGCDelay));
        // The combo box holds only TimeUnit items, from TIME_UNITS or added by selectTimeUnit, so
        // the cast holds; the setter stores the constant's name.
        s.setScheduleGCTimeUnit((TimeUnit) scheduleGCTimeUnit.getSelectedItem());
        s.setEnableScheduleGCOtherVMs(enableScheduleGCOtherVMs.isSelected());
        s.setScheduleGCOtherVMsDelay(intValue(scheduleGCOtherVMsDelay));
        s.setScheduleGCOtherVMsTimeUnit((TimeUnit) scheduleGCOtherVMsTimeUnit.getSelectedItem());
        s.setScheduleGCOtherVMsRegexes(lines(scheduleGCOtherVMsRegexes));
        s.setScheduleGCOtherVMsJCMDPath(jcmdPath.getText());
        s.setEnableBetterNewUIFolderIcons(enableBetterFolderIcons.isSelected());
        s.setEnableBetterNewUIFolderIconsEvenOnRegularUI(betterFolderIconsEvenOnRegularUI.isSelected());
        // Stored as the selected index, 0 or 1 for the two entries of the theme combo box.
        s.setBetterNewUIFolderIconsThemeIdx(betterFolderIconsTheme.getSelectedIndex());

        // What the project startup schedules is put in force at once with the new values.
        boolean all = s.getEnableAllFeatures();
        // Called whether or not the feature stays on; the job is scheduled again below only when
        // both the master switch and the feature are on.
        GCTools.cancelScheduledGc();
        // For example, with both switches on, a delay of 30 and MINUTES, this calls scheduleGc(30,
        // MINUTES).
        if (all && s.getEnableScheduleGC()) {
            GCTools.scheduleGc(s.getScheduleGCDelay(), s.getScheduleGCTimeUnit());
        }
        // Same order as for the local GC: cancel first, then schedule only when both switches are
        // on.
        GCTools.cancelScheduledGcOnVms();
        if (all && s.getEnableScheduleGCOtherVMs()) {
            // The patterns are compiled from the stored regex text at this point, so an invalid
            // regex is left out with a warning and blank ones are skipped.
            GCTools.scheduleGcOnVms(s.getScheduleGCOtherVMsDelay(), s.getScheduleGCOtherVMsDelay(),
                    s.getScheduleGCOtherVMsTimeUnit(), s.getScheduleGCOtherVMsRegexesAsPatterns());
        }
        // Applied only when both switches are on; nothing here is called for the overrides when
        // the feature is off.
        if (all && s.getEnableToolwindowsOverrides()) {
            ToolWindowOverrides.applyOverrides(s.getToolwindowsOverrides());
        }
        if (all && s.getEnableIDEA341174Workaround()) {
            // Runs the check on the open projects now, with an empty callback because nothing has
            // to follow it here.
            VersionControlWorkaround.checkAllOpenProjects(() -> {});
        }
    }

    @Override
    public void reset() {
        SettingsIDEService s = SettingsIDEService.getInstance();
        // Mirrors apply: every control is set from the service, lists one entry per line.
        enableAllFeatures.setSelected(s.getEnableAllFeatures());
        enableCommitAlert.setSelected(s.getEnableCommitAlert());
        commitAlertKeywords.setText(s.getCommitAlertKeywords());
        enablePreventFileOpen.setSelected(s.getEnablePreventFileOpen());
        // Lists are joined with newlines so each stored entry shows on its own line.
        preventFileOpenRegexes.setText(String.join("\n", s.getPreventFileOpenRegexes()));
        enableExcludedFolders.setSelected(s.getEnableExcludedFolders());
        excludedFolders.setText(String.join("\n", s.getExcludedFolders()));
        enableFavoriteProjects.setSelected(s.getEnableFavoriteProjects());
        // Favorites are rendered as "path" or "path|group", the same form toFavorite reads back in
        // apply.
        favoriteProjects.setText(favoritesText(s.getFavoriteProjectsItems()));
        enableWorkFolders.setSelected(s.getEnableWorkFolders());
        enableFileFolderProperties.setSelected(s.getEnableFileFolderProperties());
        enableOpenAsProjectAction.setSelected(s.getEnableOpenAsProjectAction());
        enableOpenWith1.setSelected(s.getEnableOpenFilesWithAction1());
        openWith1Label.setText(s.getOpenFilesWithAction1Label());
        openWith1ProgramPath.setText(s.getOpenFilesWithAction1ProgramPath());
        enableOpenWith2.setSelected(s.getEnableOpenFilesWithAction2());
        openWith2Label.setText(s.getOpenFilesWithAction2Label());
        openWith2ProgramPath.setText(s.getOpenFilesWithAction2ProgramPath());
        showPluginsToolsMenu.setSelected(s.getShowPluginsToolsMenu());
        enableVcsWorkaround.setSelected(s.getEnableIDEA341174Workaround());
        vcsWorkaroundDelay.setValue(s.getIdeaA341174WorkaroundDelayInSec());
        enableToolwindowsOverrides.setSelected(s.getEnableToolwindowsOverrides());
        toolwindowsOverrides.setText(String.join("\n", s.getToolwindowsOverrides()));
        toolwindowsOverridesDelay.setValue(s.getToolwindowsOverridesDelayInSec());
        enableScheduleGC.setSelected(s.getEnableScheduleGC());
        scheduleGCDelay.setValue(s.getScheduleGCDelay());
        // Goes through selectTimeUnit rather than setSelectedItem so a stored unit missing from
        // TIME_UNITS is added first and can be selected.
        selectTimeUnit(scheduleGCTimeUnit, s.getScheduleGCTimeUnit());
        enableScheduleGCOtherVMs.setSelected(s.getEnableScheduleGCOtherVMs());
        scheduleGCOtherVMsDelay.setValue(s.getScheduleGCOtherVMsDelay());
        selectTimeUnit(scheduleGCOtherVMsTimeUnit, s.getScheduleGCOtherVMsTimeUnit());
        scheduleGCOtherVMsRegexes.setText(String.join("\n", s.getScheduleGCOtherVMsRegexes()));
        jcmdPath.setText(s.getScheduleGCOtherVMsJCMDPath());
        enableBetterFolderIcons.setSelected(s.getEnableBetterNewUIFolderIcons());
        betterFolderIconsEvenOnRegularUI.setSelected(s.getEnableBetterNewUIFolderIconsEvenOnRegularUI());
        // Any stored index other than 1, such as 2 or -1, selects the first theme, so
        // setSelectedIndex never gets an index outside the two entries.
        betterFolderIconsTheme.setSelectedIndex(s.getBetterNewUIFolderIconsThemeIdx() == 1 ? 1 : 0);
        // The licence is checked on each reset, so the purge buttons follow the current licence
        // state every time the form reloads.
        boolean licensed = LicenseChecker.isLicensed();
        pluginPurgeButton.setEnabled(licensed);
        imagePurgeButton.setEnabled(licensed);
        // The cache sizes are measured again on each reset.
        refreshCacheSizes();
    }

    @Override
    public void disposeUIResources() {
        // Only the root reference is dropped; the control fields and their listeners remain on
        // this instance.
        component = null;
    }

    /**
     * Called on the event thread once a purge succeeded.
     */
    private void purgeDone(JButton button) {
        // Sizes are refreshed before the button is turned back on, so the labels show the size
        // after the purge.
        refreshCacheSizes();
        button.setEnabled(true);
    }

    private void refreshCacheSizes() {
        // Each label is formatted from its bundle pattern with the size text; if measuring fails,
        // cacheSize returns the bundle's unknown-size text instead.
        pluginCacheSizeLabel.setText(MessageFormat.format(bundle.getString("caches-management.plugins-cache.size"),
                cacheSize(PluginCacheTools::getPluginCacheSize)));
        imageCacheSizeLabel.setText(MessageFormat.format(bundle.getString("caches-management.image-cache.size"),
                cacheSize(PluginCacheTools::getImageCacheSize)));
    }

    /**
     * Measuring throws an unchecked exception when a folder cannot be walked; the size then shows as unknown.
     */
    private static String cacheSize(Supplier<String> size) {
        try {
            // Runs the measurement; a RuntimeException from it is caught below, not passed to the
            // caller.
            return size.get();
        } catch (RuntimeException e) {
            // Logged with its exception so the failure can be traced; the label still shows text.
            log.warn("Failed to measure a plugins browser cache", e);
            return bundle.getString("caches-management.size.unknown");
        }
    }

    /**
     * Lines of the text area, blank ones dropped.
     */
    private static List<String> lines(JTextArea area) {
        return lines(area.getText());
    }

    private static List<String> lines(String text) {
        // String.lines splits at \n, \r or \r\n and isBlank drops lines of only whitespace, so
        // "a\n\n  \nb" gives [a, b]; the result is a mutable ArrayList, and empty text gives an
        // empty list.
        return text.lines().filter(line -> !line.isBlank()).collect(Collectors.toCollection(ArrayList::new));
    }

    private static String favoritesText(List<FavoriteProject> favorites) {
        // A null or empty group writes the path alone: ("x", "/p", "g") gives "/p|g", ("x", "/p",
        // "") gives "/p", and an empty list gives "".
        return favorites.stream()
                .map(f -> f.group() == null || f.group().isEmpty() ? f.prjPath() : f.prjPath() + "|" + f.group())
                .collect(Collectors.joining("\n"));
    }

    private static FavoriteProject toFavorite(String line) {
        // Only the first '|' splits the line, so " /p | g " gives path "/p" and group "g", "/p"
        // gives group "", and any later '|' stays in the group.
        int separator = line.indexOf('|');
        String path = (separator < 0 ? line : line.substring(0, separator)).trim();
        String group = separator < 0 ? "" : line.substring(separator + 1).trim();
        // The line holds no separate name, so the path is used as both the name and the path.
        return new FavoriteProject(path, path, group);
    }

    private static int intValue(JSpinner spinner) {
        // SpinnerNumberModel values are Number instances, so the cast holds; intValue gives the
        // int the service stores.
        return ((Number) spinner.getValue()).intValue();
    }

    private static void selectTimeUnit(JComboBox<TimeUnit> comboBox, TimeUnit unit) {
        // The cast holds because JComboBox built from an array uses a DefaultComboBoxModel;
        // getIndexOf returns -1 when the unit is not an item yet.
        if (((DefaultComboBoxModel<TimeUnit>) comboBox.getModel()).getIndexOf(unit) < 0) {
            comboBox.addItem(unit);
        }
        comboBox.setSelectedItem(unit);
    }

    private static JComboBox<TimeUnit> timeUnitComboBox() {
        JComboBox<TimeUnit> comboBox = new JComboBox<>(TIME_UNITS);
        DefaultListCellRenderer renderer = new DefaultListCellRenderer();
        // Looks up "settings.time-unit." plus the constant name, such as
        // "settings.time-unit.MINUTES"; when the key is missing, the unit itself is passed and
        // shown by its name. One DefaultListCellRenderer is reused for every cell of this combo
        // box.
        comboBox.setRenderer((list, unit, index, selected, focused) -> {
            String key = "settings.time-unit." + unit;
            return renderer.getListCellRendererComponent(list, bundle.containsKey(key) ? bundle.getString(key) : unit,
                    index, selected, focused);
        });
        return comboBox;
    }

    private static JSpinner spinner(int minimum) {
        // Starts at the minimum and steps by 1, from the minimum up to Integer.MAX_VALUE.
        return new JSpinner(new SpinnerNumberModel(minimum, minimum, Integer.MAX_VALUE, 1));
    }

    private static JCheckBox checkBox(String key) {
        return new JCheckBox(bundle.getString(key));
    }

    private static JLabel label(String key) {
        return new JLabel(bundle.getString(key));
    }

    private static JPanel row(Component... components) {
        // FlowLayout.LEFT keeps each row's components against the left edge of its section.
        JPanel row = new JPanel(new FlowLayout(FlowLayout.LEFT));
        for (Component c : components) {
            row.add(c);
        }
        return row;
    }

    private static JPanel section(String titleKey, JPanel... rows) {
        return titled(bundle.getString(titleKey), rows);
    }

    private static JPanel titled(String title, JPanel... rows) {
        JPanel section = new JPanel();
        section.setLayout(new BoxLayout(section, BoxLayout.Y_AXIS));
        // The titled border gives each section its visible heading.
        section.setBorder(BorderFactory.createTitledBorder(title));
        for (JPanel row : rows) {
            section.add(row);
        }
        return section;
    }

    private static JPanel openWithSection(int number, JCheckBox enable, JTextField label, JTextField programPath) {
        // The bundle title pattern gets the section number as its first argument, 1 or 2.
        return titled(MessageFormat.format(bundle.getString("settings.open-with.title"), number), row(enable),
                row(label("settings.open-with.label"), label), row(label("settings.open-with.program"), programPath));
    }

    /**
     * Handles a failed image cache purge from the settings form. It shows an error dialog that
     * includes the failure detail, then makes the purge button usable and focused again.
     */
    static class ImagePurgeFailureHandler extends FailureHandler {

        /**
         * This is the form whose button is restored once the error has been shown.
         */
        final SettingsForm settingsForm;

        /**
         * Keeps the form so run can reach its image purge button.
         */
        ImagePurgeFailureHandler(SettingsForm settingsForm) {
            this.settingsForm = settingsForm;
        }

        @Override
        public void run() {
            //noinspection DialogTitleCapitalization
            Messages.showErrorDialog(
                    MessageFormat.format(SettingsForm.bundle.getString("caches-management.btn.image-purge.error-message"), getErrorDetail()),
                    SettingsForm.bundle.getString("caches-management.btn.image-purge.error-title"));
            // Re-enabled and focused only after the error dialog closes, so the user can try the
            // purge again.
            settingsForm.imagePurgeButton.setEnabled(true);
            settingsForm.imagePurgeButton.grabFocus();
        }

    }
}
