/*
 * Reports whether using an item succeeded to native code. The parent is cast to UseItemHolder, and
 * the native finish function is called while holding the engine's lock, with any exception shown
 * as a toast. Success passes status 1 with empty text, and failure passes -4 with the error text.
 */
package app.play.callback;

import app.billing.PurchaseManager;
import app.engine.EngineSettings;
import app.engine.UseItemHolder;

public class UseItemResultCallback implements PurchaseManager.UseItemCallback
{
    public final EngineSettings.UseItemBase parent;

    /**
     * The command argument is not stored.
     */
    public UseItemResultCallback(PlayCommand command, EngineSettings.UseItemBase parent)
    {
        this.parent = parent;
    }

    @Override
    public void notifyUseSucceeded()
    {
        UseItemHolder useItemHolder = (UseItemHolder)parent;
        // Holding the engine lock keeps this native call from running at the same time as other
        // native calls guarded by the same lock.
        synchronized (useItemHolder.outer.engine.lock)
        {
            try {
                useItemHolder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(1, "");
            } catch(Exception ex)
            {
                useItemHolder.outer.engine.showToast(ex.toString());
            }
        }
    }

    @Override
    public void notifyUseFailed(String error)
    {
        UseItemHolder useItemHolder = (UseItemHolder)parent;
        synchronized (useItemHolder.outer.engine.lock)
        {
            try {
                useItemHolder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnUseItem(-4, error);
            } catch(Exception ex)
            {
                useItemHolder.outer.engine.showToast(ex.toString());
            }
        }
    }
}
