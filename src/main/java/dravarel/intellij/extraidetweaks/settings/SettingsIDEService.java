/*
 * Keeps every setting of the plugin as an application service. The master switch is on and each
 * feature is off by default. Regexes are kept as text and compiled on each read, leaving out blank
 * ones and, with a warning, invalid ones.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import dravarel.intellij.extraidetweaks.FavoriteProject;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

/**
 * The platform stores the object returned by getState under the name "ExtraIdeTweaks" in
 * extra-ide-tweaks.xml and hands it back through loadState.
 */
@State(name = "ExtraIdeTweaks", storages = @Storage("extra-ide-tweaks.xml"))
public class SettingsIDEService implements PersistentStateComponent<SettingsIDEService.SettingsState> {

    /**
     * Used by compile to report regexes it leaves out.
     */
    @NonNls
    private static final Logger log = Logger.getInstance(SettingsIDEService.class);

    /**
     * Public mutable fields with initial values, which is the shape the platform's state
     * serialization reads and writes; the initial values are the defaults of a fresh state.
     */
    public static class SettingsState {
        public boolean enableAllFeatures = true;
        public boolean enableCommitAlert = false;
        public String commitAlertKeywords = "";
        public boolean enablePreventFileOpen = false;
        public List<String> preventFileOpenRegexes = new ArrayList<>();
        public boolean enableExcludedFolders = false;
        public List<String> excludedFolders = new ArrayList<>();
        public boolean enableFavoriteProjects = false;
        /**
         * Stored as FavoriteProject records; the settings form sets name and path to the same
         * text.
         */
        public List<FavoriteProject> favoriteProjectsItems = new ArrayList<>();
        public boolean enableWorkFolders = false;
        public boolean enableFileFolderProperties = false;
        public boolean enableOpenAsProjectAction = false;
        public boolean enableOpenFilesWithAction1 = false;
        public String openFilesWithAction1Label = "Open With Program 1";
        public String openFilesWithAction1ProgramPath = "";
        public boolean enableOpenFilesWithAction2 = false;
        public String openFilesWithAction2Label = "Open With Program 2";
        public String openFilesWithAction2ProgramPath = "";
        public boolean showPluginsToolsMenu = false;
        public boolean enableIDEA341174Workaround = false;
        /**
         * Delay in seconds for the workaround; the form allows 0 and up.
         */
        public int ideaA341174WorkaroundDelayInSec = 5;
        public boolean enableToolwindowsOverrides = false;
        /** One "toolWindowId=title" entry per override. */
        public List<String> toolwindowsOverrides = new ArrayList<>();
        public int toolwindowsOverridesDelayInSec = 5;
        public boolean enableScheduleGC = false;
        public int scheduleGCDelay = 30;
        /**
         * The unit is kept as its constant name, "MINUTES" here, and converted by
         * getScheduleGCTimeUnit; with the delay of 30 the default interval is 30 minutes.
         */
        public String scheduleGCTimeUnit = TimeUnit.MINUTES.name();
        public boolean enableScheduleGCOtherVMs = false;
        public int scheduleGCOtherVMsDelay = 30;
        public String scheduleGCOtherVMsTimeUnit = TimeUnit.MINUTES.name();
        public List<String> scheduleGCOtherVMsRegexes = new ArrayList<>();
        /**
         * Empty by default; the form shows and saves it as plain text.
         */
        public String scheduleGCOtherVMsJCMDPath = "";
        public boolean enableBetterNewUIFolderIcons = false;
        public boolean enableBetterNewUIFolderIconsEvenOnRegularUI = false;
        /**
         * Index 0 selects the first theme in the form's combo box.
         */
        public int betterNewUIFolderIconsThemeIdx = 0;
    }

    /**
     * Holds the defaults until loadState replaces it with the stored values.
     */
    private SettingsState state = new SettingsState();

    /**
     * One instance per application, taken from the platform's service container.
     */
    public static SettingsIDEService getInstance() {
        return ApplicationManager.getApplication().getService(SettingsIDEService.class);
    }

    @Override
    public SettingsState getState() {
        // Returns the live object, not a copy, so the platform saves whatever the setters last
        // wrote.
        return state;
    }

    @Override
    public void loadState(@NotNull SettingsState state) {
        // Keeps the given object itself; later getters and setters work on it and the earlier
        // state object is dropped.
        this.state = state;
    }

