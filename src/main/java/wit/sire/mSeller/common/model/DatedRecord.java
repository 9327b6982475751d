/*
 * Adds a description and date to NamedEntity, which keeps the id, name and enabled flag and orders
 * records by name ignoring case.
 */
package wit.sire.mSeller.common.model;

import java.util.Date;

public class DatedRecord extends NamedEntity {

	private String description;
	private Date date;
	private Integer constructionCount = 0;

	public DatedRecord(Long id, String description, String name, Date date, Integer count, Boolean enabled) {
		super(id, name, enabled);
		this.date = date;
		this.description = description;
		this.enabled = enabled;
		constructionCount++;
	}

	public String getDescription() {
		return description;
	}
	
	public Date getDate() {
		return date;
	}
}
