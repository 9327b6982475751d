/*
 * Deprecated marker interface with no members, used only to tag implementing types.
 */
package app.model.base.obsolete;

@Deprecated
public interface ObsoleteMarker {

}
