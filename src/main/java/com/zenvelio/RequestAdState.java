package com.zenvelio;

/**
 * @see AdController
 */
public final class RequestAdState implements StateHandler
{
    private AdController machine;

    public RequestAdState(AdController machine)
    {
        this.machine = machine;
    }

    @Override
    public final void handleEvent(byte eventType, Object param)
    {
        if(eventType == 4)
        {
            // The state is set before refreshView, so any event raised during the refresh is
            // handled by receivedState.
            machine.currentState = machine.receivedState;
            machine.refreshView();
            return;
        }
        // Code 3 returns to idle. Every other code is ignored.
        if(eventType == 3)
            machine.currentState = machine.idleState;
    }

    @Override
    public final String toString()
    {
        return "StateRequestAd";
    }
}
