/*
 * Forwards item-info JSON to native code by casting the parent to ItemInfoHolder and calling the
 * native finish function with status -4 and the unchanged JSON, under the engine's lock.
 * Exceptions are shown as a toast.
 */
package app.play.callback;

import app.billing.PurchaseManager;
import app.engine.EngineSettings;
import app.engine.ItemInfoHolder;

public class GetItemInfoCallback implements PurchaseManager.ItemInfoCallback
{
    public final EngineSettings.ItemInfoBase parent;

    /**
     * The command argument is not stored.
     */
    public GetItemInfoCallback(PlayCommand command, EngineSettings.ItemInfoBase parent)
    {
        this.parent = parent;
    }

    @Override
    public void notifyItemInfo(String itemInfoJson)
    {
        ItemInfoHolder itemInfoHolder = (ItemInfoHolder)parent;
        synchronized (itemInfoHolder.outer.engine.lock)
        {
            try {
                itemInfoHolder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnGetItemInfo(-4, itemInfoJson);
            } catch(Exception ex)
            {
                itemInfoHolder.outer.engine.showToast(ex.toString());
            }
        }
    }
}
