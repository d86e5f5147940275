/*
 * The outcome of a jcmd run: whether it succeeded, and its standard and error output.
 */
package dravarel.intellij.extraidetweaks;

public record JcmdResult(boolean success, String output, String errorOutput) {
}
