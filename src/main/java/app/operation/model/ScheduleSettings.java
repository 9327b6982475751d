/*
 * Report entry for a schedule with a title, a description, an enabled flag and a start and end
 * hour. All fields are final and there are no setters, so an instance never changes after
 * construction. The value in the hour argument is what goes to the ReportEntry constructor, not
 * either stored hour.
 */
package app.operation.model;

import wit.sire.mSeller.common.model.ReportEntry;

public class ScheduleSettings extends ReportEntry {
    private final String title;
    private final String description;
    private final Boolean enabled;
    private final Integer startHour;
    private final Integer endHour;

    /**
     * Values are stored as given without range checks, so callers own any ordering of startHour
     * and endHour and any bounds on them.
     */
    public ScheduleSettings(Integer hour,
                            String title,
                            String description,
                            Boolean enabled,
                            Integer startHour,
                            Integer endHour) {
        super(hour);
        this.title = title;
        this.description = description;
        this.enabled = enabled;
        this.startHour = startHour;
        this.endHour = endHour;
    }

    /**
     * The flag is a boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean getEnabled() {
        return enabled;
    }

    public Integer getEndHour() {
        return endHour;
    }

    public Integer getStartHour() {
        return startHour;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
