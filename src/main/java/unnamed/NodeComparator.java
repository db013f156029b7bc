package unnamed;

import multime.MultiME;

/**
 * Orders tree nodes by the text of their data, as TextUtils.normalize gives it.
 */
public class NodeComparator
{
    static
    {
        MultiME.classLoaded("NodeComparator");
    }

    public int compare(TreeNode a, TreeNode b)
    {
        return TextUtils.normalize(String.valueOf(a.data)).compareTo(TextUtils.normalize(String.valueOf(b.data)));
    }

    public static void staticClinitSuperClone()
    {
        MultiME.classLoaded("NodeComparator");
    }

    public static void staticSuperCleaningRoutine()
    {
    }
}
