/*
 * Holds the sales reports shown per day, plus a SellerDays for each seller id, created on demand.
 * Up to three RecordList entries sit in a SparseArray under keys 0, 1 and 2. addDay and
 * addRangedDay fill the day keys from SeriesResponse data. addSellerSales and addSellerSalesRange
 * then add SoldProduct entries into those RecordLists, so a day must be added before its seller
 * sales. addSellerDay and addSellerRangedDay build CartSummary reports inside the matching
 * SellerDays. Keys follow day age: 0 and 1 for the two most recent days, 2 for anything older or a
 * custom range. clear drops only the day reports; per-seller data stays.
 */
package wit.sire.mSeller.core;

import android.support.v4.util.LongSparseArray;
import android.util.SparseArray;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.CartSummary;
import wit.sire.mSeller.common.model.RecordList;
import wit.sire.mSeller.common.model.SoldProduct;
import wit.sire.mSeller.common.protocol.response.AggregateResponse;
import wit.sire.mSeller.common.protocol.response.BulkSeriesResponse;
import wit.sire.mSeller.common.protocol.response.SeriesResponse;
import wit.sire.mSeller.core.sales.SaleItem;

public final class SalesStore {

    private static SalesStore instance = new SalesStore();

    /**
     * Keys are day slots 0..2, not list positions, and size() counts only the filled keys.
     */
    private SparseArray<RecordList> daysByIndex;

    /**
     * Maps each seller id to its SellerDays; entries are filled lazily by getOrCreateSeller and
     * getSeller.
     */
    private LongSparseArray<SellerDays> sellerSalesById;

    private static final DateFormat dateFormat = new SimpleDateFormat(
            GenericMSellerApp.instance.getPropertiesStore().getProperties().getProperty ( "report_date_format", "dd''MM''yyyy" ) ,
            Locale.getDefault() );

    private SalesStore() {
        daysByIndex = new SparseArray<> ();
        sellerSalesById = new LongSparseArray<> ( 10 );
    }

    /**
     * Returns whole days between server time and the parsed date, truncated toward zero, so 2.5
     * days gives 2. A parse failure returns 0, so an unreadable date counts as today.
     */
    private int daysSince( String date ) {
        int index = 0;
        try {
            index = (int) (
                    ( ( GenericMSellerApp.instance.getServerTime () - dateFormat.parse ( date ).getTime () )
                            / 86400000L ) );
        } catch ( ParseException e ) {
            e.printStackTrace ();
        }
        return index;
    }

    public void addDay ( SeriesResponse response , String name ) {
        RecordList retObj = new RecordList();
        int index = Integer.MAX_VALUE;
        retObj.setCount ( response.getCount () );
        // The minimum goes to amount and the maximum to totalAmount, the same mapping the seller
        // reports use.
        retObj.setAmount ( response.getMinimum() );
        retObj.setTotalAmount ( response.getMaximum () );
        String message = "Count " + response.getCount ();
        new StringBuilder ( "Units ").append(response.getMinimum()).toString();
        retObj.setCode(name);
        retObj.setDescription ( name );
        if ( response.getLabels() != null ) {
            int labelLength = response.getLabels ().length;
            // The parallel arrays from the response are read at the same i, and the labels array
            // sets the length.
            for ( int i = 0 ; i < labelLength ; i++ ) {
                SaleItem item = new SaleItem (
                        response.getNames () [i] ,
                        response.getCodes () [i] ,
                        response.getLabels () [i] ,
                        response.getMinValues () [i] ,
                        response.getMaxValues () [i] ,
                        response.getIds () [i] ,
                        response.getAverages () [i] ,
                        response.getTotals () [i]
                );
                retObj.addItem ( item );
            }
            new StringBuilder("DayTotal of Sales in UTT: ").append(retObj.getAmount()).toString();
            new StringBuilder("Day number of sales Count: ").append(retObj.getCount()).toString();
        }
        if ( ! name.isEmpty () ) try {
            index = (int) ( ( GenericMSellerApp.instance.getServerTime () - dateFormat.parse ( name ).getTime () )/ 86400000L );
            // Ages above 2 collapse to key 2; for example, a day 5 days back goes to key 2 and
            // leaves keys 0 and 1 untouched.
            index = ( index <= 2 ) ? index : 2;
            String msg = "Replaced a day ! " + index;
            // SparseArray.append falls back to put when the key is not above all the others, so a
            // day already stored under this key is replaced.
            daysByIndex.append ( index , retObj );
        } catch ( ParseException e ) {
            e.printStackTrace ();
            // An unparseable date, like an empty name below, goes to key 2 as an older day would.
            daysByIndex.append ( 2 , retObj );
        } else {
            daysByIndex.append(2,retObj);
        }
    }

