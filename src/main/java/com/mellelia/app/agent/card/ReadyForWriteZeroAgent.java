/*
 * Agent that passes the current user's id from AppUtil and a previously set ReadCardInfo to the
 * NFC card service's readyForWriteZero and returns its answer as an untyped Object.
 */
package com.mellelia.app.agent.card;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.rpc.NFCCardService;
import com.mellelia.app.util.AppUtil;

public class ReadyForWriteZeroAgent extends AbstractAgent {

    ReadCardInfo cardInfo;

    public void setParams(final ReadCardInfo cardInfo) {
        this.cardInfo = cardInfo;
    }

    @Override
    protected Object doExecute() throws HttpRPCException {
        NFCCardService nfcCardService =
                HttpRPC.getService(NFCCardService.class, AppUtil.getServerAddr());


        // The user id is read when the agent runs, not in setParams, so it is whichever id AppUtil
        // holds at execution time.
        return nfcCardService.readyForWriteZero(AppUtil.getUserId(), cardInfo);

    }

}
