/*
 * Loads seller lists into the ModelStore with operation 56 requests, in three modes kept in the
 * mode field. loadFullList asks for the whole list under the store's query id, and loadPartition
 * asks for one time range. loadAllIndexes walks the store's pair models: each round requests the
 * range of the first pair, applies the reply, and starts the next round from onResponse until the
 * label stops matching or no pairs remain. startId and endId remember the requested range so
 * onResponse can stamp it onto the reply.
 */
package wit.sire.mSeller.core.operations;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import app.operation.model.ChargeResult;
import wit.sire.mSeller.common.model.LinkedProduct;
import wit.sire.mSeller.common.model.ScopedValue;
import wit.sire.mSeller.common.model.TransactionContext;
import wit.sire.mSeller.common.protocol.response.BaseResponse;
import wit.sire.mSeller.common.protocol.response.CartListResponse;
import wit.sire.mSeller.core.ModelStore;
import wit.sire.mSeller.core.tasks.MessageTask;
import wit.sire.mSeller.ui.ChoiceCallback;

public class SellersListV2Handler extends OperationHandler
{
    /**
     * Decides how onResponse applies a successful reply; it must be set before the reply arrives,
     * because the switch reads it.
     */
    private enum ListMode
    {
        FULL_LIST, LIST_PARTITION, LOAD_ALL_INDEXES
    };

    private List<LinkedProduct> sellers;

    private Long startId;
    private Long endId;
    private ListMode mode;

    private void loadSellers()
    {
        // getPairModels must return a non-empty LinkedList: the cast fails on any other list type,
        // and getFirst throws when the list is empty.
        sellers = ModelStore.getInstance().getPairModels();

        LinkedProduct first = ((LinkedList<LinkedProduct>) sellers).getFirst();
        startId = first.getFirstId();
        endId = first.getSecondId();
        // Requests the first pair's id range under the current query id, with batch 1 and resume
        // mode on.
        execute(callback, 1, ModelStore.getInstance().getQueryId(), startId, endId, true);
    }

    @Override
    public void onResponse(ScopedValue<BaseResponse> response)
    {
        TransactionContext reference;

        if (response != null && response.getValue() != null)
        {
            // Code 0 in the id set marks success; the branch above checks only that the value is
            // present.
            boolean wasSuccessful = response.getIds().remove(0);
            if (wasSuccessful)
            {
                switch (mode)
                {
                    case FULL_LIST:
                    case LIST_PARTITION:
                        // An empty item list leaves the store untouched, but the caller is still
                        // told that the request succeeded.
                        if (((CartListResponse) response.getValue()).getItems().size() > 0)
                        {
                            CartListResponse resp = (CartListResponse) response.getValue();
                            resp.setStartTime(startId);
                            resp.setEndTime(endId);

                            // The second argument is true only in FULL_LIST mode.
                            ModelStore.getInstance().applyResponse(resp, mode == ListMode.FULL_LIST);
                        }

                        reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
                        if (enabled)
                            callback.onItemSelected(reference);
                        return;

                    case LOAD_ALL_INDEXES:
                    {
                        CartListResponse resp = (CartListResponse) response.getValue();
                        resp.setStartTime(startId);
                        resp.setEndTime(endId);

                        ModelStore.getInstance().applyResponse(resp, false);
                        // A reply whose label differs from the store's query id, ignoring case,
                        // ends the walk and adds code 1012 to the reported ids.
                        if (!resp.getLabel().equalsIgnoreCase(ModelStore.getInstance().getQueryId()))
                        {
                            Set<Integer> ids = response.getIds();
                            ids.add(1012);
                            reference = new TransactionContext(operationId, ids, wasSuccessful, response.getLabel());
                            if (enabled)
                            {
                                callback.onItemSelected(reference);
                            }
                            return;
                        }
                        else if (ModelStore.getInstance().getPairModels().size() == 0)
                        {
                            if (enabled)
                            {
                                reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
                                callback.onItemSelected(reference);
                            }
                            return;
                        }
                        // Otherwise the next round starts from the first remaining pair, so the
                        // walk continues through repeated responses.
                        loadSellers();
                    }
                }
            }
            else
            {
                if (enabled)
                {
                    // A failed reply passes the server's codes on unchanged, without the -1 marker
                    // used for a missing response.
                    reference = new TransactionContext(operationId, response.getIds(), wasSuccessful, response.getLabel());
                    callback.onItemSelected(reference);
                }
                return;
            }
        }
        else
        {
            LinkedHashSet<Integer> errors = new LinkedHashSet<Integer>(Arrays.asList(-1));
            reference = new TransactionContext(operationId, errors, false, response != null ? response.getLabel() : null);

            if (enabled)
                callback.onItemSelected(reference);
        }
    }

    public void loadAllIndexes(ChoiceCallback callback)
    {
        mode = ListMode.LOAD_ALL_INDEXES;
        this.callback = callback;

        loadSellers();
    }

    public void execute(ChoiceCallback callback, int batchId, String label, Long startTime, Long endTime, boolean isResumeMode)
    {
        operationId = 56;
        this.callback = callback;
        startId = startTime;
        endId = endTime;

        ChargeResult request = new ChargeResult(operationId, batchId, label, startTime, endTime, isResumeMode);

        MessageTask task = new MessageTask(this);
        task.execute(request);
    }

    public void loadPartition(ChoiceCallback callback, String label, Long startTime, Long endTime)
    {
        execute(callback, 1, label, startTime, endTime, true);
        mode = ListMode.LIST_PARTITION;
    }

    public void loadFullList(ChoiceCallback callback)
    {
        // The full list uses -1 for both bounds and turns resume mode off.
        execute(callback, 1, ModelStore.getInstance().getQueryId(), -1L, -1L, false);
        mode = ListMode.FULL_LIST;
    }
}
