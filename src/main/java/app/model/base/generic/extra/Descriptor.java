/*
 * Marker interface in a nested package that adds nothing beyond Node.
 */
package app.model.base.generic.extra;

import app.model.base.Node;

public interface Descriptor extends Node {

}
