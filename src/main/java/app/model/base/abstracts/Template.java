/*
 * Abstract class with no members, so it can only serve as a base class.
 */
package app.model.base.abstracts;

public abstract class Template {

}
