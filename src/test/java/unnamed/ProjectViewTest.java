/*
 * Opens a project on an empty temporary folder and checks the Project view tree's colour. It then
 * adds a file and publishes a problem event for that project, to show that the event rebuilds the
 * tree from the folder's current contents.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.analysis.problemsView.Problem;
import com.intellij.analysis.problemsView.ProblemsListener;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.openapi.project.Project;
import com.intellij.ui.JBColor;

import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTree;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectViewTest {

    @TempDir
    Path dir;

    @Test
    void viewIsRefreshedAtStartAndWhenProblemsChange() throws Exception {
        Ide.start(false);
        Project project = Ide.open(dir);
        JTree tree = ProjectView.getInstance(project).getCurrentProjectViewPane().getTree();
        assertEquals(JBColor.GRAY, tree.getBackground());
        Files.writeString(dir.resolve("new.txt"), "x");
        // Problem and ProblemsProvider each have one method, so the nested lambdas build a problem
        // whose provider returns this project.
        Problem problem = () -> () -> project;
        project.getMessageBus().syncPublisher(ProblemsListener.TOPIC).problemAppeared(problem);
        Ide.edt();
        Object root = tree.getModel().getRoot();
        // The folder held nothing when the project opened, so a single child named after new.txt
        // shows the tree was rebuilt after the file was written.
        assertEquals(1, tree.getModel().getChildCount(root));
        assertTrue(tree.getModel().getChild(root, 0).toString().contains("new.txt"));
    }
}
