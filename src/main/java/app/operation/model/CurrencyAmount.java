/*
 * Report entry with an amount, a limit and a currency code. The record id goes to ReportEntry.
 * Amount and limit are boxed Longs stored as given, so either may be null.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class CurrencyAmount extends ReportEntry {
    private Long amount;
    private Long limit;
    private String currency;

    public CurrencyAmount(Integer recordId, Long amount, Long limit, String currency) {
        super(recordId);
        this.amount = amount;
        this.limit = limit;
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public Long getLimit() {
        return limit;
    }

    public Long getAmount() {
        return amount;
    }
}
