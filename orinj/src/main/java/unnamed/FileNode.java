package unnamed;

import java.io.File;

// A file or directory of the sample tree; the children of a directory are read when first asked for (and by each load), sorted by name
public final class FileNode
{
    private SampleTreeModel model;
    private FileNode parent;
    private File file;
    private Object[] children;

    // the root node
    public FileNode(SampleTreeModel model, File file)
    {
        this(model, null, file);
    }

    // a node below the given parent
    public FileNode(SampleTreeModel model, FileNode parent, File file)
    {
        this.model = model;
        this.parent = parent;
        this.file = file;
        this.children = null;
    }

    public final File getFile()
    {
        return file;
    }

    public final boolean isLeaf()
    {
        return !file.isDirectory();
    }

    // Reads the children on the first call
    public final synchronized Object[] getChildren()
    {
        if (children != null) return children;

        return load();
    }

    // Reads the children (again, when the sample browser reloads)
    public final synchronized Object[] load()
    {
        String[] names = null;

        try
        {
            names = file.list();
        }
        catch (SecurityException e)
        {
        }

        if (names == null)
        {
            children = SampleTreeModel.emptyNodes;
            return children;
        }

        synchronized(SampleTreeModel.comparator)
        {
            SampleTreeModel.comparator.sort(names);
        }

        FileNode[] nodes = new FileNode[names.length];

        for(int i = 0;i < names.length;++i)
        {
            nodes[i] = new FileNode(model, this, new File(file, names[i]));
        }

        children = nodes;
        return children;
    }

    // The nodes from the root down to this node, for a TreePath
    public final Object[] getPathNodes()
    {
        int depth = 0;

        for(FileNode node = this;node != null;node = node.parent)
        {
            depth++;
        }

        Object[] path = new Object[depth];

        for(FileNode node = this;node != null;node = node.parent)
        {
            path[--depth] = node;
        }

        return path;
    }

    public final String toString()
    {
        return file.getName();
    }
}
