/*
 * Fetches the business circle list for a site and, as a side effect, records the daily points for
 * viewing it. setParams stores the site id; doExecute first logs points or shows a toast, then
 * queries the list.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.rpc.BusinessCircleService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

/**
 * 获取周边列表Agent
 * 
 */
public class GetCircleListAgent extends AbstractAgent<List<BusinessCircle>>
{

	private String siteId;
	
	/** 增加周边使用积分的计算Agent */
	private AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();

	public void setParams(String siteId)
	{
		this.siteId = siteId;
		
	}

	@Override
	protected List<BusinessCircle> doExecute() throws HttpRPCException
	{
		BusinessCircleService service = HttpRPC.getService(
				BusinessCircleService.class, AppUtil.getServerAddr());
		if(!StringUtil.isEmpty(AppUtil.getUserId())){
			// Runs the points agent synchronously on this thread, so an HttpRPCException from it
			// aborts the list fetch.
			addEveryDayPointsLogAgent.setParams(PointsRuleType.circle, AppUtil.getUserId());
			addEveryDayPointsLogAgent.doExecute();
		}else{
			// With no user id no points are logged; the notice is handed to AppUtil.invokeLater
			// instead of being shown inline.
			AppUtil.invokeLater(new Runnable()
			{
				public void run()
				{
					ViewUtil.showToast(R.string.no_points_got);
				}
			});
		}
		return service.getBusinessCircleList(siteId);
	}

}
