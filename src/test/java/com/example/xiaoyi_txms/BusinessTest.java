/*
 * Drives the business section of the app end to end against the in-process backend store: home
 * adverts, customized posts and contacts, the six type tiles and tabs, list refresh and likes, a
 * post's detail actions, messages, complaints, publishing and search. Each test logs a fresh
 * member in, acts only through views and intents, then checks both what the screens show and the
 * rows the backend store holds. The helpers reach a type's list or a post's detail by tapping
 * through as a user would, and they find a tab's loaded list by looking up the type id of its
 * first post row. TYPES, TILES and TABS are parallel arrays indexed by type id minus one.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.activity.WebViewActivity;
import com.example.xiaoyi.data.CacheData;
import com.example.xiaoyi.dialog.MyProgressDialog;
import com.example.xiaoyi.po.helperPo;
import com.example.xiaoyi.view.pull_push.PullToRefreshListView;
import com.example.xiaoyi.view.viewFlow.ViewFlow;
import com.example.xiaoyi_txms.activity.BusinessActivity;
import com.example.xiaoyi_txms.activity.BusinessDetailActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.SearchActivity;
import com.example.xiaoyi_txms.activity.SearchResultActivity;
import com.example.xiaoyi_txms.activity.SelectAreaActivity;
import com.example.xiaoyi_txms.activity.SendBusinessActivity;
import com.example.xiaoyi_txms.activity.SendContentActivity;
import com.example.xiaoyi_txms.activity.SendContentAndPicActivity;
import com.example.xiaoyi_txms.api.APIInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Store;

public class BusinessTest extends AppTest {
	/**
	 * Index i in TYPES, TILES and TABS is type id i + 1. For example, index 0 is 银行业务 with type
	 * "1", opened by the bank_yewu tile and shown under the title_tv1 tab.
	 */
	private static final String[] TYPES = {"银行业务", "项目投融资", "小微金融", "融资租赁", "政府平台债企业债", "其他业务"};
	/**
	 * openDetail picks a tile as TILES[type_id - 1], so this order must follow the type ids.
	 * Business type "6" opens through R.id.other.
	 */
	private static final int[] TILES = {R.id.bank_yewu, R.id.first3lay, R.id.jinrong, R.id.zulin, R.id.second3lay, R.id.other};
	private static final int[] TABS = {R.id.title_tv1, R.id.title_tv2, R.id.title_tv3, R.id.title_tv4, R.id.title_tv5, R.id.title_tv6};

	/**
	 * Level "2" plus two customized rows for attributes 9 and 16 give the home screen two
	 * customized blocks. The expected tag texts below follow from these two attribute ids.
	 */
	@Test
	public void homeShowsAdvertsCustomizedPostsContactsAndTiles() {
		Map<String, Object> m = newMember();
		backend.setLevel((String) m.get("id"), "2");
		backend.store().insert("customized", Store.row("user_id", m.get("id"), "attr_id", "9"));
		backend.store().insert("customized", Store.row("user_id", m.get("id"), "attr_id", "16"));
		MainActivity main = login(m);

		ViewFlow banner = main.findViewById(R.id.home_viewflow);
		// The banner fills asynchronously, so the test waits for all three adverts before reading
		// CacheData.imgs.
		waitFor(() -> banner.getViewsCount() == 3);
		// The cached image address is the backend base URL followed by the upload path, not a bare
		// file name.
		assertEquals(backend.baseUrl() + "/uploads/ad1.png", CacheData.imgs.get(0).getStr1());
		banner.getChildAt(0).findViewById(R.id.imgView).performClick();
		WebViewActivity web = next(main, WebViewActivity.class);
		WebView page = web.findViewById(R.id.myweb2);
		assertEquals("https://www.example.com/ad1", shadowOf(page).getLastLoadedUrl());
		// A link on the advert's own host loads inside the WebView and becomes its last loaded
		// URL.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www.example.com/ad1/more");
		assertEquals("https://www.example.com/ad1/more", shadowOf(page).getLastLoadedUrl());
		// A link to another host is handed to a new activity as its data Uri. The WebView keeps
		// the last same-host URL.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://elsewhere.example.org/");
		assertEquals("https://www.example.com/ad1/more", shadowOf(page).getLastLoadedUrl());
		assertEquals(Uri.parse("https://elsewhere.example.org/"), shadowOf(web).getNextStartedActivity().getData());
		ViewGroup dingzhi = main.findViewById(R.id.dingzhi_lay);
		ViewGroup renmai = main.findViewById(R.id.renmai_layout);
		// The customized posts and the contacts come from separate replies, so the test waits
		// until both layouts hold rows.
		waitFor(() -> dingzhi.getChildCount() == 2 && renmai.getChildCount() > 0);
		assertEquals("资产证券化,信托", tags(dingzhi.getChildAt(0).findViewById(R.id.my_tag)));
		assertEquals("信用贷款,供应链金融", tags(dingzhi.getChildAt(1).findViewById(R.id.my_tag)));
		assertEquals("陈志远", ((TextView) renmai.getChildAt(0).findViewById(R.id.name)).getText().toString());

		dingzhi.getChildAt(0).findViewById(R.id.item_layout).performClick();
		// Tapping the first customized post starts the business detail with id "7" as a string
		// extra.
		assertEquals("7", shadowOf(main).getNextStartedActivity().getStringExtra("business_id"));
		renmai.getChildAt(0).performClick();
		Intent contact = shadowOf(main).getNextStartedActivity();
		assertEquals(DiscoverDetail0Activity.class.getName(), contact.getComponent().getClassName());
		assertEquals("1", contact.getStringExtra("user_id"));
		// Each tile opens the list with the pager already on that tile's page and the matching
		// title. For example, i = 3 opens page 3 titled 融资租赁.
		for (int i = 0; i < 6; i++) {
			main.findViewById(TILES[i]).performClick();
			BusinessActivity list = next(main, BusinessActivity.class);
			assertEquals(i, ((ViewPager) list.findViewById(R.id.viewpager)).getCurrentItem());
			assertEquals(TYPES[i], ((TextView) list.findViewById(R.id.top_title)).getText().toString());
		}
	}

	/**
	 * Covers stale and duplicate page replies when tabs are switched quickly, the per-type rows of
	 * every tab, pull-to-refresh and the like toggle.
	 */
	@Test
	public void businessTabsListTheirTypeRefreshAndLike() throws InterruptedException {
		Map<String, Object> m = newMember();
		BusinessActivity list = openList(login(m));
		// the first tab's page 1 comes back after the second tab is chosen: it replaces the first tab's rows
		ListView banks = list(list, "1");
		// Count before the new type "1" row is inserted, used below to detect the reload.
		int shown = banks.getCount();
		click(list, R.id.title_tv2);
		waitFor(() -> list(list, "2") != null);
		// The row is inserted while tab 2 is showing, so tab 1 can only grow when a later page-1
		// reply for tab 1 arrives.
		backend.store().insert("business", Store.row("user_id", "2", "type_id", "1", "attr_ids", "3", "company_name", "保函新单",
				"business_summary", "", "business_details", "", "area_id", "", "create_time", "2017-04-02 09:00:00"));
		// and two first pages of the second tab, asked one after the other, leave its rows once
		list.findViewById(R.id.title_tv1).performClick();
		list.findViewById(R.id.title_tv2).performClick();
		list.findViewById(R.id.title_tv1).performClick();
		list.findViewById(R.id.title_tv2).performClick();
		// The second tab-1 tap reloads page 1 and picks up the inserted row.
		waitFor(() -> banks.getCount() > shown);
		// All pending replies must land before counting, so a reply appended twice or applied to
		// the wrong tab would show in the totals.
		settle();
		// Position 0 of these lists is not a post, so the count is the store's rows for the type
		// plus one. For example, 3 stored posts give a count of 4.
		assertEquals(backend.store().where("business", "type_id", "1").size() + 1, banks.getCount());
		assertEquals(backend.store().where("business", "type_id", "2").size() + 1, list(list, "2").getCount());
		for (int i = 0; i < 6; i++) {
			click(list, TABS[i]);
			String type = "" + (i + 1);
			waitFor(() -> list(list, type) != null);
			ListView lv = list(list, type);
			assertEquals(backend.store().where("business", "type_id", type).size() + 1, lv.getCount());
			// Starts at 1 so the non-post row at position 0 is skipped.
			for (int k = 1; k < lv.getCount(); k++) {
				assertEquals(type, typeOf(lv, k));
			}
		}

		click(list, R.id.title_tv6);
		backend.store().insert("business", Store.row("user_id", "2", "type_id", "6", "attr_ids", "17", "company_name", "票据贴现新单",
				"business_summary", "", "business_details", "", "area_id", "", "create_time", "2017-04-01 09:00:00"));
		// The ListView's parent is the pull-to-refresh view, which is the one that reads the drag
		// gesture.
		PullToRefreshListView pull = (PullToRefreshListView) list(list, "6").getParent();
		// A press at y 10, a move to y 400 and a release there form a downward pull long enough to
		// trigger a refresh. After it, the new 票据贴现新单 row leads the list.
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> "票据贴现新单".equals(((helperPo) list(list, "6").getItemAtPosition(1)).getStr1()));

		ListView lv = list(list, "6");
		// Uses the post at position 2. getView builds a fresh row bound to that same helperPo
		// object, so clicks update post in place.
		helperPo post = (helperPo) lv.getItemAtPosition(2);
		View row = lv.getAdapter().getView(2, null, lv);
		// getStr7 holds the like count as text and getStr8 the like state. For example, "4"
		// becomes "5" with "thumbuped" and then returns to "4" with "unthumbup".
		int likes = Integer.parseInt(post.getStr7());
		row.findViewById(R.id.zan_iv).performClick();
		waitFor(() -> "thumbuped".equals(post.getStr8()));
		assertEquals("" + (likes + 1), post.getStr7());
		// One like leaves exactly one thumbup row for this member, and unliking removes it.
		assertEquals(1, backend.store().where("thumbup", t -> t.get("user_id").equals(m.get("id"))).size());
		row.findViewById(R.id.zan_iv).performClick();
		waitFor(() -> "unthumbup".equals(post.getStr8()));
		assertEquals("" + likes, post.getStr7());
		assertTrue(backend.store().where("thumbup", t -> t.get("user_id").equals(m.get("id"))).isEmpty());
	}

	/**
	 * Checks the fields shown for business 1, the collect and follow toggles, the VIP level gate
	 * on adding a friend and the route to the complaint form.
	 */
	@Test
	public void detailShowsPostCollectFollowFriendAndComplaint() {
		Store s = backend.store();
		// Inserted before the detail opens so it appears as the last child of the message layout.
		s.insert("business_message", Store.row("business_id", "1", "user_id", "2", "content", "请问贴现利率可议吗？", "create_time", "2017-03-08 10:00:00"));
		Map<String, Object> m = newMember();
		String id = (String) m.get("id");
		BusinessDetailActivity detail = openDetail(login(m), "1");
		assertEquals("银行承兑,流动资金贷款", tags(detail.findViewById(R.id.tag_lay)));
		// Amount, rate and term read 5000万, 4.5% and 1年 as the detail formats them for business 1.
		assertEquals("5000万", text(detail, R.id.rongzi_price));
		assertEquals("4.5%", text(detail, R.id.lixi));
		assertEquals("1年", text(detail, R.id.nianxian));
		assertEquals("银行承兑汇票贴现", text(detail, R.id.project_title2));
		assertEquals("银行业务", text(detail, R.id.type_name));
		assertEquals("姓名：陈志远", text(detail, R.id.nickname));
		assertEquals("女", text(detail, R.id.sex));
		assertEquals("华信资本", text(detail, R.id.incompany));
		ViewGroup messages = detail.findViewById(R.id.message_lay);
		assertEquals("请问贴现利率可议吗？", ((TextView) messages.getChildAt(messages.getChildCount() - 1).findViewById(R.id.msg_info)).getText().toString());

		// The first tap stores a collect row with pro_id "1", and a second tap removes it again.
		click(detail, R.id.shoucang);
		waitFor(() -> s.find("collect", c -> id.equals(c.get("user_id"))) != null);
		assertEquals("1", s.find("collect", c -> id.equals(c.get("user_id"))).get("pro_id"));
		click(detail, R.id.shoucang);
		waitFor(() -> s.find("collect", c -> id.equals(c.get("user_id"))) == null);
		// Follow works the same way, keyed on listen_id "1", the post owner's user id.
		click(detail, R.id.guanzhu);
		waitFor(() -> s.find("listen", l -> id.equals(l.get("user_id")) && "1".equals(l.get("listen_id"))) != null);
		click(detail, R.id.guanzhu);
		waitFor(() -> s.find("listen", l -> id.equals(l.get("user_id"))) == null);

		// Below level "3" the add-friend tap is refused with an upgrade toast, and no friend row
		// is written.
		click(detail, R.id.add_friend);
		waitForToast("请先升级为高级VIP会员.");
		assertNull(s.find("friend", f -> id.equals(f.get("user_id"))));
		// After raising the level, the test logs in again and reopens the detail, so the new level
		// is the one in effect.
		backend.setLevel(id, "3");
		detail = openDetail(login(m), "1");
		click(detail, R.id.add_friend);
		waitFor(() -> s.find("friend", f -> id.equals(f.get("user_id"))) != null);
		// A friend request is stored with status "0" and sends a notice of type "3" to the owner,
		// user "1".
		assertEquals("0", s.find("friend", f -> id.equals(f.get("user_id"))).get("status"));
		assertTrue(s.where("notice", n -> "1".equals(n.get("user_id")) && "3".equals(n.get("type"))).size() > 0);

		click(detail, R.id.tousu);
		SendContentAndPicActivity complain = next(detail, SendContentAndPicActivity.class);
		assertEquals("投诉", text(complain, R.id.top_title));
	}

	@Test
	public void messageShowsInDetailAfterReturning() {
		BusinessDetailActivity detail = openDetail(login(newMember()), "3");
		click(detail, R.id.liuyan);
		SendContentActivity send = next(detail, SendContentActivity.class);
		type(send, R.id.text_content, "项目估值多少？");
		click(send, R.id.text_content_send);
		waitFor(send::isFinishing);
		// Returning to the detail with the sender's result is what makes the detail reload its
		// messages.
		returnTo(detail, send);
		ViewGroup messages = detail.findViewById(R.id.message_lay);
		waitFor(() -> messages.getChildCount() > 0 && "项目估值多少？".equals(((TextView) messages.getChildAt(messages.getChildCount() - 1)
				.findViewById(R.id.msg_info)).getText().toString()));
		assertTrue(backend.store().where("notice", n -> "1".equals(n.get("user_id")) && "1".equals(n.get("type"))).size() > 0);
	}

	@Test
	public void complaintWithPictureIsStored() throws Exception {
		Map<String, Object> m = newMember();
		BusinessDetailActivity detail = openDetail(login(m), "2");
		click(detail, R.id.tousu);
		SendContentAndPicActivity complain = next(detail, SendContentAndPicActivity.class);
		click(complain, R.id.text_content_send);
		waitForToast("请输入投诉内容！");

		type(complain, R.id.text_content, "联系电话打不通");
		// The picture button opens a dialog. Its first choice in R.id.linear starts an activity
		// for a result, which the next line answers with a PNG Uri.
		click(complain, R.id.img_send_content_btn);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linear)).getChildAt(0).performClick();
		Intent pick = shadowOf(complain).getNextStartedActivityForResult().intent;
		shadowOf(complain).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(complain)));
		click(complain, R.id.text_content_send);
		waitFor(complain::isFinishing);
		Map<String, Object> row = backend.store().find("business_complain", c -> m.get("id").equals(c.get("user_id")));
		assertEquals("2", row.get("business_id"));
		assertEquals("联系电话打不通", row.get("content"));
		assertNotEquals("", row.get("imagepath"));
	}

	@Test
	public void publishAskForEachFieldThenListsUnderItsType() {
		Map<String, Object> m = newMember();
		BusinessActivity list = openList(login(m));
		click(list, R.id.move_lay);
		SendBusinessActivity form = next(list, SendBusinessActivity.class);
		ViewGroup attrs = form.findViewById(R.id.my_tag);
		// Type 1 offers three attributes, loaded asynchronously.
		waitFor(() -> attrs.getChildCount() == 3);
		assertEquals("银行业务", text(form, R.id.type_tv));
		assertEquals("银行承兑,流动资金贷款,保函", tags(attrs));

		expectToast(form, "请输入业务简介");
		type(form, R.id.text_content, "商票保贴");
		expectToast(form, "请选择业务属性");
		// Choosing the first tag is what makes attr_ids "1" in the stored post.
		attrs.getChildAt(0).findViewById(R.id.tv_tag).performClick();
		expectToast(form, "请输入公司名称");
		type(form, R.id.company_name, "新发布票据公司");
		expectToast(form, "请选择业务区域");
		click(form, R.id.yewu_range);
		SelectAreaActivity area = next(form, SelectAreaActivity.class);
		// Confirming the area screen without choosing anything returns 安徽省, stored as area id
		// "340000".
		click(area, R.id.sure);
		returnTo(form, area);
		assertEquals("安徽省", text(form, R.id.area_tv));
		expectToast(form, "请输入联系电话");
		type(form, R.id.tel, "13912345678");
		expectToast(form, "请输入金额");
		type(form, R.id.money, "600");
		expectToast(form, "请输入利率");
		type(form, R.id.interest_rate, "3.9");
		expectToast(form, "请输入期限");
		type(form, R.id.deadline, "1");
		expectToast(form, "请输入业务详情");
		type(form, R.id.business_details, "优质商票保贴");
		click(form, R.id.to_publish);
		waitFor(form::isFinishing);
		Map<String, Object> post = backend.store().find("business", b -> m.get("id").equals(b.get("user_id")));
		assertEquals("1", post.get("type_id"));
		assertEquals("1", post.get("attr_ids"));
		assertEquals("340000", post.get("area_id"));

		// Back on the list, the newly published post becomes the first post row of the type "1"
		// tab.
		returnTo(list, form);
		waitFor(() -> post.get("id").equals(((helperPo) list(list, "1").getItemAtPosition(1)).getId()));
	}

	@Test
	public void searchByKeywordOpensHitAndKeepsHistory() {
		BusinessActivity list = openList(login(newMember()));
		click(list, R.id.right_mune_ib);
		SearchActivity search = next(list, SearchActivity.class);
		ViewGroup hot = search.findViewById(R.id.search_hot_tag);
		waitFor(() -> hot.getChildCount() == 4);
		assertEquals("银行承兑,供应链,回租,城投债", tags(hot));
		click(search, R.id.search);
		waitForToast("请先输入搜索内容");

		type(search, R.id.searchCondition, "银行承兑");
		click(search, R.id.search);
		SearchResultActivity result = next(search, SearchResultActivity.class);
		ListView lv = ((PullToRefreshListView) result.findViewById(R.id.listview)).getRefreshableView();
		// A count of 2 is the non-post row at position 0 plus the single hit.
		waitFor(() -> lv.getAdapter() != null && lv.getCount() == 2);
		assertEquals("华信资本银承贴现", ((helperPo) lv.getItemAtPosition(1)).getStr1());
		lv.performItemClick(null, 1, 1);
		assertEquals("1", next(result, BusinessDetailActivity.class).getIntent().getStringExtra("business_id"));

		// Opening search again from the list shows the earlier keyword as the only history tag.
		click(list, R.id.right_mune_ib);
		assertEquals("银行承兑", tags(next(list, SearchActivity.class).findViewById(R.id.search_history_tag)));
	}

	@Test
	public void ownPostRefusesSelfFriendAndFollowAndFailedSearchClosesDialog() {
		BusinessDetailActivity detail = openDetail(login(backend.store().get("member", "1")), "1");
		click(detail, R.id.add_friend);
		waitForToast("自己不能添加自己为好友");
		click(detail, R.id.guanzhu);
		waitForToast("自己不能关注自己");
		assertNull(backend.store().find("listen", l -> "1".equals(l.get("user_id"))));

		BusinessActivity list = openList(login(newMember()));
		click(list, R.id.right_mune_ib);
		SearchActivity search = next(list, SearchActivity.class);
		type(search, R.id.searchCondition, "银行承兑");
		String url = APIInterface.businessSearchUrl;
		// Port 1 on loopback refuses the connection, so the search request fails. The progress
		// dialog must still close.
		APIInterface.businessSearchUrl = "http://127.0.0.1:1/index.php/Api/business/search";
		try {
			click(search, R.id.search);
			next(search, SearchResultActivity.class);
			waitFor(() -> !MyProgressDialog.is_showing());
		} finally {
			APIInterface.businessSearchUrl = url;
		}

		// the detail failed to load: its buttons do nothing
		url = APIInterface.getBusinessinfoUrl;
		// The detail request fails the same way. After the 获取数据异常 toast, collect, friend, follow
		// and call do nothing, and no activity is started.
		APIInterface.getBusinessinfoUrl = "http://127.0.0.1:1/index.php/Api/business/getbusinessinfo";
		try {
			list(list, "1").performItemClick(null, 1, 1);
			BusinessDetailActivity failed = next(list, BusinessDetailActivity.class);
			waitForToast("获取数据异常");
			for (int id : new int[] {R.id.shoucang, R.id.add_friend, R.id.guanzhu, R.id.call_tel}) {
				click(failed, id);
			}
			assertNull(shadowOf(failed).getNextStartedActivity());
		} finally {
			APIInterface.getBusinessinfoUrl = url;
		}
	}

	private static BusinessActivity openList(MainActivity main) {
		// Opens the type "1" list from the bank tile and returns only once that tab holds loaded
		// post rows.
		click(main, R.id.bank_yewu);
		BusinessActivity list = next(main, BusinessActivity.class);
		waitFor(() -> list(list, "1") != null);
		return list;
	}

	/** Opens the post from its list tab, as a user would. */
	private static BusinessDetailActivity openDetail(MainActivity main, String businessId) {
		Map<String, Object> post = backend.store().get("business", businessId);
		// Type ids are 1-based and TILES is 0-based, hence the minus one. For example, type "3"
		// taps R.id.jinrong.
		main.findViewById(TILES[Integer.parseInt((String) post.get("type_id")) - 1]).performClick();
		BusinessActivity list = next(main, BusinessActivity.class);
		String type = (String) post.get("type_id");
		waitFor(() -> list(list, type) != null);
		ListView lv = list(list, type);
		// Scans the post rows from position 1 and clicks the one whose id matches businessId.
		for (int k = 1; k < lv.getCount(); k++) {
			if (businessId.equals(((helperPo) lv.getItemAtPosition(k)).getId())) {
				lv.performItemClick(null, k, k);
			}
		}
		BusinessDetailActivity detail = next(list, BusinessDetailActivity.class);
		// The detail counts as loaded once its project title shows the stored company name.
		waitFor(() -> post.get("company_name").equals(text(detail, R.id.project_title)));
		return detail;
	}

	/** The loaded list of the business tab of this type id among the pager's pages, or null. */
	private static ListView list(Activity a, String type) {
		// Only pages the pager has created are its children, and their order need not match the
		// tab order. So each page is identified by the type of its first post row.
		ViewGroup pager = a.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView lv = ((PullToRefreshListView) pager.getChildAt(i).findViewById(R.id.listview)).getRefreshableView();
			// A count above 1 means at least one post beyond the non-post row at position 0, so
			// typeOf(lv, 1) has a row to read.
			if (lv.getAdapter() != null && lv.getCount() > 1 && type.equals(typeOf(lv, 1))) {
				return lv;
			}
		}
		return null;
	}

	/** The type id of the post in the list's row. */
	private static String typeOf(ListView lv, int position) {
		// The shown row carries only the post id, so the type is read back from the store's
		// business row.
		return (String) backend.store().get("business", ((helperPo) lv.getItemAtPosition(position)).getId()).get("type_id");
	}

	/** The texts of the tags in a TAGFlowLayout, joined with ",". */
	private static String tags(View flow) {
		List<String> texts = new ArrayList<>();
		// Each child of the flow layout holds one tag whose text sits in R.id.tv_tag. The texts
		// are joined in child order.
		for (int i = 0; i < ((ViewGroup) flow).getChildCount(); i++) {
			texts.add(((TextView) ((ViewGroup) flow).getChildAt(i).findViewById(R.id.tv_tag)).getText().toString());
		}
		return String.join(",", texts);
	}

	/** Taps 发布 and expects the form's message for the first empty field. */
	private static void expectToast(Activity form, String message) {
		// The form validates on each publish tap and toasts about the first field still empty.
		click(form, R.id.to_publish);
		waitForToast(message);
	}
}
