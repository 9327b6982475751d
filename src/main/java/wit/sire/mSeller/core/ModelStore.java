/*
 * Singleton store of query results for BaseEntity items: ProductDetails indexed by id,
 * LinkedProduct indexed by (first id, second id), and the list kept in natural sort order. It
 * stamps server time at each load or replace so isFresh can report whether the data is under two
 * minutes old. loadItems fills the list and id index from plain product details; replaceModels and
 * applyResponse handle query responses the same way ModelCache does.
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

import wit.sire.mSeller.utils.ViewUtils;
import wit.sire.mSeller.utils.CalendarFactory;
import wit.sire.mSeller.common.model.BaseEntity;
import wit.sire.mSeller.common.model.LinkedProduct;
import wit.sire.mSeller.common.model.ProductDetails;
import wit.sire.mSeller.common.protocol.response.CartListResponse;

/**
 * This class acts as a datastore for query results.
 */
public final class ModelStore {

	private List<BaseEntity> models;
	private LongSparseArray<ProductDetails> itemsById;
	/**
	 * Server time in ms of the last load or replace; 0 keeps isFresh false until data arrives.
	 */
	private long lastUpdate = 0; // initialize never updated.
	private String queryId = "-1";
	private static ModelStore instance = new ModelStore(); // singleton
	private Map<Pair<Long, Long>, LinkedProduct> pairIndex; // compound Key index

	private void indexModels() {
		for (BaseEntity model : models) {
			if (model instanceof ProductDetails) {
				ProductDetails mObj = (ProductDetails) model;
				if (mObj.getName() == null || mObj.getName().isEmpty())
					mObj.setName(ViewUtils.newBuilder("").append(mObj.getId()).toString());
				itemsById.append(model.getId(), (ProductDetails) model);
			} else if (model instanceof LinkedProduct) {
				LinkedProduct prObj = (LinkedProduct) model;
				pairIndex.put(pairKey(prObj.getFirstId(), prObj.getSecondId()),
						prObj);
			}
		}
	}

	/**
	 * Casts every item to ProductDetails for the id index, does not fill in names, and leaves
	 * pairIndex and queryId as they were.
	 */
	public void loadItems(List<ProductDetails> modelList) {
		Calendar cal = CalendarFactory.getCalendar();
		cal.setTimeInMillis(GenericMSellerApp.instance.getServerTime());
		models = new ArrayList<BaseEntity>();
		models.addAll(modelList);
		new LongSparseArray<ProductDetails>(10);
		itemsById = new LongSparseArray<ProductDetails>(10);
		for (BaseEntity model : models) {
			itemsById.append(model.getId(), (ProductDetails) model);
		}
		Collections.sort(models); // sort the sucker
		lastUpdate = cal.getTimeInMillis();
	}

	/**
	 * Replaces the old model objects with new ones.
	 */
	public void replaceModels(String qId, List<BaseEntity> modelList) {
		// Same flow as ModelCache.replaceModels, plus sorting by natural order and stamping
		// lastUpdate with server time.
		Calendar cal = CalendarFactory.getCalendar();
		cal.setTimeInMillis(GenericMSellerApp.instance.getServerTime());
		models = new ArrayList<BaseEntity>();
		models.addAll(modelList);
		new LongSparseArray<ProductDetails>(10);
		itemsById = new LongSparseArray<ProductDetails>(10);
		pairIndex = new HashMap<Pair<Long, Long>, LinkedProduct>();
		indexModels();
		queryId = qId;
		Collections.sort(models);
		lastUpdate = cal.getTimeInMillis();
	}

	/*
	 * Verifies whether the incoming list replaces the stored list or the new
	 * items must be added into existing list. It verifies the queryId and
	 * whether the response is a replacement. Ex: first item of the first page.
	 */
	public void applyResponse(CartListResponse response, boolean incremental) {
		// response matches the last query
		if (response.getLabel().equalsIgnoreCase(queryId)) {
			// For the current label, a page count of 0 or 1 merges when not incremental and
			// replaces when incremental; other counts leave the store as it is. Other labels
			// replace.
			if (response.getPageCount() == 1 || response.getPageCount() == 0) {
				if (!incremental) {
					Long startTime = response.getStartTime();
					Long endTime = response.getEndTime();
					List<BaseEntity> newItems = response.getItems();
					Pair<Long, Long> timeKey = pairKey(startTime, endTime);
					// The LinkedProduct keyed by the response's (start, end) pair is removed so
					// the new items take its place.
					LinkedProduct oldDummy = pairIndex.get(timeKey);
					if (oldDummy != null) {
						models.remove(oldDummy);
						pairIndex.remove(timeKey);
					}
					models.addAll(newItems);
					// Re-sorts before re-indexing; the merge leaves lastUpdate alone, so freshness
					// still dates from the last full load.
					Collections.sort(models);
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

	private ModelStore() {
	}

	private Pair<Long, Long> pairKey(Long startTime, Long endTime) {
		return new Pair<Long, Long>(startTime, endTime);
	}

	public static ModelStore getInstance() {
		return instance;
	}

	public List<LinkedProduct> getPairModels() {
		return (pairIndex == null || pairIndex.isEmpty()) ? new LinkedList<LinkedProduct>()
				: new LinkedList<LinkedProduct>(pairIndex.values());
	}

	public ProductDetails getItem(long itemId) {
		// LongSparseArray returns null for an unknown id, which the instanceof check turns into a
		// null result.
		BaseEntity item = itemsById.get(itemId);
		return item instanceof ProductDetails ? (ProductDetails) item : null;
	}

	public void putItem(ProductDetails item) {
		// Updates the id index only; the item is not added to the model list.
		itemsById.put(item.getId(), item);
	}

	public void setLastUpdate(long lastUpdate) {
		this.lastUpdate = lastUpdate;
	}

	public String getQueryId() {
		return queryId;
	}

	public List<BaseEntity> getModels() {
		return models;
	}

	public boolean isFresh() {
		// Fresh when now and lastUpdate differ by under 120000 ms in either direction, e.g. a
		// stamp 90 s old is fresh and 150 s old is not; device time is compared with server time.
		return Math.abs(System.currentTimeMillis() - lastUpdate) < 120000L
				&& models != null;
	}
}
