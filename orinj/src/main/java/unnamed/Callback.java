/*
 * No-argument hook; TrackedDialog passes it, as null, to BaseEffect.setListener.
 */
package unnamed;

public interface Callback {
    void invoke();
}
