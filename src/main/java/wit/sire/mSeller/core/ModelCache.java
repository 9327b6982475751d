/*
 * Singleton cache of query results, kept as a flat list plus two indexes: DatedRecord items by id
 * and LinkRecord items by their (source id, target id) pair. replaceModels rebuilds everything for
 * a new query id; applyResponse either merges a non-incremental single-page response for the
 * current query into the cache or replaces the whole cache.
 */
package wit.sire.mSeller.core;

import android.support.v4.util.LongSparseArray;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.common.model.DatedRecord;
import wit.sire.mSeller.common.model.LinkRecord;
import wit.sire.mSeller.common.model.NamedEntity;
import wit.sire.mSeller.common.protocol.response.OrderListResponse;

/**
 * This class acts as a datastore for query results.
 */
public class ModelCache {

	private List<NamedEntity> models;
	private LongSparseArray<DatedRecord> modelsById;
	/**
	 * "-1" before any query; response labels are compared to it ignoring case.
	 */
	private String queryId = "-1";
	private static ModelCache instance = new ModelCache(); // singleton
	private Map<Pair<Long, Long>, LinkRecord> pairIndex; // compound Key index

	/**
	 * Unnamed records get their id as name, e.g. id 42 gets "42"; items of other types stay only
	 * in the list.
	 */
	private void indexModels() {
		for (NamedEntity model : models) {
			if (model instanceof DatedRecord) {
				DatedRecord mObj = (DatedRecord) model;
				if (mObj.getName() == null || mObj.getName().isEmpty())
					mObj.setName(ViewUtils.newBuilder("").append(mObj.getId()).toString());
				modelsById.append(model.getId(), (DatedRecord) model);
			} else if (model instanceof LinkRecord) {
				LinkRecord lRec = (LinkRecord) model;
				pairIndex.put(
						pairKey(lRec.getSourceId(), lRec.getTargetId()), lRec);
			}
		}
	}

	/**
	 * Replaces the old model objects with new ones.
	 */
	public void replaceModels(String qId, List<NamedEntity> models) {
		// Copies the given list, so later changes to the caller's list do not affect the cache,
		// and builds fresh indexes before adopting qId.
		Calendar cal = CalendarFactory.getCalendar();
		cal.setTimeInMillis(GenericMSellerApp.instance.getServerTime());
		this.models = new ArrayList<NamedEntity>();
		this.models.addAll(models);
		new LongSparseArray<DatedRecord>(10);
		modelsById = new LongSparseArray<DatedRecord>(10);
		pairIndex = new HashMap<Pair<Long, Long>, LinkRecord>();
		indexModels();
		queryId = qId;
		long lastUpdate = cal.getTimeInMillis();
	}

	/*
	 * Verifies whether the incoming list replaces the stored list or the new
	 * items must be added into existing list. It verifies the queryId and
	 * whether the response is a replacement. Ex: first item of the first page.
	 */
	public void applyResponse(OrderListResponse response, boolean incremental) {
		// response matches the last query
		if (response.getLabel().equalsIgnoreCase(queryId)) {
			// For the current label, a page count of 0 or 1 merges when not incremental and falls
			// through to a full replace when incremental; any other count leaves the cache
			// untouched. Other labels always replace.
			if (response.getPageCount() == 1 || response.getPageCount() == 0) {
				if (!incremental) {
					Long startTime = response.getStartTime();
					Long endTime = response.getEndTime();
					List<NamedEntity> newItems = response.getItems();
					Pair<Long, Long> timeKey = pairKey(startTime, endTime);
					// The LinkRecord already keyed by the response's (start, end) pair is dropped
					// from both list and index so the new items take its place.
					LinkRecord oldDummy = pairIndex.get(timeKey);
					if (oldDummy != null) {
						models.remove(oldDummy);
						pairIndex.remove(timeKey);
					}
					models.addAll(newItems);
					indexModels();
					return;
				}
			} else {
				// SOMETHING WRONG...
				String errMessage = ViewUtils.newBuilder("Unknown response type ")
						.append(response.getPageCount())
						.append("! parser should have discarded "
								+ " the response!").toString();
				return;
			}
		}
		replaceModels(response.getLabel(), response.getItems());

	}

	private ModelCache() {
	}

	private Pair<Long, Long> pairKey(Long startTime, Long endTime) {
		// android.util.Pair compares both elements with equals, so a freshly built pair finds an
		// existing key.
		return new Pair<Long, Long>(startTime, endTime);
	}

	public static ModelCache getInstance() {
		return instance;
	}

	public List<LinkRecord> getPairModels() {
		// Returns a new list on each call; it is empty when nothing is indexed yet.
		return (pairIndex == null || pairIndex.isEmpty()) ? new LinkedList<LinkRecord>()
				: new LinkedList<LinkRecord>(pairIndex.values());
	}

	public String getQueryId() {
		return queryId;
	}

	public List<NamedEntity> getModels() {
		// Live list, not a copy; null before the first replace.
		return models;
	}
}
