/*
 * Marker interface with no members of its own, extending Element.
 */
package app.model.base;

public interface Node extends Element {

}
