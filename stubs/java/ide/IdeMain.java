/*
 * Stand-in for the host IDE, and the program's start: it loads the module whose manifest on the
 * class path names an installer (OpenIDE-Module-Install), calls installed() the first time it sees
 * the module and restored() on later starts, shows the mounted file systems in an explorer tree
 * whose nodes offer their loader's actions, and puts the manifest's actions into its Tools menu.
 * The installed modules and the loaders' actions are kept in ide-modules.properties in the working
 * directory when the window closes.
 */
package ide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.openide.TopManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileStatusListener;
import org.openide.filesystems.FileSystem;
import org.openide.filesystems.LocalFileSystem;
import org.openide.loaders.DataLoader;
import org.openide.loaders.DataObject;
import org.openide.modules.ModuleInstall;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.SystemAction;

/**
 * Acts as the host IDE for the module on the class path whose manifest names an installer. At
 * start, each loader's actions are rebuilt from class names kept in the record file, where a
 * missing entry gives RenameMove alone and "-" gives a null separator. The explorer tree is
 * rebuilt after a repository change, after any action runs, and each time the window is activated,
 * which first refreshes every file system. On close, the installer's closing() can cancel the
 * exit; otherwise the module name and each loader's action class names are written back to the
 * record.
 */
public class IdeMain {
    private static final File RECORD = new File("ide-modules.properties");

    private final TopManager m_ide = TopManager.getDefault();
    private final Properties m_record = new Properties();
    private final JFrame m_window = (JFrame) m_ide.getWindowManager().getMainWindow();
    private final JTree m_tree = new JTree(new DefaultMutableTreeNode());
    private final JMenu m_tools = new JMenu("Tools");
    private final Vector m_moduleItems = new Vector();
    private final FileStatusListener m_repaint = event -> SwingUtilities.invokeLater(() -> m_tree.repaint());
    private ModuleInstall m_installer;
    private String m_module;

    public static void main(String[] args) throws Exception {
        SwingUtilities.invokeAndWait(() -> new IdeMain().start());
    }

    private void start() {
        try {
            if (RECORD.isFile()) {
                try (FileInputStream in = new FileInputStream(RECORD)) {
                    m_record.load(in);
                }
            }
            for (Enumeration en = m_ide.getLoaderPool().allLoaders(); en.hasMoreElements();) {
                DataLoader loader = (DataLoader) en.nextElement();
                String actions = m_record.getProperty("loader." + loader, RenameMove.class.getName());
                Vector restored = new Vector();
                for (String name : actions.split(",")) {
                    restored.add(name.equals("-") ? null : Class.forName(name).getDeclaredConstructor().newInstance());
                }
                loader.setActions((SystemAction[]) restored.toArray(new SystemAction[0]));
            }
            loadModule();
        } catch (Exception ex) {
            m_ide.notifyException(ex);
        }
        JMenuItem disable = new JMenuItem("Disable module");
        disable.addActionListener(event -> disableModule());
        m_moduleItems.add(disable);
        for (int i = 0; i < m_moduleItems.size(); i++) {
            m_tools.add((JMenuItem) m_moduleItems.elementAt(i));
        }
        JMenuBar menus = new JMenuBar();
        menus.add(m_tools);
        m_window.setJMenuBar(menus);

        m_tree.setRootVisible(false);
        m_tree.setCellRenderer(new StatusRenderer());
        m_tree.addTreeSelectionListener(event -> select());
        m_tree.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                popup(e);
            }

