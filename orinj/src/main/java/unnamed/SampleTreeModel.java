/*
 * Serves a file system tree to a tree view. The root is a FileNode for the given path,
 * File.separator by default, and child counts, lookups and leaf tests all ask the FileNode itself.
 * loadChildren marks a load in progress and hands the node to a LoadTask on a new thread.
 * Listeners are kept in an EventListenerList and told of node or structure changes through the two
 * fire methods. A static stack of sorters is shared by all instances.
 */
package unnamed;

import java.io.File;
import java.util.Stack;

import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;

public final class SampleTreeModel implements SampleSource
{
    // list of all pending sorts
    private static Stack pending = new Stack();
    // utility loader object
    static SampleLoader loader = new SampleLoader();
    // protected fields
    protected boolean loaded = true;
    /**
     * getSelectionPath builds its path from this node's getPathNodes, or returns null when no node
     * is selected.
     */
    protected FileNode selectedNode;
    /**
     * isLoading reports true while this is above zero.
     */
    int loadingCount;
    private Object root = null;
    private EventListenerList listeners = new EventListenerList();

    protected static FileNode[] emptyNodes = new FileNode[0];
    static MergeSorter comparator = new NameComparator();

    protected static void enqueue(MergeSorter sorter)
    {
        synchronized(pending)
        {
            pending.push(sorter);
        }
    }

    // These methods are required to implement the TreeModel interface
    public final Object getRoot()
    {
        return root;
    }

    public final void valueForPathChanged(TreePath path, Object value)
    {
    }

    /**
     * A linear search using equals that fetches the children again for every index; returns -1
     * when child is absent.
     */
    public final int getIndexOfChild(Object node, Object child)
    {
        int size = getChildCount(node);

        for(int i = 0;i < size;++i)
        {
            if (getChild(node,i).equals(child)) return i;
        }

        return -1;
    }

    /**
     * The mask is ignored. getNodeType always returns SampleSource.class, so this always returns
     * true.
     */
    public final boolean canSelect(int mask)
    {
        return (getNodeType() == SampleSource.class);
    }

    public final void addTreeModelListener(TreeModelListener listener)
    {
        listeners.add(TreeModelListener.class,listener);
    }

    public final void removeTreeModelListener(TreeModelListener listener)
    {
        listeners.remove(TreeModelListener.class,listener);
    }

    public SampleTreeModel()
    {
        this(File.separator);
    }

    public SampleTreeModel(String rootPath)
    {
        super();
        // create the root node from the given path
        root = new FileNode(this, new File(rootPath));
    }

    public final int getChildCount(Object node)
    {
        Object[] children = getChildren(node);

        // A null child array counts as no children.
        if (children == null)
        {
            return 0;
        }

        return children.length;
    }

    public final Object getChild(Object node, int index)
    {
        // index must be below getChildCount for this node.
        return getChildren(node)[index];
    }

    public final boolean isLeaf(Object node)
    {
        FileNode fileNode = (FileNode)node;

        return fileNode.isLeaf();
    }

    public final String getTitle()
    {
        return new String("Samples");
    }

    public final Class getNodeType()
    {
        return SampleSource.class;
    }

    public final Object getNodeName(Object node)
    {
        FileNode fileNode = (FileNode)node;

        // A SecurityException from reading the name yields null instead of a name.
        try
        {
            return fileNode.getFile().getName();
        }
        catch (SecurityException e)
        {
            return null;
        }
    }

    // Start loading the children of node.
    public final void loadChildren(Object node)
    {
        // The count is raised before the thread starts, so isLoading is already true when this
        // call returns.
        synchronized(this)
        {
            loadingCount++;
        }

        (new Thread(new LoadTask(this,(FileNode)node))).start();
    }

    public final boolean isLoading()
    {
        if (loadingCount > 0) return true;

        return false;
    }

    public final TreePath getSelectionPath()
    {
        if (selectedNode != null) return new TreePath(selectedNode.getPathNodes());

        return null;
    }

    // helper methods used internally
    protected static File getFile(Object node)
    {
        FileNode fileNode = (FileNode)node;

        return fileNode.getFile();
    }

    private static Object[] getChildren(Object node)
    {
        FileNode fileNode = (FileNode)node;

        return fileNode.getChildren();
    }

    protected final void fireNodesChanged(Object source, Object[] path, int[] childIndexes, Object[] children)
    {
        // Notify the model listeners that a node has changed.
        TreeModelEvent event = null;
        Object[]       listenerList = listeners.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for(int i = listenerList.length - 2;i >= 0;i -= 2)
        {
            if (listenerList[ i ] == TreeModelListener.class)
            {
                // Lazily create the event:
                if (event == null) event = new TreeModelEvent(source,path,childIndexes,children);

                ((TreeModelListener)listenerList[i + 1]).treeNodesChanged(event);
            }
        }
    }

    protected final void fireStructureChanged(Object source, Object[] path, int[] childIndexes, Object[] children)
    {
        // Notify the model listeners that the structure has changed.
        TreeModelEvent event = null;
        Object[]       listenerList = listeners.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for(int i = listenerList.length - 2;i >= 0;i -= 2)
        {
            if (listenerList[ i ] == TreeModelListener.class)
            {
                // Lazily create the event:
                if (event == null) event = new TreeModelEvent(source,path,null,null);

                ((TreeModelListener)listenerList[i + 1]).treeStructureChanged(event);
            }
        }
    }
}
