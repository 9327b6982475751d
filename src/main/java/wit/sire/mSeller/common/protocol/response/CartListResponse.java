/*
 * Paged list reply whose constructor fills the common status values through BaseResponse along
 * with the label, the BaseEntity items and the page count. The time window is added afterwards
 * through its two setters. No other field has a setter, so everything else is fixed at
 * construction, and the pageHave argument is what getPageCount returns.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.BaseEntity;

import java.util.List;

public class CartListResponse extends BaseResponse {

    /**
     * Stays null until setStartTime is called, and endTime likewise until setEndTime, because the
     * constructor touches neither.
     */
    private Long startTime;
    private Long endTime;
    private String label;
    private List<BaseEntity> items;
    private int pageCount;

    public CartListResponse(Integer result, Long requestTime, Long responseTime,
            Integer errorCode, Integer errorSubcode,int pageHave, String label, List<BaseEntity> items
    ) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.label = label;
        this.items = items;
        this.pageCount = pageHave;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getLabel() {
        return label;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public int getPageCount() {
        return pageCount;
    }

    public List<BaseEntity> getItems() {
        return items;
    }
}
