/*
 * Holds one in-memory snapshot of agent items built from ItemListResponse messages, reached
 * through the single instance. applyResponse rebuilds the whole snapshot when the response label
 * differs from the stored responseType, and merges into it when the label matches. Both paths
 * re-sort items and run indexItems, so the sub-agent and linked-record indexes follow the list.
 * The indexes are created only by a full rebuild, so a merge or any lookup needs one to have
 * happened first. isFresh ties validity to the time of the last full rebuild.
 */
package wit.sire.mSeller.core;

import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.common.model.LinkedRecord;
import wit.sire.mSeller.common.model.NamedRecord;
import wit.sire.mSeller.common.model.SubAgentInfo;
import wit.sire.mSeller.common.protocol.response.ItemListResponse;

public final class AgentCache {

    private static AgentCache instance = new AgentCache();

    private List<NamedRecord> items;
    private LongSparseArray<NamedRecord> subAgentsById;
    private Map<Pair<Long,Long>,LinkedRecord> recordsByKey;
    private long lastLoad = 0L;
    /**
     * "-1" marks that no full load has happened. While it holds, isFresh is false and any response
     * with a different label rebuilds the snapshot.
     */
    private String responseType = "-1";

    private Pair<Long,Long> makeKey( Long k , Long v) {
        return new Pair<> ( k , v );
    }

    public void applyResponse ( ItemListResponse response ) {
        // The label comparison ignores case, so a response labelled "ABC" merges into a snapshot
        // loaded as "abc".
        if ( response.getLabel().equalsIgnoreCase ( responseType ) ) {
            Long startDate, endDate;
            // Only counts 0 and 1 take the merge path; any other count leaves the cache untouched.
            switch ( response.getCount() ) {
                case 1:
                case 0:
                    startDate = response.getStartTime();
                    endDate = response.getEndTime();
                    List<NamedRecord> records = response.getItems();
                    // The (start, end) pair is looked up in the same key space that indexItems
                    // fills with (originalId, parentId). A hit is dropped from both the list and
                    // the map before the new records are added.
                    Pair<Long,Long> key = makeKey(startDate,endDate);
                    LinkedRecord scheduleInfo = recordsByKey.get(key);
                    if ( scheduleInfo != null ) {
                        items.remove( scheduleInfo );
                        recordsByKey.remove(key);
                    }

                    items.addAll ( records );
                    Collections.sort( items );
                    // Re-indexing walks the whole sorted list again rather than only the added
                    // records.
                    indexItems();

                    break;
                default:
                    new StringBuilder("Unknown response type ").append(response.getCount()).append("! parser should have discarded ").append(" the response!").toString();
            }
        } else {
            String label = response.getLabel();
            List<NamedRecord> response1 = response.getItems();
            Calendar calendar = CalendarFactory.create();
            // lastLoad is taken from server time through a calendar, not from the device clock.
            calendar.setTimeInMillis( GenericMSellerApp.instance.getServerTime() );
            items = new ArrayList<>();
            items.addAll ( response1 );
            subAgentsById = new LongSparseArray<> ( 10 );
            recordsByKey = new HashMap<>();
            indexItems();
            // responseType is set only after indexing, so later responses with this label take the
            // merge branch.
            responseType = label;
            Collections.sort( items );

            lastLoad = calendar.getTimeInMillis();
        }
    }

    private void indexItems() {
        for ( NamedRecord item : items ) {
            if ( item instanceof SubAgentInfo ) {
                SubAgentInfo subAgentInfo = (SubAgentInfo) item;
                if ( subAgentInfo.getName() == null ||
                        subAgentInfo.getName().isEmpty() )
                    subAgentInfo.setLabel( new StringBuilder("").append(subAgentInfo.getId()).toString());
                subAgentsById.append( item.getId() , item );
            } else if ( item instanceof LinkedRecord ) {
                LinkedRecord scheduleInfo = (LinkedRecord) item;
                recordsByKey.put( makeKey(scheduleInfo.getOriginalId(),scheduleInfo.getParentId()), scheduleInfo );
            }
        }
    }

    private AgentCache() {
    }

    public static AgentCache getInstance() {
        return instance;
    }

    public List<LinkedRecord> getRecords() {
        // Returns a new LinkedList of the map values, or an empty one when nothing is indexed, so
        // callers can modify it without touching the map.
        return recordsByKey == null || recordsByKey.isEmpty() ? new LinkedList<>() : new LinkedList<>(recordsByKey.values());
    }

    public NamedRecord getSubAgent( long id ) {
        return subAgentsById.get ( id );
    }

    public String getResponseType () {
        return responseType;
    }

    public List<NamedRecord> getItems () {
        return items;
    }

    public void resetType () {
        this.responseType="-1";
    }

    public boolean isFresh () {
        // Fresh means less than 5 * 60 * 1000 = 300000 ms between now and lastLoad in either
        // direction, plus a recorded full load. A gap of exactly 300000 ms is already stale.
        return Math.abs(System.currentTimeMillis() - lastLoad) < 5 * 60 * 1000L && ! responseType.equalsIgnoreCase("-1");
    }

}
