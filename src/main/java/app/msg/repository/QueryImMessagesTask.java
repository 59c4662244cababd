/*
 * Runnable that loads one page of IM messages for the peer uid from the repository and passes it
 * to the MsgRepositoryCallBack listener, timing the query; offset, limit, uid and repository must
 * be set before run.
 */
package app.msg.repository;

import android.os.SystemClock;

import com.duowan.makefriends.msg.notification.MsgCallbacks;

import app.core.service.ServiceLocator;
import base.log.Logger;

public class QueryImMessagesTask implements Runnable {

    public int offset;
    public RepositoryManager repository;
    public long uid;
    public int limit;

    @Override
    public void run() {
        Logger.info("RepositoryManager", "[queryImMessages] uid=" + uid + " offset=" + offset);
        // uptimeMillis is monotonic, so the logged cost ignores wall-clock changes.
        long time = SystemClock.uptimeMillis();
        ServiceLocator.callback(MsgCallbacks.MsgRepositoryCallBack.class).onImMessagesBack(uid, 0, RepositoryManager.getRepository(repository).getImMessagesPage(uid, offset, limit));
        Logger.info("RepositoryManager", "[queryImMessages] uid=" + uid + " cost=" + (SystemClock.uptimeMillis() - time));
    }
}
