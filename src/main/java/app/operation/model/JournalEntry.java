/*
 * Report entry for a journal line with a creation time, a description, a reference and an attempt
 * count. The record id is passed to ReportEntry. The attempt count is a primitive int, so it
 * defaults to a number and cannot be null, unlike the boxed createdAt.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class JournalEntry extends ReportEntry {
    private Long createdAt;
    private String description;
    private String reference;
    private int attempts;

    /**
     * Arguments are stored exactly as given, with no checks for a negative attempts value or a
     * null timestamp.
     */
    public JournalEntry(Integer recordId,
                        Long createdAt,
                        String description,
                        String reference,
                        int attempts) {
        super(recordId);
        this.createdAt = createdAt;
        this.description = description;
        this.reference = reference;
        this.attempts = attempts;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public String getDescription() {
        return description;
    }

    public int getAttempts() {
        return attempts;
    }

    public String getReference() {
        return reference;
    }
}
