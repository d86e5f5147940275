/*
 * A flag that a task sets when it is cancelled and that its caller reads after the task has run.
 */
package dravarel.intellij.extraidetweaks;

public class CancelFlag {

    private volatile boolean cancelled;

    public CancelFlag(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
