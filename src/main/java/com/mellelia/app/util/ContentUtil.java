/*
 * Builds small HTML pages for display from app model objects by filling placeholder tokens in
 * fixed body templates. Each generateContent overload picks a template, turns the object's fields
 * into strings, and substitutes them with chained String.replace calls. Dates go through
 * FormatUtil.formatForTitle. The class keeps no mutable state, so the overloads can be called in
 * any order. The Book, InvestmentInfo, Tips, PointsRule and Coupon overloads replace missing text
 * with empty strings, while the Notice and LostAndFound ones pass fields straight through.
 */
package com.mellelia.app.util;

import com.mitavio.util.StringUtil;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.Content;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.model.Tips;

public final class ContentUtil {
	
	/**
	 * MIME type with UTF-8 charset that matches the HTML strings this class returns.
	 */
	public static final String CONTENT_TYPE = "text/html;charset=utf-8";
	/**
	 * Shared by the Notice, LostAndFound, InvestmentInfo and Tips overloads. Every occurrence of
	 * each $-token is replaced in chain order, so a field value that contains a token replaced
	 * later in the chain is substituted too. $content goes last, so body text is left as it is.
	 */
	private static final String TEMPLATE_HTML = "<body style='padding:20px 10px'><span style='font-size:20px;'>$title</span><br/><span style='color:gray;font-size:13px'><br/>$publisher &nbsp;&nbsp; $dateTime</span><br/><br/>$content</body>";
	private static final String TITLE = "$title";
	private static final String PUBLISHER = "$publisher";
	private static final String DATE_TIME = "$dateTime";
	private static final String CONTENT = "$content";

	private static final String TEMPLATE_ARTICLE_HTML = "<body style='padding:20px 10px'>$content</body>";
	
	private static final String TEMPLATE_Book_HTML = "<body style='padding:20px 10px'><span style='font-size:20px;'>$title</span><br/><span style='color:gray;font-size:13px'><br/>索取号：$claimNum<br/><br/>$author / $publisher</span><br/>$content</body>";
	private static final String CLAIM_NUM = "$claimNum";
	private static final String AUTHOR = "$author";
	
	private static final String POINTS_RULE_HTML = "<body style='padding:20px 10px'><span style='font-size:20px;'>$title</span><br/><span style='color:gray;font-size:13px'><br/>赠送积分：$points分</span><br/><br/>$content</body>";
	private static final String POINTS = "$points";
	
	private static final String TEMPLATE_COUPON_HTML = "<body style='padding:20px 10px'><span style='font-size:20px;'>$title</span><br/><span style='color:gray;font-size:13px'><br/>上传时间：$modifyTime\u3000</span><br/><img src='$picture'/><br/>$content</body>";
	
	public static String generateContent(Notice notice){
		// Notice fields go in unchecked. Title, publisher, content and publish time must be
		// non-null, since String.replace throws NullPointerException on a null replacement.
		String html = TEMPLATE_HTML.replace(TITLE, notice.getTitle()).replace(DATE_TIME, FormatUtil.formatForTitle(notice.getPublishTime()))
		  .replace(PUBLISHER, notice.getPublisher()).replace(CONTENT, notice.getContent());
		return html;
	}

	public static String generateContent(Book book){
		// A present publishing house gets two trailing non-breaking spaces. An absent one becomes
		// empty, which leaves the ' / ' separator from the template after the author.
		String publishingHouse = StringUtil.isEmpty(book.getPublishingHouse())?"":book.getPublishingHouse() + "&nbsp;&nbsp;";
		String description = StringUtil.isEmpty(book.getDescription())?"":book.getDescription();
		String author = StringUtil.isEmpty(book.getAuthor())?"":"作者：" + book.getAuthor();
		String nameContent = StringUtil.isEmpty(book.getName())?"":book.getName();
		String claimNumContent = StringUtil.isEmpty(book.getClaimNum())?"":book.getClaimNum();
		String authorContent = StringUtil.isEmpty(book.getAuthor())?"":book.getAuthor();
		
		String html = TEMPLATE_Book_HTML.replace(TITLE, nameContent).replace(DATE_TIME, author)
		  .replace(PUBLISHER, publishingHouse).replace(CLAIM_NUM, claimNumContent)
		  .replace(AUTHOR, authorContent).replace(CONTENT, description);
		return html;
	}

