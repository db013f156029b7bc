package unnamed;

import multime.MultiME;

/**
 * Orders tree nodes by the text of their data, as TimeFormatter.normalize gives it.
 */
public class NodeComparator
{
    static
    {
        MultiME.classLoaded("NodeComparator");
    }

    public int compare(TreeNode a, TreeNode b)
    {
        return TimeFormatter.normalize(String.valueOf(a.data)).compareTo(TimeFormatter.normalize(String.valueOf(b.data)));
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("NodeComparator");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
