/* Stand-in for the IntelliJ Platform API: Change (not the platform's code). */
package com.intellij.openapi.vcs.changes;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A change of one file between two revisions; a missing revision means the file was added or deleted. */
public class Change {
    public enum Type { MODIFICATION, NEW, DELETED, MOVED }

    private final ContentRevision before;
    private final ContentRevision after;
    private final Type type;

    public Change(@Nullable ContentRevision beforeRevision, @Nullable ContentRevision afterRevision) {
        if (beforeRevision == null && afterRevision == null) {
            throw new IllegalArgumentException("A change needs a revision before or after");
        }
        this.before = beforeRevision;
        this.after = afterRevision;
        if (beforeRevision == null) {
            type = Type.NEW;
        } else if (afterRevision == null) {
            type = Type.DELETED;
        } else if (!beforeRevision.getFile().getPath().equals(afterRevision.getFile().getPath())) {
            type = Type.MOVED;
        } else {
            type = Type.MODIFICATION;
        }
    }

    public @Nullable ContentRevision getBeforeRevision() {
        return before;
    }

    public @Nullable ContentRevision getAfterRevision() {
        return after;
    }

    public @NotNull Type getType() {
        return type;
    }
}
