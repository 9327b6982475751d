/*
 * Reply that carries a list of Transaction records under the name addresses. The five common
 * status values go to BaseResponse and the list is kept as given.
 */
package wit.sire.mSeller.common.protocol.response;

import wit.sire.mSeller.common.model.Transaction;

import java.util.List;

/**
 * 
 * 地址处理
 *
 */
public class AddressListResponse extends BaseResponse {

    /**
     * Stores the caller's list reference rather than a copy, so later changes to that list show
     * through getAddresses.
     */
    private List<Transaction> addresses;

    public AddressListResponse(Integer result, Long requestTime, Long responseTime, Integer errorCode, Integer errorSubcode,
            List<Transaction> addresses) {
        super(result, requestTime, responseTime, errorCode, errorSubcode);
        this.addresses = addresses;
    }

    public List<Transaction> getAddresses() {
        return addresses;
    }
}
