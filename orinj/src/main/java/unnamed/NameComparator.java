package unnamed;

// Simple implementation to order file names
final class NameComparator extends MergeSorter
{
    public final int compare(int index1, int index2)
    {
        return ((String)items[index1]).compareTo((String)items[index2]);
    }
}
