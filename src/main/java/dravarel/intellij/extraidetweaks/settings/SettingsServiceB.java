/*
 * Keeps the last answer of the licence server between sessions, null until one is kept.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;

import org.jetbrains.annotations.NotNull;

/**
 * The platform saves this state under the name ExtraIdeTweaksB in the file extra-ide-tweaks-b.xml.
 */
@State(name = "ExtraIdeTweaksB", storages = @Storage("extra-ide-tweaks-b.xml"))
public class SettingsServiceB implements PersistentStateComponent<SettingsServiceB.StateB> {

    /**
     * The platform serializes this bean, and its public field is what gets written and read back.
     */
    public static class StateB {
        /**
         * null means that no answer has been kept yet. It is a Boolean rather than a boolean so
         * that this third state can exist.
         */
        public Boolean feat31 = null;
    }

    private StateB state = new StateB();

    /**
     * An application-level service, so the whole IDE shares one instance.
     */
    public static SettingsServiceB getInstance() {
        return ApplicationManager.getApplication().getService(SettingsServiceB.class);
    }

    public Boolean getFeat31() {
        return state.feat31;
    }

    public void setFeat31(Boolean feat31) {
        state.feat31 = feat31;
    }

    @Override
    public StateB getState() {
        return state;
    }

    @Override
    public void loadState(@NotNull StateB state) {
        // Takes the loaded object as it is, without copying it, so later setFeat31 calls write
        // into it.
        this.state = state;
    }
}
