/*
 * Example host, part of the stand-in: it plays the IDE's start. It reads META-INF/plugin.xml from
 * the class path, hands every part named there to the stand-in of the IntelliJ Platform, fires
 * appFrameCreated, and opens each folder given on the command line as a project.
 */
package host;

import com.intellij.ide.AppLifecycleListener;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ShowSettingsUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.startup.ProjectActivity;
import com.intellij.openapi.vcs.checkin.CheckinHandlerFactory;
import com.intellij.openapi.vcs.checkin.CheckinHandlersManager;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.messages.Topic;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ExampleHost {

    private static boolean loaded = false;

    public static void main(String[] args) throws Exception {
        loadPlugin();
        List<String> commandLine = Arrays.asList(args);
        ApplicationManager.getApplication().getMessageBus().syncPublisher(AppLifecycleListener.TOPIC).appFrameCreated(commandLine);
        for (String folder : args) {
            Project project = ProjectManager.getInstance().loadAndOpenProject(new File(folder).getAbsolutePath());
            // the tool windows that the IDE itself brings
            ToolWindowManager.getInstance(project).registerToolWindow("Project");
            ToolWindowManager.getInstance(project).registerToolWindow("Version Control");
            System.out.println("Opened project " + project.getName() + " at " + project.getBasePath());
        }
        System.out.println("Press Enter to close the projects and exit.");
        System.in.read();
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            ProjectManager.getInstance().closeAndDispose(project);
        }
        System.exit(0);
    }

    /**
     * Registers every part of the plug-in's plugin.xml with the stand-in, once per JVM.
     */
    public static synchronized void loadPlugin() throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        Document xml;
        try (InputStream in = ExampleHost.class.getResourceAsStream("/META-INF/plugin.xml")) {
            xml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        }
        for (Element e : elements(xml, "applicationService")) {
            // Each service is created here at load, before anything asks for it; the IntelliJ
            // Platform creates an application service lazily on its first getService call unless
            // it is marked for preload.
            print("application service", ApplicationManager.getApplication().getService(type(e, "serviceImplementation")));
        }
        for (Element e : elements(xml, "applicationConfigurable")) {
            ShowSettingsUtil.getInstance().registerConfigurable(print("configurable", create(e, "instance", Configurable.class)));
        }
        for (Element e : elements(xml, "postStartupActivity")) {
            ProjectManager.getInstance().addStartupActivity(print("post-startup activity", create(e, "implementation", ProjectActivity.class)));
        }
        for (Element e : elements(xml, "checkinHandlerFactory")) {
            CheckinHandlersManager.getInstance().registerCheckinHandlerFactory(print("checkin handler factory", create(e, "implementation", CheckinHandlerFactory.class)));
        }
        for (Element listeners : elements(xml, "applicationListeners")) {
            for (Element e : elements(listeners, "listener")) {
                subscribe(type(e, "topic"), print("application listener", create(e, "class", Object.class)));
            }
        }
        for (Element listeners : elements(xml, "projectListeners")) {
            for (Element e : elements(listeners, "listener")) {
                ProjectManager.getInstance().addProjectListener(type(e, "topic"), print("project listener", type(e, "class")));
            }
        }
        ActionManager actionManager = ActionManager.getInstance();
        for (String tag : List.of("action", "group")) {
            for (Element e : elements(xml, tag)) {
                // A group must name its class here, and add-to-group always appends because any
                // anchor is ignored; the platform gives a group without a class a
                // DefaultActionGroup and honours the anchor.
                AnAction action = create(e, "class", AnAction.class);
                action.getTemplatePresentation().setText(e.getAttribute("text"));
                actionManager.registerAction(e.getAttribute("id"), print(tag + " " + e.getAttribute("id"), action));
                for (Element group : elements(e, "add-to-group")) {
                    ((DefaultActionGroup) actionManager.getAction(group.getAttribute("group-id"))).add(action);
                }
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void subscribe(Class<?> topic, Object listener) {
        ApplicationManager.getApplication().getMessageBus().connect().subscribe(Topic.create(topic.getSimpleName(), (Class) topic), listener);
    }

    private static List<Element> elements(Object parent, String tag) {
        NodeList nodes = parent instanceof Document d ? d.getElementsByTagName(tag) : ((Element) parent).getElementsByTagName(tag);
        return java.util.stream.IntStream.range(0, nodes.getLength()).mapToObj(i -> (Element) nodes.item(i)).toList();
    }

    private static Class<?> type(Element e, String attribute) throws ClassNotFoundException {
        return Class.forName(e.getAttribute(attribute));
    }

    private static <T> T create(Element e, String attribute, Class<T> kind) throws Exception {
        Constructor<?> constructor = type(e, attribute).getDeclaredConstructor();
        constructor.setAccessible(true);
        return kind.cast(constructor.newInstance());
    }

    private static <T> T print(String kind, T part) {
        System.out.println("Loaded " + kind + ": " + (part instanceof Class<?> c ? c : part.getClass()).getName());
        return part;
    }
}
