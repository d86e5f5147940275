/*
 * One favorite project: its name, its folder and the group it is listed under (empty for none).
 */
package dravarel.intellij.extraidetweaks;

public record FavoriteProject(String prjName, String prjPath, String group) {
}
