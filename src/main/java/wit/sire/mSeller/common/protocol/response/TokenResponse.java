/*
 * Reply that carries a single token string beside the five common status values passed to
 * BaseResponse. The token is set once in the constructor and read back with getToken.
 */
package wit.sire.mSeller.common.protocol.response;

/**
 * 
 * id的反馈token
 * 
 */
public class TokenResponse extends BaseResponse {
    private String token;

    public TokenResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode, String token) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
