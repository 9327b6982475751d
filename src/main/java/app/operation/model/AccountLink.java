/*
 * Report entry that links an account id to a holder name and a number. The record id goes to the
 * ReportEntry constructor, and each of the other three values is stored as given. There are no
 * setters, so getters return exactly what was passed in.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class AccountLink extends ReportEntry {
    private Long accountId;
    private String holder;
    private String number;

    public AccountLink(Integer recordId, Long accountId, String holder, String number) {
        super(recordId);
        this.accountId = accountId;
        this.holder = holder;
        this.number = number;
    }

    public String getNumber() {
        return number;
    }

    public String getHolder() {
        return holder;
    }

    public Long getAccountId() {
        return accountId;
    }
}
