/*
 * Actions that can earn points, from sign-up, binding a phone or card and daily login to viewing
 * modules, searching circles, browsing books and giving feedback, each with a Chinese label.
 */
package com.mellelia.app.enums;

public 
/**
 * @说明:
 * 注意：内容与ModuleType中保持一致
 */
enum PointsRuleType {
	signup {
		@Override 
		public String toString() {
			return "注册用户";
		}
	}, bindMobile {
		@Override 
		public String toString() {
			return "绑定手机";
		}
	}, bindIcCard {
		@Override 
		public String toString() {
			return "绑定一卡通";
		}
	}, NFCbindIcCard {
		@Override 
		public String toString() {
			return "NFC绑定一卡通";
		}
	}, login {
		@Override 
		public String toString() {
			return "每天登录地铁生活圈";
		}
	}, 
	/**
	 * From navi onward the constants follow ModuleType entries by topic, though some names differ,
	 * such as lost for lostAndFound, and circle and invest both for business.
	 */
	navi {//出行引导
		@Override 
		public String toString() {
			return "查看出行引导";
		}}, 
	notice {//通知公告
		@Override 
		public String toString() {
			return "查看通知公告";
		}}, 
	policy {//政策须知
		@Override 
		public String toString() {
			return "查看政策须知";
		}}, 
	lost {//失物招领
		@Override 
		public String toString() {
			return "查看失物招领";
		}}, 
	invest {//地铁商盟
		@Override 
		public String toString() {
			return "查看地铁招商";
		}}, 
	prevue {//地铁电视
		@Override 
		public String toString() {
			return "查看电视预告";
		}}, 
	tips {//地铁贴士
		@Override 
		public String toString() {
			return "查看小贴士";
		}}, 
	circle {//地铁商盟
		@Override 
		public String toString() {
			return "搜索周边商圈";
		}}, 
	book {//书香地铁
		@Override 
		public String toString() {
			return "浏览或检索图书";
		}}, 
	feedback {//建言献策
		@Override 
		public String toString() {
			return "建言献策";
		}} ;
}
