/*
 * Receives the track and effect indices of changed values, plus whether to record undo.
 */
package unnamed;

public interface ParameterListener {
    void onValuesChanged(int track, int effect, boolean createUndo);
}
