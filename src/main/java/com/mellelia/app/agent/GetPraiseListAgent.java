/*
 * Fetches every praise for the current user from the latest locally stored praise time onward,
 * paging through them thirty at a time, then saves each one to the local database and returns the
 * full list.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mellelia.app.model.Praise;
import com.mellelia.app.rpc.FeedbackService;
import com.mellelia.app.util.AppUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 获取赞列表
 * 
 */
public class GetPraiseListAgent extends AbstractAgent<List<Praise>>
{

	/**
	 * Page size; a page of exactly this many entries means more may follow, so another request is
	 * made.
	 */
	int count = 30;

	@Override
	protected List<Praise> doExecute() throws HttpRPCException
	{

		String sessionId = AppUtil.getSessionId();

		FeedbackService feedbackService = HttpRPC.getService(
				FeedbackService.class, AppUtil.getServerAddr());

		List<Praise> praiseList = new ArrayList<Praise>();
		Date fromDate = null;

		// 当数据不为零时,从数据库中获取最新一条赞数据.(服务器与数据库数据冗余)
		if ((fromDate = AppUtil.getDBHelper().getLastPraiseTime(
				AppUtil.getUserId())) != null)
		{
			boolean isFinished = false;
			while (!isFinished)
			{
				List<Praise> temp = feedbackService.getPraiseList(sessionId,
						AppUtil.getUserId(), fromDate, count);

				praiseList.addAll(temp);
				if (temp.size() != count)
				{
					isFinished = true;
				} else
				{
					fromDate = temp.get(temp.size() - 1).getPraiseTime();
				}
			}
		} else
		{
			// 数据为零，从数据库中获取数据为零
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(0);
			fromDate = calendar.getTime();
			boolean isFinished = false;
			while (!isFinished)
			{
				List<Praise> temp = feedbackService.getPraiseList(sessionId,
						AppUtil.getUserId(), fromDate, count);

				praiseList.addAll(temp);
				if (temp.size() != count)
				{
					isFinished = true;
				} else
				{
					// Example: pages of 30, 30 and 12 make three calls, each starting at the last
					// praise time of the previous page, and collect 72 entries; a final full page
					// of 30 costs one more call.
					fromDate = temp.get(temp.size() - 1).getPraiseTime();
				}
			}
		}

		for (Praise praise : praiseList)
		{
			AppUtil.getDBHelper().addPraise(praise);
		}
		return praiseList;
	}

}
