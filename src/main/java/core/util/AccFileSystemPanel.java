/*
 * Displays a folder tree over the file system that loads each level only when it is expanded, and
 * lets callers read or set the selected folder as an absolute path. A hidden root holds the
 * readable file-system roots, and each node under it is a FileMutableTreeNode wrapping a File.
 * Expanding a node triggers TreeExpandListener, which calls updateChildren to replace that node's
 * children with its subdirectories, sorted by this class's own compare. setPath relies on that
 * chain: each expandPath call loads the next level before the loop searches it.
 */
package core.util;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.StringTokenizer;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AccFileSystemPanel extends JScrollPane 
                                implements Comparator
{
  private JTree tree;
  private DefaultTreeModel treeModel; 
  
  public AccFileSystemPanel() {
    // Create Tree
    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode("My Computer");
    
    File[] drives = File.listRoots();

    for ( int i=0; i < drives.length; i++){
      String driveName = drives[i].getPath();
      // Roots A:\ and B:\ are skipped, as are roots that cannot be read.
      if ( !(driveName.equals("A:\\") || driveName.equals("B:\\")) ){
        if (drives[i].canRead()) {
          FileMutableTreeNode drive = new FileMutableTreeNode(this, drives[i]);
          rootNode.add( drive );
        }
      }
    }

    treeModel = new DefaultTreeModel(rootNode);
    tree = new JTree(treeModel);

    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    tree.setEditable(false);
    tree.setShowsRootHandles(true);  
    tree.setRootVisible(false);
    
    setViewportView(tree);
    
    // Adding listener for expand/collapse events
    TreeExpandListener treeExpand = new TreeExpandListener();
  
    tree.addTreeExpansionListener(treeExpand); 
  }
  
  public void addTreeSelectionListener( TreeSelectionListener tsl ){
    tree.addTreeSelectionListener( tsl );
  }
  
  public void removeTreeSelectionListener( TreeSelectionListener tsl ){
    tree.removeTreeSelectionListener( tsl );
  }
  
  class TreeExpandListener implements TreeExpansionListener {
    public void treeExpanded(TreeExpansionEvent e) {
      DefaultMutableTreeNode expandedNode = (DefaultMutableTreeNode)e.getPath().getLastPathComponent();
      updateChildren(expandedNode);
    }
    public void treeCollapsed(TreeExpansionEvent e) {
      // Collapsing selects the collapsed folder, so a selection on a now hidden descendant moves
      // to a visible node and getPath reports that node.
      tree.setSelectionPath(e.getPath());
    }
  }
  
  private void updateChildren(DefaultMutableTreeNode parentNode) { 
    File parentFile = (File)parentNode.getUserObject(); 
    File[] childrenFiles = parentFile.listFiles(); 

    // unreadable directory: show it without children
    if (childrenFiles == null)
      childrenFiles = new File[0];

    Arrays.sort(childrenFiles, this);    
    
    // Old children are dropped before refilling, so expanding the same folder again rebuilds its
    // list instead of duplicating entries; plain files are left out after sorting.
    parentNode.removeAllChildren();

    for(int i = 0; i < childrenFiles.length; i++){    
      if (childrenFiles[i].isDirectory()){
       FileMutableTreeNode childNode = 
           new FileMutableTreeNode(this, childrenFiles[i]);
        parentNode.add(childNode); 
      }
    } 

    // Without this notification the tree would not redraw the new children.
    treeModel.nodeStructureChanged(parentNode); 
  }

  private static class FileMutableTreeNode extends DefaultMutableTreeNode {
    private final AccFileSystemPanel panel;

    public FileMutableTreeNode(AccFileSystemPanel panel, File file) {
      super(file);
      this.panel = panel;
    }

    /**
     * Reporting non-leaf here gives every folder an expand handle before its contents are known;
     * an empty folder simply expands to nothing.
     */
    public boolean isLeaf() {
      return false;
    }

    public String toString() {
      File file = (File)getUserObject();
      
      // A root such as C:\ has an empty name, so its absolute path is shown instead; setPath
      // matches its first token against this same text.
      if(file.getName().equals(""))
        return file.getAbsolutePath();
      else
        return file.getName();
    }
  }
  
  public String getPath(){
    if ( tree.getSelectionCount() == 0 )
      return "";
    
    TreePath path = tree.getSelectionPath();
    
    FileMutableTreeNode selectedNode = (FileMutableTreeNode)path.getLastPathComponent();
    
    File selectedFile = (File)selectedNode.getUserObject();
    
    
    return selectedFile.getAbsolutePath();
  }
  
  public void setPath( String path ){
    //expand tree to selected path
    DefaultMutableTreeNode node = (DefaultMutableTreeNode) treeModel.getRoot();
    
    if (path.length() > 0){
      // Example on Windows with C:\Work\src: the first token keeps its separator, C:\, to match a
      // root's displayed text, and the rest, Work\src, is split into Work and src.
      String currentToken = path.substring(0, path.indexOf(File.separator)+1);
      path = path.substring(path.indexOf(File.separator)+1);
      
      StringTokenizer st = new StringTokenizer(path, File.separator);
      
      boolean nodeFound;
      
      while (true){ 
        nodeFound = false;
          
        for (int i=0; i<node.getChildCount(); i++){

          if ( ((FileMutableTreeNode)node.getChildAt(i)).toString().compareToIgnoreCase( currentToken )==0 ){
            node = (FileMutableTreeNode)node.getChildAt(i);
            tree.expandPath(new TreePath(node.getPath()));
            nodeFound = true;
            break;
          }
        }
        // If a component has no case-insensitive match among the loaded children, the walk stops
        // with the tree expanded as far as it got and the selection unchanged.
        if ( !nodeFound )
          break;
        
        // Only after the last component matches is that node selected and scrolled into view.
        if (!st.hasMoreTokens()) {
          TreePath treePath = new TreePath(node.getPath()); 
          tree.setSelectionPath(treePath);
          tree.scrollPathToVisible(treePath);
          break;
        }
        
        currentToken = st.nextToken();
      }
    }
  }
  
  public boolean equals(Object obj){
    return super.equals(obj);
  }
  
  @Override
  public int compare(Object obj1, Object obj2)
  {
    int ret = 0;
    
    try {
      File child1 = (File)obj1;
      File child2 = (File)obj2;
      
      String name1 = child1.getName();
      String name2 = child2.getName();
      
      // Names are compared ignoring case, so apple sorts before Banana; a non-File argument prints
      // a stack trace and counts as equal.
      ret = name1.compareToIgnoreCase(name2);
      
    } catch(Exception ex)
    {
      ex.printStackTrace(System.err);
    }
    
    return ret;
  }
}
