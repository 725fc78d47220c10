package unnamed;

public interface ParamSink
{
    void apply(int aTicks, int aFlags, int aScanCode, int aModifiers, int aExtended, int aValue);
}
