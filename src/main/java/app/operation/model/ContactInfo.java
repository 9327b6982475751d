/*
 * Report entry with a person's first name, last name and email address. The record id goes to the
 * ReportEntry constructor. The strings are kept without checks, so any of them may be null or
 * empty.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ContactInfo extends ReportEntry {
    private String firstName;
    private String lastName;
    private String email;

    public ContactInfo(Integer recordId,
                       String firstName,
                       String lastName,
                       String email) {
        super(recordId);
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }
}
