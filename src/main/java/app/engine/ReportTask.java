package app.engine;

/**
 * Reserves a notification from the stored key, value and time; owner.context is read when run, not
 * when built.
 */
public class ReportTask implements Runnable{

    public final KineticEngine owner;
    public final String key, value;
    public final long time;

    public ReportTask(KineticEngine owner, String key, String value, long time){
        this.owner = owner; this.key = key; this.value = value;
        this.time = time;
    }

    @Override
    public void run() {
        owner.reserveNotification(owner.context, AppConfig.NOTIFICATION_ID, key, value, AppConfig.NOTIFICATION_CHANNEL, time);
    }
}
