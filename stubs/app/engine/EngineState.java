package app.engine;

/**
 * Stand-in for the store ("market") library's client, which can't be had here.
 */
public class EngineState {
}
