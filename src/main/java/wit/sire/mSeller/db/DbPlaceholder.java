package wit.sire.mSeller.db;

/**
 * Marker type taken by the DbHelper constructor; always passed as null.
 */
class DbPlaceholder {

}