    /**
     * Compiles each regex text, keyed by that text in the configured order.
     */
    private static Map<String, Pattern> compile(List<String> regexes) {
        // A LinkedHashMap keeps the configured order, and a repeated regex text keeps one entry at
        // its first position.
        Map<String, Pattern> compiled = new LinkedHashMap<>();
        for (String regex : regexes) {
            // For ["a.*", "  ", "[", "a.*"] the result is one entry for "a.*": the blank text is
            // skipped, "[" fails to compile and is logged, and the second "a.*" only replaces the
            // first pattern.
            if (regex == null || regex.isBlank()) {
                continue;
            }
            try {
                // Compiled again on every call; nothing is cached between reads.
                compiled.put(regex, Pattern.compile(regex));
            } catch (PatternSyntaxException e) {
                log.warn("Ignoring invalid regex '" + regex + "': " + e.getDescription());
            }
        }
        return compiled;
    }

    public Map<String, Pattern> getPreventFileOpenCompiledRegexes() {
        // The map key is the source text, so each pattern can be traced back to the line the user
        // entered.
        return compile(state.preventFileOpenRegexes);
    }

    public List<Pattern> getScheduleGCOtherVMsRegexesAsPatterns() {
        // Only the patterns are kept, in configured order with duplicate texts already merged by
        // compile.
        return new ArrayList<>(compile(state.scheduleGCOtherVMsRegexes).values());
    }

    /**
     * Every accessor goes through the current state object, so after loadState they see the loaded
     * values.
     */
    public boolean getEnableAllFeatures() { return state.enableAllFeatures; }
    public void setEnableAllFeatures(boolean value) { state.enableAllFeatures = value; }

    public boolean getEnableCommitAlert() { return state.enableCommitAlert; }
    public void setEnableCommitAlert(boolean value) { state.enableCommitAlert = value; }
    public String getCommitAlertKeywords() { return state.commitAlertKeywords; }
    public void setCommitAlertKeywords(String value) { state.commitAlertKeywords = value; }

    public boolean getEnablePreventFileOpen() { return state.enablePreventFileOpen; }
    public void setEnablePreventFileOpen(boolean value) { state.enablePreventFileOpen = value; }
    public List<String> getPreventFileOpenRegexes() { return state.preventFileOpenRegexes; }
    /**
     * The setter copies the list, so later changes to the caller's list do not reach the state;
     * the getter returns the live list.
     */
    public void setPreventFileOpenRegexes(List<String> value) { state.preventFileOpenRegexes = new ArrayList<>(value); }

    public boolean getEnableExcludedFolders() { return state.enableExcludedFolders; }
    public void setEnableExcludedFolders(boolean value) { state.enableExcludedFolders = value; }
    public List<String> getExcludedFolders() { return state.excludedFolders; }
    public void setExcludedFolders(List<String> value) { state.excludedFolders = new ArrayList<>(value); }

    public boolean getEnableFavoriteProjects() { return state.enableFavoriteProjects; }
    public void setEnableFavoriteProjects(boolean value) { state.enableFavoriteProjects = value; }
    public List<FavoriteProject> getFavoriteProjectsItems() { return state.favoriteProjectsItems; }
    /**
     * Copied like the other list setters; the records themselves are shared as they are.
     */
    public void setFavoriteProjectsItems(List<FavoriteProject> value) { state.favoriteProjectsItems = new ArrayList<>(value); }

    public boolean getEnableWorkFolders() { return state.enableWorkFolders; }
    public void setEnableWorkFolders(boolean value) { state.enableWorkFolders = value; }

    public boolean getEnableFileFolderProperties() { return state.enableFileFolderProperties; }
    public void setEnableFileFolderProperties(boolean value) { state.enableFileFolderProperties = value; }

    public boolean getEnableOpenAsProjectAction() { return state.enableOpenAsProjectAction; }
    public void setEnableOpenAsProjectAction(boolean value) { state.enableOpenAsProjectAction = value; }

    public boolean getEnableOpenFilesWithAction1() { return state.enableOpenFilesWithAction1; }
    public void setEnableOpenFilesWithAction1(boolean value) { state.enableOpenFilesWithAction1 = value; }
    public String getOpenFilesWithAction1Label() { return state.openFilesWithAction1Label; }
    public void setOpenFilesWithAction1Label(String value) { state.openFilesWithAction1Label = value; }
    public String getOpenFilesWithAction1ProgramPath() { return state.openFilesWithAction1ProgramPath; }
    public void setOpenFilesWithAction1ProgramPath(String value) { state.openFilesWithAction1ProgramPath = value; }

    public boolean getEnableOpenFilesWithAction2() { return state.enableOpenFilesWithAction2; }
    public void setEnableOpenFilesWithAction2(boolean value) { state.enableOpenFilesWithAction2 = value; }
    public String getOpenFilesWithAction2Label() { return state.openFilesWithAction2Label; }
    public void setOpenFilesWithAction2Label(String value) { state.openFilesWithAction2Label = value; }
    public String getOpenFilesWithAction2ProgramPath() { return state.openFilesWithAction2ProgramPath; }
    public void setOpenFilesWithAction2ProgramPath(String value) { state.openFilesWithAction2ProgramPath = value; }

