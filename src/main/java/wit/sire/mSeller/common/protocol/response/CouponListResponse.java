/*
 * Reply holding a list of ProductDetails under the name coupons. The list is set once by the
 * constructor after the five common status values go to BaseResponse.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.ProductDetails;

import java.util.List;

/**
 * 优惠列表
 * 
 */
public class CouponListResponse extends BaseResponse {

    private List<ProductDetails> coupons;

    public CouponListResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode,
            Integer errorSubcode, List<ProductDetails> coupons) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.coupons = coupons;
    }

    public List<ProductDetails> getCoupons() {
        return coupons;
    }
}
