/*
 * Marker interface whose only inherited operation is the close method of Closeable.
 */
package app.model.base;

import java.io.Closeable;

public interface Releasable extends Closeable {

}
