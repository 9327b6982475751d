/*
 * Holds aggregated results as arrays of ids, labels, counts, sums, names and scores, plus overall
 * amount and weight totals. It has two construction modes. One stores a list of integer pairs and
 * marks the instance as aggregated. The other takes the arrays and totals and marks it not
 * aggregated. merge folds a fetched response's arrays and totals into this one, and clone builds
 * an independent copy through the array constructor.
 */
package wit.sire.mSeller.common.protocol.response;

import android.util.Pair;

import java.util.List;

public class AggregateResponse extends BaseResponse {
	/**
	 * Entries at the same index across ids, labels, counts, sums, names and scores are read
	 * together; clone copies ids.length entries from each of them.
	 */
	private Long[] ids;
	private String[] labels;
	private Long[] counts;

	private Double[] sums;
	
	private String[] names;
	private Double[] scores;
	private Double totalAmount;
	private Double totalWeight;

	/**
	 * Set only by the pairs constructor; the array constructor leaves it null, and so does clone.
	 */
	private List<Pair<Integer, Integer>> pairs;	
	/**
	 * True only for instances built from pairs; merge never changes it.
	 */
	private boolean aggregated;

	public AggregateResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, 
			Integer errorSubcode, List<Pair<Integer, Integer>> pairs) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);
		this.pairs = pairs;
		aggregated = true;
	}

	/**
	 * Updates this instance in place, with the fetched response unchanged. Both totals are unboxed
	 * before adding, so they must be non-null on both sides. For example, totalAmount 10.0 merged
	 * with 2.5 becomes 12.5. pairs and aggregated are left as they were.
	 */
	public void merge(AggregateResponse fetchedResponse) {
		ids = wit.sire.mSeller.utils.ViewUtils.concatArrays(ids, fetchedResponse.ids);
		sums = wit.sire.mSeller.utils.ViewUtils.concatArrays(sums, fetchedResponse.sums);
		names = wit.sire.mSeller.utils.ViewUtils.concatArrays(names, fetchedResponse.names);
		scores = wit.sire.mSeller.utils.ViewUtils.concatArrays(scores, fetchedResponse.scores);
		totalAmount = (totalAmount + fetchedResponse.totalAmount);
		totalWeight = (totalWeight + fetchedResponse.totalWeight);
		labels = wit.sire.mSeller.utils.ViewUtils.concatArrays(labels, fetchedResponse.labels);
		counts = wit.sire.mSeller.utils.ViewUtils.concatArrays(counts, fetchedResponse.counts);
	}// merge

	public AggregateResponse(Integer resultCode, Long requestId, 
			Long timestamp, Integer errorCode, 
			Integer errorSubcode,  
			Long[] ids, String[] labels, Long[] counts, 
			String[] names, Double[] sums, Double[] scores,
			Double totalAmount, Double totalWeight) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);		
		this.ids = ids;
		this.labels = labels;
		this.counts = counts;

		this.sums = sums;	
		this.names = names;
		this.scores = scores;
		this.totalAmount = totalAmount;
		this.totalWeight = totalWeight;
		
		aggregated = false;
	}

	public List<Pair<Integer, Integer>> getPairs() {
		return pairs;
	}

	/**
	 * Copies each array into a new array of ids.length entries. Each of the other five arrays must
	 * hold at least that many, or System.arraycopy throws IndexOutOfBoundsException. Because the
	 * copy goes through the array constructor, the result has aggregated false and no pairs. It
	 * does not call super.clone, so Cloneable is not needed.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		int length = ids.length;
		Long[] ids_ = new Long[length];
		System.arraycopy(ids, 0, ids_, 0, length);

		Double[] sums_ = new Double[length];
		System.arraycopy(sums, 0, sums_, 0, length);

		String[] names_ = new String[length];
		System.arraycopy(names, 0, names_, 0, length);

		Double[] scores_ = new Double[length];
		System.arraycopy(scores, 0, scores_, 0, length);
		
		Double totalAmount_ = new Double(totalAmount);
		Double totalWeight_ = new Double(totalWeight);

		String[] labels_ = new String[length];
		System.arraycopy(labels, 0, labels_, 0, length);

		Long[] counts_ = new Long[length];
		System.arraycopy(counts, 0, counts_, 0, length);

		return new AggregateResponse(resultCode, requestId, timestamp, 
				getErrorCode(),	getErrorSubcode(),
				ids_, labels_, counts_, names_, sums_, 
				scores_, totalAmount_, totalWeight_);
	}

	public Double[] getScores() {
		return scores;
	}

	public Double[] getSums() {
		return sums;
	}

	public Long[] getIds() {
		return ids;
	}

	public String[] getLabels() {
		return labels;
	}

	public Long[] getCounts() {
		return counts;
	}

	public boolean isAggregated() {
		return aggregated;
	}

}
