package app.engine.handle;

/**
 * KineticEngine.downloadHandle の型（呼ばれるメンバーはない）
 */
public class NativeHandle {
}
