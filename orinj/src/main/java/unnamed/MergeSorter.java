/*
 * Sorts an Object array in place with a recursive top-down merge sort, using an index-based
 * comparison supplied by a subclass. sort puts the array and a scratch buffer of the same length
 * into fields only for the call. Arrays that are null or have fewer than two entries are left
 * alone.
 */
package unnamed;

public abstract class MergeSorter {
	
	protected Object[] items;
	private Object[] buffer;
	
	public final void sort(Object[] items) {
		if(items != null && items.length > 1) {
			int len = items.length;
			buffer = new Object[len];
			this.items =items;
			mergeRange(0,len-1);
			buffer = null;
			this.items = null;
		}
	}
	/**
	 * Called only during sort; both indices point into items. It must return a negative value when
	 * items[i1] should come first.
	 */
	public abstract int compare(int i1, int i2);
	private void mergeRange(int s, int e) {
		if(s != e) {
			int mid = (s+e)/2;
			mergeRange(s,mid); //sort the first half
			mergeRange(mid+1,e); //sort the second half
			//merge
			int b = s;
			int a = s;
			int c = mid+1;
			while(a <= mid && c <= e) {
				// The right-half element is taken only when it is strictly smaller, so equal items
				// keep their original order and the sort is stable.
				if(compare(c,a) < 0)
					buffer[b++] = items[c++];
				else
					buffer[b++] = items[a++];
			}
			if(a <= mid)
				while(a <= mid)
					buffer[b++] = items[a++];
			else
				while(c <= e)
					buffer[b++] = items[c++];
			for(int i = s;i <= e;i++) {
				items[i] = buffer[i];
			}
		}
	}
	
}
