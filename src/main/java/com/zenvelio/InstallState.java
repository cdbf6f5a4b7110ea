package com.zenvelio;

/**
 * @see AdController
 */
public final class InstallState implements StateHandler
{
    private AdController machine;

    public InstallState(AdController machine)
    {
        this.machine = machine;
    }

    @Override
    public final void handleEvent(byte eventType, Object param)
    {
        // Only codes 9 and 8 are handled. Any other code returns without changing state.
        if(eventType == 9)
        {
            machine.hideView();
            return;
        }
        if(eventType == 8)
        {
            // Code 8 expects param to be the package name String. Any other type throws
            // ClassCastException before the state returns to idle.
            String packageName = (String)param;
            AdUtils.logInfo("install done " + packageName);
            machine.currentState = machine.idleState;
            return;
        } else
        {
            return;
        }
    }

    @Override
    public final String toString()
    {
        return "StateInstall";
    }
}
