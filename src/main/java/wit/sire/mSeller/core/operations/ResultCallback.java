/*
 * Receives the outcome of a request: either a wrapped server response or plain message strings to
 * show.
 */
package wit.sire.mSeller.core.operations;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;

public interface ResultCallback
{
    void onResponse(ScopedValue<BaseResponse> response);
    void showMessages(String... messages);
}
