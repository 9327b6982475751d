/*
 * Describes a product's allowed rate, either a range or a single fixed value, and checks a
 * requested rate against it. Rules sort naturally by maxValue, while ProductIdComparator sorts
 * them by id instead. Equality looks only at id, name, minValue and maxValue.
 */
package wit.sire.mSeller.common.model;

import java.io.Serializable;

import wit.sire.mSeller.utils.AppProperties;

public class ProductRule implements Serializable, Comparable {

	private static final long serialVersionUID = 7135795389133531932L;
	/**
	 * Read once when the class loads, from the rate.multipleof property; the default of 1 lets any
	 * whole rate pass the multiple check.
	 */
	private static final int rateMultipleOf = AppProperties.getInstance().getInt("rate.multipleof", 1);

	private String name;
	private Long id;
	private Double minValue;
	private Double maxValue;
	private Boolean rangeMode;
	private Boolean visible;
	private String description;
	private String code;
	private String unit;
	private Boolean enabled;

	public ProductRule(String name, Long id, Double minValue, Double maxValue, Boolean rangeMode, Boolean visible, String description, String code, String unit) {
		this.name = name;
		this.id = id;
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.rangeMode = rangeMode;
		this.visible = visible;
		this.description = description;
		this.code = code;
		this.unit = unit;
	}

	public Double getMaxValue() {
		return maxValue;
	}

	public boolean isValid(long rate) {
		// rangeMode must be set, because a null unboxes to NullPointerException.
		if (rangeMode) {
			// Example: min 100, max 1000 and multiple 50 accept 250 but reject 260 and 1050.
			return (rate >= minValue && rate <= maxValue && rate % rateMultipleOf == 0);
		}
		// In fixed mode only the exact maximum passes: with max 500, rate 500 is valid and 499 is
		// not.
		return (rate == maxValue);
	}

	public Double getMinValue() {
		return minValue;
	}

	public String getDescription() {
		return description;
	}

	public Boolean isVisible() {
		return visible;
	}

	public Boolean isRangeMode() {
		return rangeMode;
	}

	public String getName() {
		return name;
	}

	public Long getId() {
		return id;
	}

	public String getUnit() {
		return unit;
	}

	public String getCode() {
		return code;
	}

	/**
	 * Leaves every field null.
	 */
	public ProductRule() {}

	@Override
	public int compareTo(Object another) {
		ProductRule rule = (ProductRule) another;
		// Both maxValue fields must be non-null.
		return maxValue.compareTo(rule.maxValue);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof ProductRule)) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		ProductRule rhs = (ProductRule) obj;
		boolean sameId = (rhs.id.longValue() == this.id.longValue());
		// Names match ignoring case; id, name, minValue and maxValue must be non-null on both
		// sides.
		boolean sameName = (rhs.name.compareToIgnoreCase(this.name) == 0);
		boolean sameMin = (rhs.minValue.compareTo(this.minValue) == 0);
		boolean sameMax = (rhs.maxValue.compareTo(this.maxValue) == 0);
		return sameId && sameName && sameMin && sameMax;
	}

	@Override
	public String toString() {
		return new StringBuilder("")
		.append(code)
		.append(" . ")
		.append(unit)
		.append(" . ")
		.append(name)
		.append(": ")
		.append(minValue)
		.append(" units. ")
		.append(enabled != null && enabled ? "Enabled" : "Disabled")
		.toString();
	}
}
