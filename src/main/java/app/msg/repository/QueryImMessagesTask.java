package app.msg.repository;

import android.os.SystemClock;

import com.duowan.makefriends.msg.notification.MsgCallbacks;

import app.core.base.service.locator.ServiceLocator;
import common.log.Logger;

/**
 * Fetches one page (offset, limit) of IM messages for uid and passes it to MsgRepositoryCallBack
 * with 0 as the second argument. The time taken is logged in uptime milliseconds.
 */
public class QueryImMessagesTask implements Runnable {

    public int offset;
    public RepositoryManager repository;
    public long uid;
    public int limit;

    @Override
    public void run() {
        Logger.i("RepositoryManager", "[queryImMessages] uid=" + uid + " offset=" + offset);
        long time = SystemClock.uptimeMillis();
        ServiceLocator.get(MsgCallbacks.MsgRepositoryCallBack.class).onImMessagesBack(uid, 0, RepositoryManager.getRepository(repository).getImMessagesPage(uid, offset, limit));
        Logger.i("RepositoryManager", "[queryImMessages] uid=" + uid + " cost=" + (SystemClock.uptimeMillis() - time));
    }
}