    private SellerDays getOrCreateSeller( long id ) {
        // Looks up, creates if missing, then looks up again, so the returned SellerDays is the one
        // stored in the map.
        if ( sellerSalesById.get ( id ) == null ) {
            sellerSalesById.append ( id , new SellerDays(id) );
        }
        return sellerSalesById.get ( id );
    }

    public static SalesStore getInstance () {
        return instance;
    }

    public int getDayCount () {
        return daysByIndex.size();
    }

    public long getDaySalesCount( int index ) {
        return daysByIndex.get( index ).getCount();
    }

    public long getCountOnDate ( String name, int index ) {
        return daysByIndex.get ( index ).countItems ( name );
    }

    public RecordList getDayReport ( int index ) {
        // Returns null when nothing is stored under index. The other day getters dereference the
        // result directly, so they need the key to be filled.
        return daysByIndex.get( index );
    }

    public SoldProduct getSellerEntry ( int index , long id ) {
        return daysByIndex.get(index).findById(id);
    }

    /**
     * Performs the same lazy creation as getOrCreateSeller, so even a lookup for an unknown id
     * leaves an empty SellerDays in the map.
     */
    public SellerDays getSeller ( long id ) {
        if ( sellerSalesById.get ( id ) == null ) {
            sellerSalesById.append ( id , new SellerDays(id) );
        }
        return sellerSalesById.get ( id );
    }

    public void addRangedDay ( SeriesResponse response , String id , String caption ) {
        RecordList retObj = new RecordList();
        if ( id != null ) {
            retObj.setCode ( id );
        } else {
            retObj.setCode ( "" );
        }
        if ( caption != null ) {
            retObj.setDescription ( caption );
        } else {
            retObj.setDescription ( "" );
        }

        retObj.setCount ( response.getCount () );
        retObj.setAmount ( response.getMinimum() );
        retObj.setTotalAmount ( response.getMaximum () );
        if ( response.getLabels() != null ) {
            for ( int i = 0 ; i < response.getLabels().length ; i++ ) {
                SaleItem item = new SaleItem (
                        response.getNames () [i] ,
                        response.getCodes () [i] ,
                        response.getLabels () [i] ,
                        response.getMinValues () [i] ,
                        response.getMaxValues () [i] ,
                        response.getIds () [i] ,
                        response.getAverages () [i] ,
                        response.getTotals () [i]
                );
                retObj.addItem ( item );
            }
            new StringBuilder("DayTotal of Sales in UTT: ").append(retObj.getAmount()).toString();
            new StringBuilder("Day number of sales Count: ").append(retObj.getCount()).toString();
        }

        daysByIndex.size();
        // A range always occupies key 2, replacing any older day stored there.
        daysByIndex.append(2, retObj);
    }

    public ArrayList<SaleItem> getRecordsOfDay ( int index , String category ) {
        return daysByIndex.get ( index ).getItemsByCategory ( category );
    }

    public double getUsdOnDate ( String category , int index ) {
        return daysByIndex.get ( index ).sumAmounts(category);
    }

    public ArrayList<SoldProduct> getSellerEntries ( int index ) {
        return daysByIndex.get ( index ).getItems();
    }

    public double getUnitsOf ( int index , String category ) {
        return daysByIndex.get ( index ).sumOfQuantities(category);
    }

    public long getCrdOf ( int index , String category ) {
        return daysByIndex.get ( index ).countItems(category);
    }

    public String getDate ( int index ) {
        return daysByIndex.get ( index ).getDescription();
    }

    public void clear () {
        // Seller data in sellerSalesById is kept.
        daysByIndex = new SparseArray<>();
    }

    public String getName ( int index ) {
        return daysByIndex.get ( index ).getCode();
    }

