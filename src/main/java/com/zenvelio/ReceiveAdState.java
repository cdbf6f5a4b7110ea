package com.zenvelio;

/**
 * @see AdController
 */
public final class ReceiveAdState implements StateHandler
{
    private AdController machine;

    public ReceiveAdState(AdController machine)
    {
        this.machine = machine;
    }

    @Override
    public final void handleEvent(byte eventType, Object param)
    {
        // Only codes 5, 1 and 6 are handled. Others fall out of the switch with no state change.
        switch(eventType)
        {
        case 5:
            machine.notifyPreloadDone();
            return;

        case 1:
            // The view is shown before the move to displayState. Codes 5 and 6 keep the current
            // state.
            machine.showView();
            machine.currentState = machine.displayState;
            return;

        case 6:
            machine.onCommand(param);
            return;
        }
    }

    @Override
    public final String toString()
    {
        return "StateReceiveAd";
    }
}
