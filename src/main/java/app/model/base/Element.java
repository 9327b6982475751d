/*
 * Empty marker interface: it declares no methods, so implementing it only adds a shared type.
 */
package app.model.base;

public interface Element {
}
