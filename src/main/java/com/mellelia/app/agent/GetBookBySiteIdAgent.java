/*
 * Lists books for a site, passing the site id and lastShelfNum with AppUtil.FETCH_SIZE to the book
 * service. It then attempts the daily book-points credit for a logged-in user, or queues a
 * no-points toast for an anonymous one, before returning the list.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httprpc.HttpRPC;
import com.mitavio.io.httprpc.HttpRPCException;
import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.Book;
import com.mellelia.app.rpc.BookService;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class GetBookBySiteIdAgent extends AbstractAgent<List<Book>> {
	private String lastShelfNum;

	private String siteId;

	public void setParams(String siteId, String lastShelfNum) {
		this.siteId = siteId;
		this.lastShelfNum = lastShelfNum;
	}

	@Override
	protected List<Book> doExecute() throws HttpRPCException {

		BookService service = HttpRPC.getService(BookService.class,
				AppUtil.getServerAddr());
		List<Book> books = service.getBookListBySiteId(siteId, lastShelfNum,
				AppUtil.FETCH_SIZE);
		if(!StringUtil.isEmpty(AppUtil.getUserId())) {
			AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
			addEveryDayPointsLogAgent.setParams(PointsRuleType.book,AppUtil.getUserId());
			// Runs synchronously inside this execution, so a points failure throws out of this
			// agent and the book list is lost.
			addEveryDayPointsLogAgent.doExecute();
		} else {
			AppUtil.invokeLater(new Runnable() {
				@Override
				public void run() {
					ViewUtil.showToast(R.string.no_points_got);
				}
			});
		}
		return books;
	}

}
