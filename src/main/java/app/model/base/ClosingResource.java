/*
 * Marker interface that adds no members of its own to Releasable.
 */
package app.model.base;

public interface ClosingResource extends Releasable {

}
