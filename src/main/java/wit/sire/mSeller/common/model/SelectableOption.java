/*
 * Holds a code, label and description with a mutable selected flag; natural order is by label,
 * descending.
 */
package wit.sire.mSeller.common.model;

public class SelectableOption implements Comparable {
	private String code;
	private String label;
	private String description;
	private boolean selected;

	public SelectableOption(String code, String label, String description, boolean selected) {
		this.code = code;
		this.label = label;
		this.description = description;
		this.selected = selected;
	}

	public String getCode() {
		return code;
	}

	public String getLabel() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int compareTo(Object another) {
		// The operands are swapped, so labels sort descending and case-sensitively: Beta comes
		// before Alpha.
		return ((SelectableOption) another).label.compareTo(this.label);
	}
}
