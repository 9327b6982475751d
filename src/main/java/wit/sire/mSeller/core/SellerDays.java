/*
 * Holds one seller's three day reports in fixed slots 0..2 and counts how many slots have ever
 * been filled. setDay writes a slot. The getters dereference the slot directly, so hasDay(index)
 * must be true before calling them.
 */
package wit.sire.mSeller.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import wit.sire.mSeller.common.model.CartSummary;
import wit.sire.mSeller.core.sales.SaleItem;

public final class SellerDays {

    private int count = 0;
    private ArrayList<CartSummary> days = new ArrayList<>();

    static {
        new SimpleDateFormat
            ( GenericMSellerApp.instance.getPropertiesStore().getProperties().getProperty
                    ( "report_date_format", "dd''MM''yyyy" ) , Locale.getDefault() );
    }

    public SellerDays ( long agentId ) {
        // Three null placeholders let setDay call set() on any slot 0..2 without growing the list.
        for ( int i = 0 ; i< 3 ; i++) {
            days.add ( null );
        }
    }

    public long getCountByDate ( String name , int index ) {
        return days.get ( index ).countItems ( name );
    }

    public int getCount () {
        return count;
    }

    public ArrayList<SaleItem> getRecords ( int index , String date ) {
        return days.get ( index ).getItemsByCategory ( date );
    }

    public void setDay ( int index, CartSummary day ) {
        // The count rises only when an empty slot receives a non-null day. For example,
        // setDay(0,a), setDay(0,b), setDay(2,c) leaves count at 2, and setting null never lowers
        // it.
        if ( days.get (index ) == null && day != null ) {
            count ++;
        }
        days.set ( index , day );
    }

    public boolean hasDay ( int index ) {
        // The bounds check runs before get, so any index past 2 returns false instead of failing.
        return days.size() > index && days.get(index) != null;
    }

    public double getAmount ( int index , String category ) {
        // Returns the summed quantities for the category, not the amount total.
        return days.get ( index ).sumOfQuantities(category);
    }

    public double getAmountOnDate ( String date , int index ) {
        return days.get ( index ).sumAmounts(date);
    }

    public long getSalesCount ( int index ) {
        return days.get( index ).getCount();
    }

    public double getTotalUsd ( int index ) {
        return days.get( index ).getTotalAmount();
    }

    public long getCountOnDay ( int index , String category ) {
        return days.get ( index ).countItems ( category );
    }

    public double getTotalCrd ( int index ) {
        return days.get ( index ).getAmount();
    }

    public String getDate ( int index ) {
        return days.get ( index ).getDescription();
    }

    public String getName ( int index ) {
        return days.get ( index ).getCode();
    }

}