            public void mouseReleased(MouseEvent e) {
                popup(e);
            }
        });
        m_window.getContentPane().add(new JScrollPane(m_tree), BorderLayout.CENTER);
        m_ide.getRepository().addChangeListener(event -> SwingUtilities.invokeLater(() -> rebuildTree()));
        m_window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        m_window.addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                refresh();
            }

            public void windowClosing(WindowEvent e) {
                exit();
            }
        });
        m_window.setSize(500, 600);
        m_window.setVisible(true);
    }

    /** Finds the module's manifest, puts its actions into the Tools menu and calls its installer. */
    private void loadModule() throws Exception {
        for (Enumeration en = IdeMain.class.getClassLoader().getResources("META-INF/MANIFEST.MF"); en.hasMoreElements();) {
            Manifest manifest = new Manifest(((URL) en.nextElement()).openStream());
            String install = manifest.getMainAttributes().getValue("OpenIDE-Module-Install");
            if (install == null) {
                continue;
            }
            m_module = manifest.getMainAttributes().getValue("OpenIDE-Module");
            for (Iterator it = manifest.getEntries().entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if ("Action".equals(((Attributes) entry.getValue()).getValue("OpenIDE-Module-Class"))) {
                    CallableSystemAction action = (CallableSystemAction) create((String) entry.getKey());
                    JMenuItem item = new JMenuItem(action.getName().replace("&", ""));
                    item.addActionListener(event -> perform(action));
                    m_moduleItems.add(item);
                }
            }
            m_installer = (ModuleInstall) create(install);
            if (m_module.equals(m_record.getProperty("modules"))) {
                m_installer.restored();
            } else {
                m_installer.installed();
                m_record.setProperty("modules", m_module);
            }
            return;
        }
    }

    private static Object create(String classFile) throws Exception {
        String name = classFile.replaceAll("\\.class$", "").replace('/', '.');
        return Class.forName(name).getDeclaredConstructor().newInstance();
    }

    private void disableModule() {
        if (m_installer != null) {
            m_installer.uninstalled();
            m_installer = null;
            m_record.remove("modules");
            for (int i = 0; i < m_moduleItems.size(); i++) {
                m_tools.remove((JMenuItem) m_moduleItems.elementAt(i));
            }
        }
    }

    private void exit() {
        if (m_installer != null) {
            if (!m_installer.closing()) {
                return;
            }
            m_installer.close();
        }
        for (Enumeration en = m_ide.getLoaderPool().allLoaders(); en.hasMoreElements();) {
            DataLoader loader = (DataLoader) en.nextElement();
            StringBuffer actions = new StringBuffer();
            SystemAction[] list = loader.getActions();
            for (int i = 0; i < list.length; i++) {
                actions.append(i == 0 ? "" : ",").append(list[i] == null ? "-" : list[i].getClass().getName());
            }
            m_record.setProperty("loader." + loader, actions.toString());
        }
        try (FileOutputStream out = new FileOutputStream(RECORD)) {
            m_record.store(out, "Installed modules and the loaders' actions");
        } catch (IOException ex) {
            m_ide.notifyException(ex);
        }
        System.exit(0);
    }

    private void perform(CallableSystemAction action) {
        try {
            action.performAction();
        } catch (Exception ex) {
            m_ide.notifyException(ex);
        }
        rebuildTree();
    }

    /** Looks at every mounted file system again, so files changed outside the IDE are noticed. */
    private void refresh() {
        for (Enumeration en = m_ide.getRepository().getFileSystems(); en.hasMoreElements();) {
            ((FileSystem) en.nextElement()).refresh(false);
        }
        rebuildTree();
    }

    /** Builds the explorer tree anew, keeping the selected files selected. */
    private void rebuildTree() {
        Set selected = selectedFiles();
        DefaultMutableTreeNode root = new DefaultMutableTreeNode();
        for (Enumeration en = m_ide.getRepository().getFileSystems(); en.hasMoreElements();) {
            FileSystem fs = (FileSystem) en.nextElement();
            fs.addFileStatusListener(m_repaint);
            root.add(node(fs.getRoot()));
        }
        m_tree.setModel(new DefaultTreeModel(root));
        for (int row = 0; row < m_tree.getRowCount(); row++) {
            m_tree.expandRow(row);
        }
        for (int row = 0; row < m_tree.getRowCount(); row++) {
            TreePath path = m_tree.getPathForRow(row);
            if (selected.contains(((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject())) {
                m_tree.addSelectionPath(path);
            }
        }
    }

    private static DefaultMutableTreeNode node(FileObject file) {
        DefaultMutableTreeNode ret = new DefaultMutableTreeNode(file);
        FileObject[] children = file.getChildren();
        for (int i = 0; i < children.length; i++) {
            ret.add(node(children[i]));
        }
        return ret;
    }

    private Set selectedFiles() {
        Set ret = new HashSet();
        TreePath[] paths = m_tree.getSelectionPaths();
        for (int i = 0; paths != null && i < paths.length; i++) {
            ret.add(((DefaultMutableTreeNode) paths[i].getLastPathComponent()).getUserObject());
        }
        return ret;
    }

    /** The selected files become the activated nodes that the actions work on. */
    private void select() {
        Vector nodes = new Vector();
        for (Iterator it = selectedFiles().iterator(); it.hasNext();) {
            FileObject file = (FileObject) it.next();
            nodes.add(new Node(new DataObject(file, m_ide.getLoaderPool().findLoader(file))));
        }
        m_ide.getWindowManager().getRegistry().setActivatedNodes((Node[]) nodes.toArray(new Node[0]));
    }

    /** The actions of the clicked node's loader; a null action is a separator. */
    private void popup(MouseEvent e) {
        TreePath path = m_tree.getPathForLocation(e.getX(), e.getY());
        if (!e.isPopupTrigger() || path == null) {
            return;
        }
        if (!m_tree.isPathSelected(path)) {
            m_tree.setSelectionPath(path);
        }
        FileObject file = (FileObject) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
        SystemAction[] actions = m_ide.getLoaderPool().findLoader(file).getActions();
        JPopupMenu menu = new JPopupMenu();
        for (int i = 0; i < actions.length; i++) {
            if (actions[i] == null) {
                menu.addSeparator();
            } else if (actions[i] instanceof CallableSystemAction) {
                CallableSystemAction action = (CallableSystemAction) actions[i];
                menu.add(new JMenuItem(action.getName().replace("&", ""))).addActionListener(event -> perform(action));
            }
        }
        menu.show(m_tree, e.getX(), e.getY());
    }

    /** Draws each file with the name and icon its file system's status gives it. */
    private static class StatusRenderer extends DefaultTreeCellRenderer {
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean focus) {
            super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, focus);
            Object file = ((DefaultMutableTreeNode) value).getUserObject();
            if (file instanceof FileObject) {
                FileObject fo = (FileObject) file;
                FileSystem.Status status = fo.getFileSystem().getStatus();
                Set files = Collections.singleton(fo);
                String name = fo.getParent() == null ? fo.getFileSystem().getDisplayName() : fo.getNameExt();
                setText(status.annotateName(name, files));
                Icon base = UIManager.getIcon(fo.isFolder() ? "Tree.closedIcon" : "Tree.leafIcon");
                Image image = new BufferedImage(base.getIconWidth(), base.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
                base.paintIcon(this, image.getGraphics(), 0, 0);
                setIcon(new ImageIcon(status.annotateIcon(image, 0, files)));
            }
            return this;
        }
    }

    /** The IDE's own node action: renames or moves the selected file to a path given by the user. */
    public static class RenameMove extends CallableSystemAction {
        public String getName() {
            return "Rename/&Move...";
        }

        public HelpCtx getHelpCtx() {
            return HelpCtx.DEFAULT_HELP;
        }

        public void performAction() {
            Node[] nodes = TopManager.getDefault().getWindowManager().getRegistry().getActivatedNodes();
            if (nodes.length != 1) {
                return;
            }
            DataObject data = (DataObject) nodes[0].getCookie(DataObject.class);
            FileObject file = (FileObject) data.files().iterator().next();
            String path = JOptionPane.showInputDialog(TopManager.getDefault().getWindowManager().getMainWindow(),
                "New path, relative to the root:", file.toString());
            if (path != null && path.length() > 0 && !path.equals(file.toString())) {
                try {
                    ((LocalFileSystem) file.getFileSystem()).move(file.toString(), path);
                } catch (IOException ex) {
                    TopManager.getDefault().notifyException(ex);
                }
            }
        }
    }
}
