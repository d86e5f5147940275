/*
 * Holds a per-project hook whose body performs no action.
 */
package unnamed;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class InspectionTools {

    public void configureUsageOfIntelliJAPINotAvailableInOlderIDEs(@NotNull Project project) {
        // does nothing for now
    }

}