    public boolean hasDay ( int index ) {
        // Checks the key after index, so hasDay(0) is true when key 1 holds a report.
        return daysByIndex.get ( index + 1 ) != null;
    }

    /**
     * daysSince is not capped, so the day age is clamped to 0 to 2, the only slots that
     * SellerDays.setDay accepts.
     */
    public void addSellerDay( BulkSeriesResponse response , long id , String date ) {
        SellerDays sellerDays = getOrCreateSeller(id);
        CartSummary retObj = new CartSummary();
        int index = Math.max ( 0 , Math.min ( 2 , daysSince(date) ) );
        retObj.setCount ( response.getCount () );
        retObj.setAmount ( response.getMinimum() );
        retObj.setTotalAmount ( response.getMaximum () );
        retObj.setDescription ( date );
        retObj.setCode ( date );
        if ( response.getLabels() != null ) {
            for ( int i = 0 ; i < response.getLabels().length ; i++ ) {
                SaleItem item = new SaleItem (
                        response.getNames () [i] ,
                        response.getCodes () [i] ,
                        response.getLabels () [i] ,
                        response.getMinValues () [i] ,
                        response.getMaxValues () [i] ,
                        response.getIds () [i] ,
                        response.getAverages () [i] ,
                        response.getTotals () [i]
                );
                retObj.addItem ( item );
            }
        }
        // setDay counts a slot only the first time it is filled, so a repeated date replaces the
        // report without changing the seller's count.
        sellerDays.setDay ( index , retObj );
    }

    public void addSellerRangedDay ( BulkSeriesResponse response , long id , String caption, String code ) {
        SellerDays sellerDays = getOrCreateSeller(id);
        CartSummary retObj = new CartSummary();
        retObj.setCount ( response.getCount () );
        retObj.setAmount ( response.getMinimum() );
        retObj.setTotalAmount ( response.getMaximum () );
        retObj.setDescription ( caption );
        retObj.setCode ( code );
        if ( response.getLabels() != null ) {
            for ( int i = 0 ; i < response.getLabels().length ; i++ ) {
                SaleItem item = new SaleItem (
                        response.getNames () [i] ,
                        response.getCodes () [i] ,
                        response.getLabels () [i] ,
                        response.getMinValues () [i] ,
                        response.getMaxValues () [i] ,
                        response.getIds () [i] ,
                        response.getAverages () [i] ,
                        response.getTotals () [i]
                );
                retObj.addItem ( item );
            }
        }
        // A seller range always uses slot 2, with the caption as description and the code kept
        // separately.
        sellerDays.setDay ( 2 , retObj );
    }


    /**
     * Entries go to the day under the day age capped at 2, as addDay stores it. That key must already hold a RecordList
     * from addDay; otherwise get() returns null and add() throws.
     */
    public void addSellerSales ( AggregateResponse response , String date ) {
        int i = 0;
        if ( response.getIds() != null ) {
            int index = Math.min ( 2 , daysSince(date) );
            for ( long id : response.getIds() ) {
                // i advances with each id, so labels, counts, scores and sums are read at the same
                // position as the id.
                SoldProduct entry = new SoldProduct(id,response.getLabels()[i],response.getCounts()[i],
                        response.getScores()[i],response.getSums()[i]);
                i++;
                daysByIndex.get(index).add(entry);
            }
            // Sorting once after all entries are added keeps the day's list ordered for
            // getSellerEntries.
            daysByIndex.get(index).sort();
        }
    }

    public void addSellerSalesRange ( AggregateResponse response , String from , String to ) {
        int i = 0;
        if ( response.getIds() != null && response.getIds().length > 0 ) {
            // Key 2 is cleared only when the response carries ids, so an empty response keeps the
            // previous range entries. Key 2 must already hold a report from addRangedDay.
            daysByIndex.get(2).clear();
            String msg = "Seller IDS? \n" + response.getIds().toString ();
            for (long mId : response.getIds()) {
                SoldProduct entry = new SoldProduct(mId,response.getLabels()[i],response.getCounts()[i],
                        response.getScores()[i],response.getSums()[i]);
                i++;
                daysByIndex.get(2).add(entry);
            }
            daysByIndex.get(2).sort();
        }
    }

}
