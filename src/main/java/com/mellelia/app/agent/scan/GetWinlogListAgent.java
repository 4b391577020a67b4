/*
 * Agent that fetches a page of a user's prize-win records as WinlogWrap items from the user-prize
 * RPC service. The query is keyed by a reference win time, a direction flag and a page size, all
 * stored by setParams before the agent starts.
 */
package com.mellelia.app.agent.scan;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.agent.AbstractAgent;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.rpc.UserPrizeService;
import com.mellelia.app.util.AppUtil;

import java.util.Date;
import java.util.List;

public class GetWinlogListAgent extends AbstractAgent<List<WinlogWrap>> {

    private String userId;
    private Date winPrizeTime;
    /**
     * Passed straight to the service as the direction of the query relative to winPrizeTime.
     */
    private boolean isAfter;
    private int pageSize;

    public void setParams(final String userId, final Date winPrizeTime, final boolean isAfter,
            final int pageSize) {
        this.userId = userId;
        this.winPrizeTime = winPrizeTime;
        this.isAfter = isAfter;
        this.pageSize = pageSize;
    }

    /**
     * The agent keeps this value after running, so code handling the result can check which
     * direction the finished request asked for.
     */
    public boolean isAfter() {
        return isAfter;
    }

    @Override
    protected List<WinlogWrap> doExecute() throws HttpRPCException {
        UserPrizeService serv =
                HttpRPC.getService(UserPrizeService.class, AppUtil.getServerAddr());
        return serv.getWinlogWrapByUserId(userId, winPrizeTime, isAfter, pageSize);
    }

}
