/*
 * Checks that queryImMessages on the IImRepository provider delivers a page of a peer's messages
 * to MsgRepositoryCallBack receivers registered in ServiceLocator, once SignedIn.settle has run
 * the repository's pending work.
 */
package app.msg.repository;

import static org.junit.Assert.assertEquals;

import com.duowan.makefriends.common.provider.im.database.api.IImRepository;
import com.duowan.makefriends.msg.notification.MsgCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.service.ServiceLocator;

@RunWith(RobolectricTestRunner.class)
public class QueryImMessagesTaskTest {

    @Test
    public void pageOfMessagesComesBackToTheReceivers() throws Exception {
        MessageRepository repo = SignedIn.as(4001L).messageRepository;
        for (int i = 1; i <= 4; i++) {
            repo.saveImMessage(MessageRepositoryTest.message(i, 7, 100 + i));
        }
        // A message for peer 8, which must not show up in peer 7's page.
        repo.saveImMessage(MessageRepositoryTest.message(5, 8, 105));
        List<Object> got = new ArrayList<>();
        // The receiver adds the uid, the type and the list of message ids, in that order.
        MsgCallbacks.MsgRepositoryCallBack receiver = (uid, type, messages) -> {
            got.add(uid);
            got.add(type);
            got.add(MessageRepositoryTest.msgIds(messages));
        };
        ServiceLocator.register(receiver);
        try {
            // Newest first, skipping one and taking two: of 4, 3, 2, 1 this leaves 3, 2.
            ServiceLocator.get(IImRepository.class).queryImMessages(7, 1, 2);
            SignedIn.settle("RepositoryManager");
        } finally {
            ServiceLocator.unregister(receiver);
        }
        // One delivery: uid 7, type 0 and the ids 3 and 2.
        assertEquals(Arrays.<Object>asList(7L, 0, Arrays.asList(3L, 2L)), got);
    }
}
