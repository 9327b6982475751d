/*
 * Turns replies for a message id into a ScopedValue of BaseResponse, from split rows, one response
 * string, or a local error.
 */
package sms.protocol;

import wit.sire.mSeller.common.model.CodeLabel;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;

public interface ResponseParser {
  ScopedValue<BaseResponse> parseMessages(int messageId, String[] messageRows);

  ScopedValue<BaseResponse> parseResponse(int messageId, String response);

  ScopedValue<BaseResponse> parseInternalError(int messageId, CodeLabel codeLabel);
}
