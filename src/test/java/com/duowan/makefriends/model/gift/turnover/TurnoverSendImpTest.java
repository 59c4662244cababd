/*
 * Drives gift sending through the service locator against Hydra's recorded RPC calls, answering
 * each call by hand through the callbacks stored with it. A props query is answered with one
 * priced gift. Sending that gift is then stopped on the client and reported to the registered
 * SendGift listener. A gift missing from the list is sent, and the server's balance refusal is
 * reported to the same listener.
 */
package com.duowan.makefriends.model.gift.turnover;

import static org.junit.Assert.assertEquals;

import com.duowan.makefriends.common.provider.gift.SendGift;
import com.duowan.makefriends.gift.GiftModel;
import com.duowan.makefriends.model.gift.request.IGiftProto;
import com.google.protobuf.nano.MessageNano;
import com.hydra.Hydra;
import com.irpcservice.Code;
import com.irpcservice.IRPCService;
import com.irpcservice.Message;
import com.irpcservice.RPCParam;
import com.irpcservice.ServiceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.context.AppContextHolder;
import app.core.service.ServiceLocator;
import sdk.proto.turnover.revenue.client.api.msg.GetPropsByAppIdResponse;
import sdk.proto.turnover.revenue.client.api.msg.PropsItem;

@RunWith(RobolectricTestRunner.class)
public class TurnoverSendImpTest {

    /**
     * Newest recorded call; in this test each entry holds the RPCParam at index 1, the success
     * callback at 2 and the failure callback at 3. Fails if nothing has been sent.
     */
    private static List<Object> lastCall() {
        List<List<Object>> sent = Hydra.hydra().sent;
        return sent.get(sent.size() - 1);
    }

    /**
     * Builds a server reply whose result code travels in the x-ResCode header rather than in the
     * body.
     */
    private static Message reply(byte[] body, String resCode) {
        return new Message("ctx", new Message.Body(body, "pb"), "tr", Collections.singletonMap("x-ResCode", resCode));
    }

    // The gift list comes through the registered gift API; with the unpaid (zero) balance a
    // priced gift is not sent but goes to the not-enough-balance path, and so does a send the
    // server refuses for the balance.
    @Test
    public void giftsAboveTheUnpaidBalanceGoToNotEnoughBalance() throws Exception {
        List<String> heard = new ArrayList<>();
        SendGift listener = () -> heard.add("no balance");
        // Registering the lambda makes it the SendGift that the gift code notifies, so each
        // not-enough-balance outcome lands in heard.
        ServiceLocator.register(listener);

        ServiceLocator.get(IGiftProto.class).queryProps(0L, 7, null, "1", 0);
        assertEquals("GetPropsByAppId", ((RPCParam) lastCall().get(1)).funcName);
        GetPropsByAppIdResponse list = new GetPropsByAppIdResponse();
        PropsItem rose = new PropsItem();
        // Props id 20 with price 10 makes this the gift that the first send below asks for.
        rose.setPropsId(20);
        rose.setPrice(10L);
        list.getPropsList().add(rose);
        ((IRPCService.IRPCSuccess) lastCall().get(2)).onCallback(1L,
                new ServiceId("TurnoverSvcYrpcService", "GetPropsByAppId"), reply(MessageNano.toByteArray(list), "1"));

        GiftModel model = AppContextHolder.get().getModel(GiftModel.class);
        // Call count before the send, so the check below proves the priced gift produced no RPC at
        // all.
        int calls = Hydra.hydra().sent.size();
        model.sendGift(1, 5L, 20, 6L, 0L, 1, 0, 0, false, null);
        assertEquals(List.of("no balance"), heard);
        assertEquals(calls, Hydra.hydra().sent.size());

        // A gift the list does not price goes out; the server's refusal for the balance is heard.
        model.sendGift(2, 5L, 21, 6L, 0L, 1, 0, 0, false, null);
        assertEquals("ConsumeAndUse", ((RPCParam) lastCall().get(1)).funcName);
        ((IRPCService.IRPCFailed) lastCall().get(3)).onCallback(2L,
                new ServiceId("TurnoverSvcYrpcService", "ConsumeAndUse"), new Code(1, "refused"),
                reply(new byte[0], String.valueOf(GiftModel.RES_NOT_ENOUGH_BALANCE)));
        // The refusal comes from the x-ResCode header of the failed reply, not from the Code
        // object, and it brings a second notice.
        assertEquals(List.of("no balance", "no balance"), heard);
    }
}
