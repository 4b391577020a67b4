/*
 * Runs an advanced book search by category, keyword and page number, then tries to credit the
 * daily book-browsing points before returning the books. Logged-in users get
 * AddEveryDayPointsLogAgent run inline with the book rule; anonymous users get a toast saying no
 * points were earned.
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

/**
 * 获取高级查询图书信息
 * 
 */
public class GetBookByAdvancedQueryAgent extends AbstractAgent<List<Book>> {

	private String category;
	private String keyword;
	private int pageNum;

	public void setParams(String category, String keyword, int pageNum) {
		this.category = category;
		this.keyword = keyword;
		this.pageNum = pageNum;
	}

	@Override
	protected List<Book> doExecute() throws HttpRPCException {

		BookService service = HttpRPC.getService(BookService.class,
				AppUtil.getServerAddr());
		// Page size is fixed by AppUtil.FETCH_SIZE; pageNum selects the page.
		List<Book> books = service.getBookByAdvance(category, keyword, pageNum, AppUtil.FETCH_SIZE);
		if(!StringUtil.isEmpty(AppUtil.getUserId())) {
			AddEveryDayPointsLogAgent addEveryDayPointsLogAgent = new AddEveryDayPointsLogAgent();
			addEveryDayPointsLogAgent.setParams(PointsRuleType.book,AppUtil.getUserId());
			// doExecute is called directly, in the same thread and call. Its once-per-day check
			// limits credits, and any HttpRPCException it throws propagates, so the fetched books
			// are not returned.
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
