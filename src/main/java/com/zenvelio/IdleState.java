package com.zenvelio;

/**
 * @see AdController
 */
public final class IdleState implements StateHandler
{
    private AdController machine;

    public IdleState(AdController machine)
    {
        this.machine = machine;
    }

    @Override
    public final void handleEvent(byte eventType, Object param)
    {
        // Codes 1 and 2 both start a request, and 9 hides the view. Every other code, including
        // unknown ones, is ignored and leaves the state unchanged.
        switch(eventType)
        {
        case 1: // '\001'
        case 2: // '\002'
            new AdRequestTask(machine).execute();
            // The state changes only after the task has been started, in the same call.
            machine.currentState = machine.loadingState;
            return;

        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        default:
            return;

        case 9: // '\t'
            machine.hideView();
            break;
        }
    }

    @Override
    public final String toString()
    {
        return "StateIdle";
    }
}
