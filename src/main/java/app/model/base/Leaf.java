/*
 * Marker interface with no members, extending Element directly rather than Node.
 */
package app.model.base;

public interface Leaf extends Element {

}
