/*
 * Report entry that ties a label to a customer id and a service id, with the record id passed up
 * to ReportEntry.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class SubscriptionEntry extends ReportEntry {
	
	private Long customerId;
	private Long serviceId;
	private String label;
	
	/**
	 * The label comes first in the argument list but is assigned last, and the two Long ids follow
	 * in customer-then-service order.
	 */
	public SubscriptionEntry(Integer recordId, String label,
			Long customerId, Long serviceId) {
		super(recordId);
		this.customerId = customerId;
		this.serviceId = serviceId;
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public Long getServiceId() {
		return serviceId;
	}
	

}
