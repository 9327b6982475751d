/*
 * Marker interface that adds no members of its own to Node.
 */
package app.model.base;

public interface Entity extends Node {

}
