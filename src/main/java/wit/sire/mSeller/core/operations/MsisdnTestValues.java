/*
 * Declares an operation handler subclass that adds no members.
 */
package wit.sire.mSeller.core.operations;

public class MsisdnTestValues extends OperationHandler {
}
