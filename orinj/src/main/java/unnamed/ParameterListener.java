package unnamed;

public interface ParameterListener {
    void onValuesChanged(int first, int second, boolean flag);
}
