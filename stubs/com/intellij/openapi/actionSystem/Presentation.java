/* Stand-in for the IntelliJ Platform API: Presentation (not the platform's code). */
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * How an action shows: text, description, icon, visible and enabled flags.
 * In text that may hold a mnemonic, the first single '_' marks the mnemonic and "__" stands for
 * a literal '_'; getText() returns the text as displayed.
 */
public final class Presentation implements Cloneable {
    /**
     * Setters here notify no listeners, unlike the platform's Presentation, which fires property
     * change events.
     */
    private String text;
    private String description;
    private Icon icon;
    private boolean visible = true;
    private boolean enabled = true;

    public @Nullable String getText() {
        return text;
    }

    public void setText(@Nullable String text) {
        setText(text, true);
    }

    public void setText(@Nullable String text, boolean mayContainMnemonic) {
        this.text = text == null || !mayContainMnemonic ? text : stripMnemonic(text);
    }

    public @Nullable String getDescription() {
        return description;
    }

    public void setDescription(@Nullable String description) {
        this.description = description;
    }

    public @Nullable Icon getIcon() {
        return icon;
    }

    public void setIcon(@Nullable Icon icon) {
        this.icon = icon;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEnabledAndVisible(boolean enabledAndVisible) {
        this.enabled = enabledAndVisible;
        this.visible = enabledAndVisible;
    }

    @Override
    public @NotNull Presentation clone() {
        try {
            return (Presentation) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Only '_' marks a mnemonic here, while the platform also accepts '&'; for example "Save__As
     * _Now" becomes "Save_As Now".
     */
    private static String stripMnemonic(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        boolean mnemonicSeen = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '_' && i + 1 < text.length()) {
                if (text.charAt(i + 1) == '_') {
                    sb.append('_');
                    i++;
                    continue;
                }
                if (!mnemonicSeen) {
                    mnemonicSeen = true;
                    continue;
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
