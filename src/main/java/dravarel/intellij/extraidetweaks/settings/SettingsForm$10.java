/*
 * Handles a failed image cache purge from the settings form. It shows an error dialog that
 * includes the failure detail, then makes the purge button usable and focused again.
 */
package dravarel.intellij.extraidetweaks.settings;

import com.intellij.openapi.ui.Messages;

import java.text.MessageFormat;

import dravarel.intellij.extraidetweaks.FailureHandler;

class SettingsForm$10 extends FailureHandler {

    /**
     * This is the form whose button is restored once the error has been shown.
     */
    final SettingsForm settingsForm;

    SettingsForm$10(SettingsForm settingsForm) {
        this.settingsForm = settingsForm;
    }

    @Override
    public void run() {
        //noinspection DialogTitleCapitalization
        Messages.showErrorDialog(
                MessageFormat.format(SettingsForm.bundle.getString("caches-management.btn.image-purge.error-message"), getErrorDetail()),
                SettingsForm.bundle.getString("caches-management.btn.image-purge.error-title"));
        settingsForm.imagePurgeButton.setEnabled(true);
        settingsForm.imagePurgeButton.grabFocus();
    }

}
