/*
 * A LinearLayout for a movie that, while active, stops the owning engine's movie on a touch and
 * passes the raw touch event to native code under the engine's lock. Touches in the first three
 * seconds after construction are ignored, and any exception from native code is shown as a toast.
 */
package app.engine;

import android.view.MotionEvent;
import android.widget.LinearLayout;

import app.util.AppLog;

public class MovieLayout extends LinearLayout {

    public KineticEngine owner = null;
    public long touchTime = 0;
    public boolean active = false;

    /**
     * fit is not stored.
     */
    public MovieLayout(KineticEngine owner, boolean fit, boolean active) {
        super(owner.activity);
        this.owner = owner;
        // Start of the three-second grace period checked in onTouchEvent.
        touchTime = System.currentTimeMillis();
        this.active = active;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        AppLog.log("MovieLayout: Touch");
        if(owner != null && active) {
            // touches are ignored for the first 3 seconds
            if (System.currentTimeMillis() - (touchTime + 3000L) > 0) {
                owner.stopMovie();

                // Native calls are made only while holding the engine lock, so this touch call
                // cannot interleave with other calls made under that lock.
                synchronized (owner.lock)
                {
                    try {
                        owner.nativeInterface.JniOnTouchEvent(event);
                    } catch(Exception ex)
                    {
                        owner.showToast(ex.toString());
                    }
                }
            }
        }
        // The event is always reported as consumed, even when inactive or inside the grace period,
        // so Android keeps sending this view the rest of the gesture.
        return true;
    }
}
