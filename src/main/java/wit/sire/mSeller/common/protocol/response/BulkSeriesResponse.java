/*
 * Carries a bulk series result as arrays of names, codes, labels, ids, per-entry minimum and
 * maximum values, averages and totals, plus a single overall minimum, maximum and count.
 * Everything is set once in the constructor and exposed by getters. The arrays are kept by
 * reference, so a caller that changes a returned array changes this response.
 */
package wit.sire.mSeller.common.protocol.response;

public class BulkSeriesResponse extends BaseResponse{

	private String[] names;
	private String[] codes;
	private Double[] minValues;
	private Double[] maxValues;
	private Long[] ids;
	private Double[]averages;
	private Double[]totals;
	private String[] labels;

	/**
	 * These scalars are taken as given and never computed from minValues, maxValues or the array
	 * lengths.
	 */
	private Double minimum;
	private Double maximum;
	private Long count;

	/**
	 * The argument order is fixed, and several adjacent parameters share a type (String[],
	 * Double[]). Swapping, say, minValues and maxValues at a call site still compiles.
	 */
	public BulkSeriesResponse(Integer resultCode , Long requestId , Long timestamp , Integer errorCode  ,Integer errorSubcode,
			String[] names, String[] codes, Double[] minValues, Double[] maxValues, Long[] ids, 
			Double[] averages, Double[] totals, 
			String[] labels, 
			Long startTime, Double compareTotal, Double compareAverage, Long count, Double minimum, Double maximum) {

		super(resultCode, requestId, timestamp,  errorCode,  errorSubcode);

		this.names = names;
		this.codes = codes;
		this.minValues = minValues;
		this.maxValues = maxValues;
		this.ids = ids;
		this.averages = averages;
		this.totals = totals;

		this.labels = labels;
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

	public Long getCount() {
		return count;
	}

	public Double getMaximum() {
		return maximum;
	}

	public Double getMinimum() {
		return minimum;
	}

	public Double[] getTotals() {
		return totals;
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