    public boolean getShowPluginsToolsMenu() { return state.showPluginsToolsMenu; }
    public void setShowPluginsToolsMenu(boolean value) { state.showPluginsToolsMenu = value; }

    public boolean getEnableIDEA341174Workaround() { return state.enableIDEA341174Workaround; }
    public void setEnableIDEA341174Workaround(boolean value) { state.enableIDEA341174Workaround = value; }
    public int getIdeaA341174WorkaroundDelayInSec() { return state.ideaA341174WorkaroundDelayInSec; }
    public void setIdeaA341174WorkaroundDelayInSec(int value) { state.ideaA341174WorkaroundDelayInSec = value; }

    public boolean getEnableToolwindowsOverrides() { return state.enableToolwindowsOverrides; }
    public void setEnableToolwindowsOverrides(boolean value) { state.enableToolwindowsOverrides = value; }
    public List<String> getToolwindowsOverrides() { return state.toolwindowsOverrides; }
    public void setToolwindowsOverrides(List<String> value) { state.toolwindowsOverrides = new ArrayList<>(value); }
    public int getToolwindowsOverridesDelayInSec() { return state.toolwindowsOverridesDelayInSec; }
    public void setToolwindowsOverridesDelayInSec(int value) { state.toolwindowsOverridesDelayInSec = value; }

    public boolean getEnableScheduleGC() { return state.enableScheduleGC; }
    public void setEnableScheduleGC(boolean value) { state.enableScheduleGC = value; }
    public int getScheduleGCDelay() { return state.scheduleGCDelay; }
    public void setScheduleGCDelay(int value) { state.scheduleGCDelay = value; }
    /**
     * The stored text must be an exact TimeUnit constant name, as setScheduleGCTimeUnit writes it;
     * TimeUnit.valueOf throws IllegalArgumentException for any other text.
     */
    public TimeUnit getScheduleGCTimeUnit() { return TimeUnit.valueOf(state.scheduleGCTimeUnit); }
    /**
     * name() stores the constant name, for example "HOURS", which valueOf reads back.
     */
    public void setScheduleGCTimeUnit(TimeUnit value) { state.scheduleGCTimeUnit = value.name(); }

    public boolean getEnableScheduleGCOtherVMs() { return state.enableScheduleGCOtherVMs; }
    public void setEnableScheduleGCOtherVMs(boolean value) { state.enableScheduleGCOtherVMs = value; }
    public int getScheduleGCOtherVMsDelay() { return state.scheduleGCOtherVMsDelay; }
    public void setScheduleGCOtherVMsDelay(int value) { state.scheduleGCOtherVMsDelay = value; }
    /**
     * Same conversion as for the local GC unit: the stored name must match a TimeUnit constant.
     */
    public TimeUnit getScheduleGCOtherVMsTimeUnit() { return TimeUnit.valueOf(state.scheduleGCOtherVMsTimeUnit); }
    public void setScheduleGCOtherVMsTimeUnit(TimeUnit value) { state.scheduleGCOtherVMsTimeUnit = value.name(); }
    public List<String> getScheduleGCOtherVMsRegexes() { return state.scheduleGCOtherVMsRegexes; }
    public void setScheduleGCOtherVMsRegexes(List<String> value) { state.scheduleGCOtherVMsRegexes = new ArrayList<>(value); }
    public String getScheduleGCOtherVMsJCMDPath() { return state.scheduleGCOtherVMsJCMDPath; }
    public void setScheduleGCOtherVMsJCMDPath(String value) { state.scheduleGCOtherVMsJCMDPath = value; }

    public boolean getEnableBetterNewUIFolderIcons() { return state.enableBetterNewUIFolderIcons; }
    public void setEnableBetterNewUIFolderIcons(boolean value) { state.enableBetterNewUIFolderIcons = value; }
    public boolean getEnableBetterNewUIFolderIconsEvenOnRegularUI() { return state.enableBetterNewUIFolderIconsEvenOnRegularUI; }
    public void setEnableBetterNewUIFolderIconsEvenOnRegularUI(boolean value) { state.enableBetterNewUIFolderIconsEvenOnRegularUI = value; }
    /**
     * Returns the raw stored index with no range check; the settings form maps anything but 1 to
     * 0.
     */
    public int getBetterNewUIFolderIconsThemeIdx() { return state.betterNewUIFolderIconsThemeIdx; }
    public void setBetterNewUIFolderIconsThemeIdx(int value) { state.betterNewUIFolderIconsThemeIdx = value; }
}
