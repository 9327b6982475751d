/*
 * Caches the product list together with an id index. load replaces both wholesale and stamps them
 * with server time for isFresh. Lookups and putEntry need load to have run first, because the list
 * and the index start null.
 */
package wit.sire.mSeller.core;

import android.support.v4.util.LongSparseArray;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.common.model.ProductDetails;

public final class EntryCache {

    private static EntryCache instance = new EntryCache();

    private List<ProductDetails> entries;
    private LongSparseArray<ProductDetails> entriesById;
    private long lastLoad = 0L;

    public void load( List<ProductDetails> response ) {
        Calendar calendar = CalendarFactory.create();
        calendar.setTimeInMillis( GenericMSellerApp.instance.getServerTime() );
        entries = new ArrayList<>();
        // Copies into a new list so that sorting does not reorder the caller's list.
        entries.addAll ( response );
        entriesById = new LongSparseArray<> ( 10 );
        for ( ProductDetails details : entries ) {
            entriesById.append ( details.getId() , details );
        }
        Collections.sort( entries );
        lastLoad = calendar.getTimeInMillis();
    }

    private EntryCache() {
    }

    public static EntryCache getInstance() {
        return instance;
    }

    public ProductDetails getEntryById( long id ) {
        return entriesById.get ( id );
    }

    public void putEntry( ProductDetails entry ) {
        // Updates only the id index; getEntries still returns the list from the last load.
        entriesById.put ( entry.getId() , entry );
    }

    public List<ProductDetails> getEntries() {
        return entries;
    }

    public void setLastLoad ( long value ) {
        lastLoad = value;
    }

    public boolean isFresh () {
        // Fresh means within 120000 ms (two minutes) of lastLoad and loaded at least once; calling
        // setLastLoad(0) would make the cache stale.
        return Math.abs(System.currentTimeMillis() - lastLoad) < 120000L && entries != null;
    }

}
