/*
 * Takes play and record buffer counts, buffer sizes and line buffer sizes together.
 */
package unnamed;

public interface ParamSink
{
    void apply(int aPlayBufferCount, int aPlayBufferSize, int aRecordBufferCount, int aRecordBufferSize, int aPlayLineBufferSize, int aRecordLineBufferSize);
}
