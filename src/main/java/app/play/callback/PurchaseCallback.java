/*
 * Reports a purchase outcome to native code through the secondary engine of the PurchaseItemHolder
 * parent. Each outcome calls the native finish function under that engine's lock and shows any
 * exception as a toast. Status codes are 1 on success, -2 when purchasing is unavailable, and -4
 * with the error text on failure; the text is empty in the other two cases.
 */
package app.play.callback;

import app.billing.PurchaseManager;
import app.engine.EngineSettings;
import app.engine.PurchaseItemHolder;

public class PurchaseCallback implements PurchaseManager.PurchaseItemCallback
{
    public final EngineSettings.PurchaseItemBase parent;

    /**
     * The command argument is not stored.
     */
    public PurchaseCallback(PlayCommand command, EngineSettings.PurchaseItemBase parent)
    {
        this.parent = parent;
    }

    @Override
    public void notifyPurchaseUnavailable()
    {
        PurchaseItemHolder purchaseItemHolder = (PurchaseItemHolder)parent;
        // This uses the secondary engine's lock and native interface, not the engine field used by
        // the other callbacks.
        synchronized (purchaseItemHolder.outer.secondaryEngine.lock)
        {
            try {
                purchaseItemHolder.outer.secondaryEngine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(-2, "");
            } catch (Exception ex)
            {
                purchaseItemHolder.outer.secondaryEngine.showToast(ex.toString());
            }
        }
    }

    @Override
    public void notifyPurchaseFailed(String error)
    {
        PurchaseItemHolder purchaseItemHolder = (PurchaseItemHolder)parent;
        synchronized (purchaseItemHolder.outer.secondaryEngine.lock)
        {
            try {
                purchaseItemHolder.outer.secondaryEngine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(-4, error);
            } catch (Exception ex)
            {
                purchaseItemHolder.outer.secondaryEngine.showToast(ex.toString());
            }
        }
    }

    @Override
    public void notifyPurchaseSucceeded()
    {
        PurchaseItemHolder purchaseItemHolder = (PurchaseItemHolder)parent;
        synchronized (purchaseItemHolder.outer.secondaryEngine.lock)
        {
            try {
                purchaseItemHolder.outer.secondaryEngine.nativeInterface.JniGooglePlayFuncOnFinishOnPurchaseItem(1, "");
            } catch (Exception ex)
            {
                purchaseItemHolder.outer.secondaryEngine.showToast(ex.toString());
            }
        }
    }
}
