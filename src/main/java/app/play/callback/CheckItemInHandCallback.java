/*
 * Relays the result of an item-ownership check to native code. Both outcomes cast the stored
 * parent to CheckItemHolder and call the native finish function while holding its engine's lock,
 * showing any exception as a toast. A result passes status 1 with 1 or 0 for owned, and a failure
 * passes status -4, 0 and the error text.
 */
package app.play.callback;

import app.billing.PurchaseManager;
import app.engine.CheckItemHolder;
import app.engine.EngineSettings;

public class CheckItemInHandCallback implements PurchaseManager.CheckItemCallback
{
    public final EngineSettings.CheckItemBase parent;

    /**
     * The command argument is not stored.
     */
    public CheckItemInHandCallback(PlayCommand command, EngineSettings.CheckItemBase parent)
    {
        this.parent = parent;
    }

    @Override
    public void notifyCheckResult(boolean has)
    {
        // Parent must be a CheckItemHolder, or this cast throws ClassCastException before the lock
        // is taken.
        CheckItemHolder checkItemHolder = (CheckItemHolder)parent;
        synchronized (checkItemHolder.outer.engine.lock)
        {
            try {
                checkItemHolder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(1, has ? 1 : 0, "");
            } catch(Exception ex)
            {
                checkItemHolder.outer.engine.showToast(ex.toString());
            }
        }
    }

    @Override
    public void notifyCheckFailed(String error)
    {
        CheckItemHolder checkItemHolder = (CheckItemHolder)parent;
        synchronized (checkItemHolder.outer.engine.lock)
        {
            try {
                checkItemHolder.outer.engine.nativeInterface.JniGooglePlayFuncOnFinishOnCheckItemInHand(-4, 0, error);
            } catch(Exception ex)
            {
                checkItemHolder.outer.engine.showToast(ex.toString());
            }
        }
    }
}
