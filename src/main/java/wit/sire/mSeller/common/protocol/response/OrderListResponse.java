/*
 * Paged order-list reply whose constructor fills the common status values through BaseResponse
 * together with the label, the NamedEntity items and the page count. The start and end times are
 * attached later through setters, and the pageNum argument is what getPageCount returns.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.NamedEntity;

import java.util.List;

public class OrderListResponse extends BaseResponse {

    /**
     * Both time fields stay null until setStartTime and setEndTime are called, because the
     * constructor leaves them out.
     */
    private Long startTime;
    private Long endTime;
    private String label;
    private List<NamedEntity> items;
    private int pageCount;

    public OrderListResponse(Integer result, Long requestTime, Long responseTime,
            Integer errorCode, Integer errorSubcode,int pageNum, String label, List<NamedEntity> items
    ) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.label = label;
        this.items = items;
        this.pageCount = pageNum;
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

    public List<NamedEntity> getItems() {
        return items;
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
}
