/*
 * Score reply built by passing the five common status values to BaseResponse. It declares no
 * fields or getters of its own.
 */
package wit.sire.mSeller.common.protocol.response;

/**
 * 得分统计
 * 
 * 
 */
public class ScoreResponse extends BaseResponse {

    public ScoreResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            Double score, Double maxScore, Double averageScore, Double percentile) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
    }
}
