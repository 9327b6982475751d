/*
 * Keeps up to three CartSummary day reports built from BulkSeriesResponse data, which the getters
 * read by position. Positions 0 and 1 hold the two most recent days, and position 2 holds an older
 * day or a custom range. addDay and addRangedDay choose the position from how many days are
 * already stored. reset empties the list and restores the -1 lastUpdated marker.
 */
package wit.sire.mSeller.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.CartSummary;
import wit.sire.mSeller.common.protocol.response.BulkSeriesResponse;
import wit.sire.mSeller.core.sales.SaleItem;

public final class RecentSalesCache {

    private static RecentSalesCache instance = new RecentSalesCache();

    private long lastUpdated = -1L;
    private ArrayList<CartSummary> days = new ArrayList<>();

    /**
     * Built once at class load from the report_date_format property, so GenericMSellerApp.instance
     * must be set before this class is first used. In the default pattern each doubled quote is a
     * literal apostrophe.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat(
            GenericMSellerApp.instance.getPropertiesStore().getProperties().getProperty ( "report_date_format", "dd''MM''yyyy" ) ,
            Locale.getDefault() );

    private RecentSalesCache() {
    }

    public static RecentSalesCache getInstance () {
        return instance;
    }

    public int getDayCount () {
        return days.size();
    }

    public long getDaySalesCount( int index ) {
        return days.get( index ).getCount();
    }

    public long getCountOnDate ( String name, int index ) {
        return days.get ( index ).countItems ( name );
    }

    public void addDay ( BulkSeriesResponse response , String name ) {
        CartSummary retObj = new CartSummary();
        // MAX_VALUE stays when the date cannot be parsed, so such a day is placed like an older
        // one.
        int index = Integer.MAX_VALUE;
        retObj.setCount ( response.getCount () );
        // The response minimum becomes the amount that getTotalCrd reads, and the maximum becomes
        // the total that getTotalUsd reads.
        retObj.setAmount ( response.getMinimum() );
        retObj.setTotalAmount ( response.getMaximum () );
        retObj.setDescription ( name );
        retObj.setCode ( name );
        if ( response.getLabels() != null ) {
            // The label array sets the item count, and every other parallel array must be at least
            // as long.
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
        if ( ! name.isEmpty ()) {
            try {
                // Day age is whole days of server time since the parsed date, truncated; a date 30
                // hours back gives 108000000 / 86400000 = 1.
                index = (int) ( ( GenericMSellerApp.instance.getServerTime () - dateFormat.parse ( name ).getTime () )/ 86400000L );
            } catch ( ParseException e ) {
                e.printStackTrace ();
            }
            if ( index <= 1 ) {
                // While fewer than two days are stored, the report is appended, so its position
                // follows arrival order rather than its age. After that, it replaces position 0 or
                // 1 according to its age.
                if ( days.size() < 2 ) {
                    days.add ( retObj );
                } else {
                    days.set( index, retObj );
                }
                return;
            } else if ( days.size() == 2 ) {
                days.add ( retObj );
                return;
            }
        } else if ( days.size() == 2 ){
            days.add ( retObj );
            return;
        }
        days.set ( 2, retObj );
    }

    public void addRangedDay ( BulkSeriesResponse response , String id , String caption ) {
        CartSummary retObj = new CartSummary();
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
        }

        // Follows the same position-2 rule as addDay: append as the third entry, or else overwrite
        // it.
        if ( days.size() == 2 ) {
            days.add ( retObj );
        } else {
            days.set ( 2, retObj );
        }
    }

    public ArrayList<SaleItem> getRecordsOfDay ( int index , String category  ) {
        return days.get ( index ).getItemsByCategory ( category );
    }

    public void setLastUpdated ( long stamp ) {
        lastUpdated = stamp;
    }

    public double getTotalUsd ( int index ) {
        return days.get( index ).getTotalAmount();
    }

    public double getUsdOnDate ( String category , int index ) {
        return days.get ( index ).sumAmounts(category);
    }

    public double getUnitsOf ( int index , String category ) {
        return days.get ( index ).sumOfQuantities(category);
    }

    /**
     * Returns -1 until setLastUpdated is called, and again after reset.
     */
    public Long getLastUpdated () {
        return lastUpdated;
    }

    public double getTotalCrd ( int index ) {
        return days.get( index ).getAmount();
    }

    public long getCrdOf ( int index , String category ) {
        // Counts the matching items through countItems rather than summing amounts.
        return days.get ( index ).countItems(category);
    }

    public String getDate ( int index ) {
        return days.get ( index ).getDescription();
    }

    public void reset () {
        lastUpdated = -1L;
        days = new ArrayList<>();
    }

    public String getName( int index ) {
        return days.get ( index ).getCode();
    }

}
