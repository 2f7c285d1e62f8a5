package app.resource;

/**
 * KineticEngine.connectionHelper の型（呼ばれるメンバーはない）
 */
public class ResourceLoader {
}
