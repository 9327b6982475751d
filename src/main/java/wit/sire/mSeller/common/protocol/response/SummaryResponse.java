/*
 * Financial summary reply built by passing the five common status values to BaseResponse. It
 * declares no fields or getters of its own.
 */
package wit.sire.mSeller.common.protocol.response;

/**
 * 商家财务概览
 * 
 */
public class SummaryResponse extends BaseResponse {

    public SummaryResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Double totalSales, Double totalDiscount, Double totalRefund, Double netAmount) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
    }
}
