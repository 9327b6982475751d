/*
 * Generic interface with a type parameter T and no declared methods.
 */
package app.model.base.generic;

public interface Mapper<T> {

}
