/*
 * Final class with no state, marked Cloneable and Serializable with a fixed serial version.
 */
package app.model.base;

import java.io.Serializable;

public final class Snapshot implements Cloneable, Serializable {

    private static final long serialVersionUID = -7_529_410_654_042_457_626L;
}
