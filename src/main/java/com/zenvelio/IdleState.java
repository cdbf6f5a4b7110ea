/*
 * Idle state of the AdController machine. Codes 1 and 2 start an AdRequestTask with the controller
 * as its callback and move to loadingState, code 9 hides the view, and every other code is
 * ignored.
 */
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
        switch(eventType)
        {
        case 1:
        case 2:
            new AdRequestTask(machine).execute();
            machine.currentState = machine.loadingState;
            return;

        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        default:
            return;

        case 9:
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
