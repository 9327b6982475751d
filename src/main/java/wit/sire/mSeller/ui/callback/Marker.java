/*
 * Declares an empty interface; implementing it adds no methods or behavior.
 */
package wit.sire.mSeller.ui.callback;

public interface Marker {
}
