package com.zenvenix.mob.news.firebase;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each posted notification (and its PendingIntent) its own id, so a new message does not
 * replace the one before it.
 */
public class NotificationID {

    private static final AtomicInteger lastId = new AtomicInteger(0);

    public static int getID() {
        return lastId.incrementAndGet();
    }
}
