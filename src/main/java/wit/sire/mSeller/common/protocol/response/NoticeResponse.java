/*
 * Notice reply built by passing the five common status values, result through errorSubcode, to
 * BaseResponse. It declares no fields of its own, so all its readable state lives in BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

import java.util.Date;

/**
 * 通知
 * 
 * 
 */
public class NoticeResponse extends BaseResponse {

    public NoticeResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Double priority, String title, Integer viewCount, Integer importance, Date publishDate) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
    }
}
