/*
 * Calls onNotify(type, data) on each listener that ScreenMonitor keeps for one notification type,
 * and does nothing when no list exists for that type.
 */
package com.zenvelio;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.List;

public final class NotifyRunnable implements Runnable {
    private int type;
    private Object data;
    private ScreenMonitor mgr;

    public NotifyRunnable(ScreenMonitor screenMonitor, int type, Object obj) {
        this.mgr = screenMonitor;
        this.type = type;
        this.data = obj;
    }

    @Override
    public final void run() {
        List<SoftReference<ScreenMonitor.NotifyListener>> lst = this.mgr.listeners.get(this.type);
        final Iterator<SoftReference<ScreenMonitor.NotifyListener>> iterator;
        SoftReference<ScreenMonitor.NotifyListener> listenerReference = null;
        if (lst != null) {
            for (iterator = lst.iterator(); iterator.hasNext(); ) {
                listenerReference = iterator.next();
                // Listeners are held through SoftReference, so an entry whose referent has been
                // cleared is skipped rather than called.
                if (listenerReference != null
                        && listenerReference.get() != null) {
                    listenerReference.get().onNotify(this.type, data);
                }
            }
        }
    }
}
