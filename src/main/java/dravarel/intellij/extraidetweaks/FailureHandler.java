/*
 * Runs after a failed task. The task first hands over the failure detail with onFailure, then
 * calls run, which can show getErrorDetail to the user.
 */
package dravarel.intellij.extraidetweaks;

public abstract class FailureHandler implements Runnable {

    private String errorDetail = "";

    public void onFailure(String errorDetail) {
        this.errorDetail = errorDetail;
    }

    public String getErrorDetail() {
        return errorDetail;
    }
}
