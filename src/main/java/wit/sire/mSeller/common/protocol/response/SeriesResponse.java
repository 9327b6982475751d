/*
 * Carries a series result as arrays of names, codes, ids, labels, per-entry minimum and maximum
 * values, averages and totals, plus one overall minimum, maximum and count. All are set in the
 * constructor and exposed by getters. The arrays are shared by reference with the caller.
 */
package wit.sire.mSeller.common.protocol.response;

public class SeriesResponse extends BaseResponse{
	private String[] names;
	private String[] codes;
	private Double[] minValues;
	private Double[] maxValues;
	private Long[] ids;
	private String[] labels;
	private Double[] averages;
	private Double[] totals;
	
	/**
	 * Stored as passed and never derived from the per-entry arrays. For example, a minimum of 2.0
	 * is returned even if minValues holds 1.0.
	 */
	private Double minimum;
	private Double maximum;
	private Long count;
	
	/**
	 * Unlike BulkSeriesResponse, the order here puts labels before averages and totals. Both
	 * orders compile with the same argument types in different places, so call sites must match
	 * this class.
	 */
	public SeriesResponse(Integer resultCode, Long requestId, Long timestamp, Integer errorCode, Integer errorSubcode,
			String[] names, String[] codes, Double[] minValues, Double[] maxValues,
			Long[] ids, String[] labels, Double[] averages, Double[] totals, 
			Long startTime, Double compareTotal, Double compareAverage, Long count, Double minimum, Double maximum) {
		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);

		this.names = names;
		this.codes = codes;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.ids = ids;
		this.labels = labels;
		this.averages = averages;
		this.totals = totals;		
		this.count = count;
		this.minimum = minimum;
		this.maximum = maximum;
	}

	public Long[] getIds() {
		return ids;		
	}

	public String[] getLabels() {
		return labels;
	}

	public String[] getCodes() {
		return codes;
	}

	public Double[] getTotals() {
		return totals;
	}

	public Long getCount() {
		return count;
	}

	public Double getMaximum() {
		return maximum;
	}

	public Double getMinimum() {		
		return minimum;
	}

	public Double[] getAverages() {
		return averages;
	}

	public String[] getNames() {
		return names;
	}

	public Double[] getMaxValues() {
		return maxValues;
	}

	public Double[] getMinValues() {
		return minValues;
	}

}
