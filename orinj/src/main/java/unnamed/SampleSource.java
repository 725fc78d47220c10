package unnamed;

import javax.swing.tree.TreeModel;

/**
 * Tree of wave samples shown in the loop builder's sample browser
 */
public interface SampleSource extends TreeModel {
}
