/*
 * Tree node that holds a data object, a selected flag, a level and a list of children that is
 * created on first insert. sort rebuilds that list by inserting each child at a position found by
 * binary search with a NodeComparator.
 */
package unnamed;

import java.util.Vector;

import multime.MultiME;

public final class TreeNode
{

    public Object data;
    public Vector children;
    public boolean selected;
    public int level;

    public TreeNode(Object obj)
    {
        data = null;
        children = null;
        selected = false;
        level = 0;
        data = obj;
    }

    public final void clearChildren()
    {
        if(children != null)
            children.removeAllElements();
    }

    public final int getChildCount()
    {
        return children != null ? children.size() : 0;
    }

    /**
     * children stays null until the first add or insert, so calling this or removeChild earlier
     * throws.
     */
    public final TreeNode getChild(int i)
    {
        return (TreeNode)children.elementAt(i);
    }

    public final TreeNode addChild(TreeNode treenode)
    {
        if(children == null)
            children = new Vector();
        children.addElement(treenode);
        return treenode;
    }

    public final void insertChild(TreeNode treenode, int i)
    {
        if(children == null)
            children = new Vector();
        children.insertElementAt(treenode, i);
    }

    public final void removeChild(int i)
    {
        children.removeElementAt(i);
    }

    public final int indexOfChild(TreeNode treenode)
    {
        if(children == null)
            return -1;
        int i = getChildCount();
        for(int j = 0; j < i; j++)
            if(getChild(j) == treenode)
                return j;

        return -1;
    }

    // Binary search for the position that keeps the sorted vector in order
    private static int findInsertPosition(Vector vector, TreeNode treenode, NodeComparator nodecomparator)
    {
        // Checks the ends first: a node before the first goes at 0 and a node after the last goes
        // at size. Otherwise the range narrows, moving j to the middle when the middle and k
        // compare with opposite signs or zero. For [1,3,5] and 4, the middle 3 compares greater,
        // so j becomes 1, and the loop returns k = 2, giving [1,3,4,5].
        int i = vector.size();
        if(i == 0)
            return 0;
        int j = 0;
        int k = i - 1;
        int l = nodecomparator.compare(treenode, (TreeNode)vector.elementAt(j));
        int i1 = nodecomparator.compare(treenode, (TreeNode)vector.elementAt(k));
        if(l < 0)
            return 0;
        if(i1 > 0)
            return i;
        do
        {
            int j1 = (j + k) / 2;
            int k1 = nodecomparator.compare(treenode, (TreeNode)vector.elementAt(j1));
            if((k1 <= 0 && i1 >= 0) || (k1 >= 0 && i1 <= 0))
            {
                j = j1;
                l = k1;
            } else
            {
                k = j1;
                i1 = k1;
            }
        } while(k - j > 1);
        return l >= 0 ? k : j;
    }

    /**
     * Insertion sort into a new Vector, which replaces children only once every node is placed.
     */
    public final void sort(NodeComparator nodecomparator)
    {
        Vector vector = new Vector();
        if(children == null)
            return;
        for(int i = 0; i < children.size(); i++)
        {
            TreeNode treenode = (TreeNode)children.elementAt(i);
            int j = findInsertPosition(vector, treenode, nodecomparator);
            vector.insertElementAt(treenode, j);
        }

        children = vector;
    }

    public static void staticClinitSuperClone() {
        MultiME.classLoaded("e");
    }

    public static void staticSuperCleaningRoutine() {
    }

    static {
        MultiME.classLoaded("e");
    }
}
