/* Stand-in for the IntelliJ Platform API: CheckinHandler (not the platform's code). */
package com.intellij.openapi.vcs.checkin;

/** Takes part in a commit; beforeCheckin can stop it. */
public abstract class CheckinHandler {
    public enum ReturnResult { COMMIT, CANCEL, CLOSE_WINDOW }

    public ReturnResult beforeCheckin() {
        return ReturnResult.COMMIT;
    }
}