	public static String generateContent(LostAndFound lostAndFound){
		// The publisher slot always gets a fixed name. The other fields have the same non-null
		// requirement as in the Notice overload.
		String html = TEMPLATE_HTML.replace(TITLE, lostAndFound.getTitle()).replace(DATE_TIME, FormatUtil.formatForTitle(lostAndFound.getPublishTime()))
		  .replace(PUBLISHER, "示例出行服务集团").replace(CONTENT, lostAndFound.getDescription());
		return html;
	}

	public static String generateContent(InvestmentInfo investmentInfo){
		String title = StringUtil.isEmpty(investmentInfo.getTitle())?"":investmentInfo.getTitle();
		// A null publish time leaves the date slot empty instead of being passed to the formatter.
		String modifyTime = investmentInfo.getPublishTime()==null?"":FormatUtil.formatForTitle(investmentInfo.getPublishTime());
		String publisher = StringUtil.isEmpty(investmentInfo.getPublisher())?"":investmentInfo.getPublisher();
		String description = StringUtil.isEmpty(investmentInfo.getDescription())?"":investmentInfo.getDescription();
		
		String html = TEMPLATE_HTML.replace(TITLE, title).replace(DATE_TIME, modifyTime)
		  .replace(PUBLISHER, publisher).replace(CONTENT, description);
		return html;
	}

	public static String generateContent(Tips tips){
		String title = StringUtil.isEmpty(tips.getTitle())?"":tips.getTitle();
		String modifyTime = tips.getPublishTime()==null?"":FormatUtil.formatForTitle(tips.getPublishTime());
		String publisher = StringUtil.isEmpty(tips.getPublisher())?"":tips.getPublisher();
		String content = StringUtil.isEmpty(tips.getContent())?"":tips.getContent();
		
		String html = TEMPLATE_HTML.replace(TITLE, title).replace(DATE_TIME, modifyTime)
		  .replace(PUBLISHER, publisher).replace(CONTENT, content);
		return html;
	}

	public static String generateContent(Content content){
		String html = "";
		// A null body returns an empty string, not an empty template. Otherwise the body is only
		// wrapped in the padded body tag.
		if(content.getContent() != null){
			html = TEMPLATE_ARTICLE_HTML.replace(CONTENT, content.getContent());
		}
		return html;
	}
	
	public static String generateContent(PointsRule pointsRule){
		String title = StringUtil.isEmpty(pointsRule.getTitle())?"":pointsRule.getTitle();
		String description = StringUtil.isEmpty(pointsRule.getDescription())?"":pointsRule.getDescription();
		
		// Points are turned into text with String.valueOf, so 10 becomes '10' and sits before the
		// template's unit text.
		String html = POINTS_RULE_HTML.replace(TITLE, title).replace(POINTS, String.valueOf(pointsRule.getPoints())).replace(CONTENT, description);
		return html;
	}
	
	public static String generateContent(Coupon coupon){
		String title = StringUtil.isEmpty(coupon.getTitle())?"":coupon.getTitle();
		String modifyTime = coupon.getModifyTime()==null?"":FormatUtil.formatForTitle(coupon.getModifyTime());
		String picture = StringUtil.isEmpty(coupon.getPicture())?"":coupon.getPicture();
		String description = StringUtil.isEmpty(coupon.getDescription())?"":coupon.getDescription();
		
		// $modifyTime and $picture are replaced using literal tokens. An empty picture leaves an
		// img tag whose src is empty.
		String html = TEMPLATE_COUPON_HTML.replace(TITLE, title).replace("$modifyTime", modifyTime).replace("$picture", picture).replace(CONTENT, description);
		return html;
	}
}
