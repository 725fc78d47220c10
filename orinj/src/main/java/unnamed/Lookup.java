package unnamed;

public interface Lookup {
	public void select(int index);

	public Object get2(int index);
}
