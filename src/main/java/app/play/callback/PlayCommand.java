/*
 * Engine settings whose name is set to the given purchase key.
 */
package app.play.callback;

import app.engine.EngineSettings;

public class PlayCommand extends EngineSettings
{
    public PlayCommand(String purchaseKey)
    {
        this.name = purchaseKey;
    }
}
