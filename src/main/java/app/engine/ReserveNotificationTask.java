package app.engine;

/**
 * Reserves a notification from the stored title, url and time; owner.context is read when run, not
 * when built.
 */
public class ReserveNotificationTask implements Runnable{

    public final KineticEngine owner;
    public final String title, url;
    public final long time;

    public ReserveNotificationTask(KineticEngine owner, String title, String url, long time){
        this.owner = owner; this.title = title; this.url = url;
        this.time = time;
    }

    @Override
    public void run() {
        owner.reserveNotification(owner.context, AppConfig.NOTIFICATION_ID, title, url, AppConfig.NOTIFICATION_CHANNEL, time);
    }
}
