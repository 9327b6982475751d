/*
 * Base for one send channel; next names the channel tried after it.
 */
package app.device.io;

import wit.sire.mSeller.common.model.CodeLabel;

public abstract class Transport {

    protected Transport next;

    public abstract CodeLabel send(String params);
}
