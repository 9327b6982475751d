/*
 * A minimal result callback: onResponse writes one fixed debug log line whatever the response
 * holds, including null, and showMessages discards any messages it receives.
 */
package wit.sire.mSeller.core.operations;

import android.util.Log;

import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.protocol.response.BaseResponse;

class NotificationsListCallback implements ResultCallback
{
    NotificationsListCallback(NotificationsListHandler handler)
    {
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        Log.d("NotificationsListHandler", "A mensagem foi Alterada sem problemas");
    }

    @Override
    public void showMessages(String... messages)
    {
    }
}
