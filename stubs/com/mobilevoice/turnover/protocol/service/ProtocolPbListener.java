// Stand-in for the turnover SDK's parsed push listener.
package com.mobilevoice.turnover.protocol.service;

import app.proto.turnover.pb.nano.service.message.CurrencyCharge;
import app.proto.turnover.pb.nano.service.message.GiftBagAdd;
import app.proto.turnover.pb.nano.service.message.PropUsed;
import app.proto.turnover.pb.nano.service.message.PropUsedMultiple;

public interface ProtocolPbListener {
    void onCurrencyCharge(CurrencyCharge message);

    void onGiftBagAdd(GiftBagAdd message);

    void onUsed(PropUsed message);

    void onUsedMultiple(PropUsedMultiple message);
}
