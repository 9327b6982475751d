/*
 * Records units sold, revenue and unit price for one product, built on a ProductDetails with a
 * blank code, zero prices and enabled false.
 */
package wit.sire.mSeller.common.model;

public class SoldProduct extends ProductDetails {

	private long units;
	private Double revenue;
	private Double unitPrice;

	public SoldProduct(long id, String name, long units, Double revenue, Double unitPrice) {
		super(id, name, "", 0.0, 0.0, 0, false);
		this.units = units;
		this.revenue = revenue;
		this.unitPrice = unitPrice;
	}
	
	/**
	 * Compares the other product's revenue with this one, so sorting puts higher revenue first;
	 * other must be a SoldProduct.
	 */
	@Override
	public int compareTo(BaseEntity other) {
		Double value = ((SoldProduct) other).getRevenue();

		return value.compareTo(revenue);
	}

	public Double getRevenue() {
		return revenue;
	}
	
	public long getUnits() {
		return units;
	}

	public double getUnitPrice() {
		return unitPrice;
	}
}
