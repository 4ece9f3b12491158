/*
 * Drives the VIP-only screens of the 我的 tab, the suggestion form and the recharge flow against the
 * backend store. Tests build members with newMember, raise them with vip(), seed businesses
 * through business(), then open screens with open() and wait for asynchronous loads. Delete
 * confirmations are answered through ShadowDialog's latest dialog, so confirm() and deleteTwo()
 * must run straight after the click that shows one. Detail screens are checked through the id
 * extra on the intent that started them.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.activity.BusinessDetailActivity;
import com.example.xiaoyi_txms.activity.BuyHistoryActivity;
import com.example.xiaoyi_txms.activity.ComplainAndSuggestActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail01Activity;
import com.example.xiaoyi_txms.activity.MyDingzhiActivity;
import com.example.xiaoyi_txms.activity.MySendActivity;
import com.example.xiaoyi_txms.activity.PersonInfoActivity;
import com.example.xiaoyi_txms.activity.RechargeActivity;
import com.example.xiaoyi_txms.activity.SetDingzhiActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import backend.MyApi;
import backend.Store;

/** The 我的 tab's VIP screens, suggestions, and the VIP purchase. */
public class MyVipTest extends MyAreaTest {

	@Test
	public void myPostsOpenAndDelete() {
		Map<String, Object> me = vip();
		Store s = backend.store();
		// Three businesses with rising create_time; the newest is kept to check the detail intent,
		// and the oldest is the one that survives deleteTwo.
		s.insert("business", business(me, "4", "星光资本过桥融资", "2017-04-01 10:00:00"));
		s.insert("business", business(me, "4", "星光资本债权融资", "2017-05-01 10:00:00"));
		Map<String, Object> business = s.insert("business", business(me, "4", "星光资本股权融资", "2017-06-01 10:00:00"));
		s.insert("dynamic", Store.row("user_id", me.get("id"), "content", "路演报名开始", "imagepath", "", "create_time", "2017-04-02 10:00:00"));
		s.insert("dynamic", Store.row("user_id", me.get("id"), "content", "上周路演回顾", "imagepath", "", "create_time", "2017-05-02 10:00:00"));
		Map<String, Object> dynamic = s.insert("dynamic", Store.row("user_id", me.get("id"), "content", "本周路演安排",
				"imagepath", "", "create_time", "2017-06-02 10:00:00"));
		// Another user's collect on the newest dynamic, which makes that row's collect count read
		// "1".
		s.insert("collect", Store.row("user_id", "1", "type", "dynamic", "pro_id", dynamic.get("id"), "create_time", "2017-06-03 10:00:00"));
		MySendActivity a = open(login(me), R.id.four_send, MySendActivity.class);
		ViewPager pager = a.findViewById(R.id.viewpager);
		ListView businesses = page(pager, 0);
		waitFor(() -> rows(businesses) == 3);
		// Newest first: the most recent summary is row 0.
		assertEquals("星光资本股权融资", text(row(businesses, 0), R.id.content));
		businesses.performItemClick(null, 1, 1);
		assertEquals(business.get("id"), next(a, BusinessDetailActivity.class).getIntent().getStringExtra("business_id"));
		// Deleting two of the three rows leaves only the oldest, both in the list and in the
		// store.
		deleteTwo(businesses, R.id.delete_iv);
		assertEquals("星光资本过桥融资", text(row(businesses, 0), R.id.content));
		assertEquals("星光资本过桥融资", s.find("business", "user_id", me.get("id")).get("business_summary"));

		click(a, R.id.layout2);
		ListView dynamics = page(pager, 1);
		waitFor(() -> rows(dynamics) == 3);
		assertEquals("1", text(row(dynamics, 0), R.id.shoucang));
		dynamics.performItemClick(null, 1, 1);
		assertEquals(dynamic.get("id"), next(a, DiscoverDetail01Activity.class).getIntent().getStringExtra("dynamic_id"));
		deleteTwo(dynamics, R.id.sanchu);
		assertEquals("路演报名开始", text(row(dynamics, 0), R.id.content));
		assertEquals("路演报名开始", s.find("dynamic", "user_id", me.get("id")).get("content"));
	}

	/** Deletes rows 0 and 1, the second confirmed after the first is gone from the list. */
	private static void deleteTwo(ListView list, int delete) {
		// The second row's view is built before the first delete, so its button still belongs to
		// the second item once the list shrinks.
		View second = row(list, 1);
		row(list, 0).findViewById(delete).performClick();
		confirm("确定删除?");
		// This delete is clicked before the first removal has shown, and its dialog is captured at
		// once, before anything else can open one.
		second.findViewById(delete).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Waiting for 3 rows to become 2 before confirming keeps the two removals in order, 3 → 2
		// → 1.
		waitFor(() -> rows(list) == 2);
		d.findViewById(R.id.yes_button).performClick();
		waitFor(() -> rows(list) == 1);
	}

	@Test
	public void vipScreensRefusedToRegistered() {
		MainActivity main = login(newMember());
		click(main, R.id.cd4);
		for (int item : new int[] {R.id.four_send, R.id.four_dingzhi, R.id.relative2}) {
			// Toasts are cleared each pass so waitForToast matches this item's toast and not the
			// one left by the previous item.
			ShadowToast.reset();
			click(main, item);
			waitForToast("您没有权限，请先升级成VIP");
			// A refused item starts no activity.
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}

	@Test
	public void customizeAndSeeMatches() {
		Map<String, Object> me = vip();
		// The post carries attr_ids "4,5" so the tag chosen below matches it.
		Map<String, Object> post = backend.store().insert("business", business(me, "4,5", "星光资本并购融资", "2017-06-05 10:00:00"));
		MainActivity main = login(me);
		SetDingzhiActivity set = open(main, R.id.relative2, SetDingzhiActivity.class);
		ListView groups = set.findViewById(R.id.listview);
		waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 6);
		// Confirming with no tag ticked only shows a toast; the screen stays open.
		click(set, R.id.confirm_dingzhi);
		waitForToast("请选择属性标签");

		// tag() builds a fresh group view each call, so these clicks act on freshly drawn tags.
		tag(groups, 0, "银行承兑").performClick();
		tag(groups, 1, "股权融资").performClick();
		waitFor(() -> true);
		// a ticked tag is drawn ticked
		int white = set.getResources().getColor(R.color.color_white);
		// Drawing the group again shows the ticked tag in white text.
		assertEquals(white, tag(groups, 1, "股权融资").getCurrentTextColor());
		click(set, R.id.confirm_dingzhi);
		waitFor(set::isFinishing);
		List<Map<String, Object>> ticked = backend.store().where("customized", "user_id", me.get("id"));
		assertEquals(2, ticked.size());
		// The second saved row comes from the 股权融资 tick, and its attr_id "4" is one of the post's
		// attr_ids.
		assertEquals("4", ticked.get(1).get("attr_id"));

		// Logging in again loads the home feed with the new customization.
		main = login(me);
		LinearLayout home = main.findViewById(R.id.dingzhi_lay);
		waitFor(() -> home.getChildCount() > 0);
		assertEquals("2017-06-05 10:00:00", text(home.getChildAt(0), R.id.time_tv));
		MyDingzhiActivity mine = open(main, R.id.four_dingzhi, MyDingzhiActivity.class);
		ListView matches = list(mine);
		waitFor(() -> rows(matches) > 0);
		matches.performItemClick(null, 1, 1);
		assertEquals(post.get("id"), next(mine, BusinessDetailActivity.class).getIntent().getStringExtra("business_id"));
	}

	@Test
	public void refusedRefreshEmptiesMyCustomized() {
		Map<String, Object> me = vip();
		backend.store().insert("customized", Store.row("user_id", me.get("id"), "attr_id", "1"));
		MyDingzhiActivity a = open(login(me), R.id.four_dingzhi, MyDingzhiActivity.class);
		ListView matches = list(a);
		waitFor(() -> rows(matches) > 0);
		// A 480 by 480 measure and layout gives the pull view real geometry to drag against.
		int size = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
		matches.measure(size, size);
		matches.layout(0, 0, 480, 480);
		// the VIP has run out: the refresh is refused, the list emptied and laid out again
		backend.setLevel((String) me.get("id"), "4");
		View pull = (View) matches.getParent();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Down at y 10 and up at y 600 is a 590 px pull, longer than the 480 px list, which starts
		// a refresh.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
		waitForToast("您没有权限，请先升级成VIP");
		matches.layout(0, 0, 480, 400);
		// After the refused refresh the list holds no rows.
		assertEquals(0, rows(matches));
	}

	@Test
	public void suggestionAndComplaintWithPicture() throws IOException {
		Map<String, Object> me = newMember();
		MainActivity main = login(me);
		ComplainAndSuggestActivity a = open(main, R.id.relative6, ComplainAndSuggestActivity.class);
		// Sending an empty suggestion only toasts.
		click(a, R.id.text_content_send);
		waitForToast("请输入内容");
		type(a, R.id.text_content, "希望增加夜间模式");
		click(a, R.id.text_content_send);
		waitFor(a::isFinishing);

		a = open(main, R.id.relative6, ComplainAndSuggestActivity.class);
		// The complaint form uses its own text field, text_content2.
		click(a, R.id.complain);
		type(a, R.id.text_content2, "有人发布虚假业务");
		click(a, R.id.img_send_content_btn);
		Dialog d = ShadowDialog.getLatestDialog();
		// performClick returns true only when the picker entry has a click listener.
		assertTrue(((ViewGroup) d.findViewById(R.id.linear)).getChildAt(0).performClick());
		waitFor(() -> true);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The pick request is answered with a PNG uri as if the user had chosen an image.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(a)));
		click(a, R.id.text_content_send);
		waitFor(a::isFinishing);
		// Rows come back in send order: the suggestion with complaintype "0", then the complaint
		// with "1", whose picture was uploaded under the backend's /uploads/ path.
		List<Map<String, Object>> sent = backend.store().where("member_complain", "user_id", me.get("id"));
		assertEquals("0", sent.get(0).get("complaintype"));
		assertEquals("希望增加夜间模式", sent.get(0).get("content"));
		assertEquals("1", sent.get(1).get("complaintype"));
		assertTrue(((String) sent.get(1).get("imagepath")).startsWith(backend.baseUrl() + "/uploads/"));
	}

	@Test
	public void rechargeUnpaidThenPaid() {
		Map<String, Object> me = newMember();
		MainActivity main = login(me);
		RechargeActivity a = open(main, R.id.shenji_vip, RechargeActivity.class);
		// The default price is ￥188; vip_pt switches it to ￥108.
		waitFor(() -> "￥188".equals(text(a, R.id.pay_monry)));
		click(a, R.id.vip_pt);
		assertEquals("￥108", text(a, R.id.pay_monry));
		click(a, R.id.yewu1);
		// With one business area picked payment is refused; two are required.
		click(a, R.id.pay);
		waitForToast("请选择两个业务板块");
		click(a, R.id.yewu3);
		click(a, R.id.zhifubao_lay);
		click(a, R.id.pay);
		// Alipay fails here, but the order is still stored, unpaid.
		waitForToast("支付失败");
		Map<String, Object> order = backend.store().find("recharge_order", "user_id", me.get("id"));
		// The picked areas yewu1 and yewu3 are stored as "1,3".
		assertEquals("1,3", order.get("businesstypes_id"));
		assertEquals("alipay", order.get("payment"));
		assertEquals("4", me.get("level"));

		// Marking the order paid and logging in again makes the member a VIP.
		MyApi.markPaid(backend.store(), (String) order.get("id"));
		main = login(me);
		assertTrue(MyApplication.getInstance().isMember());
		PersonInfoActivity info = open(main, R.id.relative1, PersonInfoActivity.class);
		click(info, R.id.buy_history_lay);
		BuyHistoryActivity history = next(info, BuyHistoryActivity.class);
		ListView bought = history.findViewById(R.id.listview);
		waitFor(() -> bought.getAdapter() != null && bought.getAdapter().getCount() == 1);
		View row = bought.getAdapter().getView(0, null, bought);
		assertEquals("普通VIP", text(row, R.id.textView));
		// The purchase shows as 普通VIP with the ￥108 price negated.
		assertEquals("-108", text(row, R.id.money));
	}

	/** A registered member raised to VIP, as a paid order would. */
	private static Map<String, Object> vip() {
		Map<String, Object> m = newMember();
		backend.setLevel((String) m.get("id"), "2");
		return m;
	}

	private static Map<String, Object> business(Map<String, Object> owner, String attrIds, String summary, String time) {
		// Only the owner, attr ids, summary and time vary; every other column is fixed.
		return Store.row("user_id", owner.get("id"), "type_id", "2", "attr_ids", attrIds, "business_summary", summary,
				"company_name", "星光资本", "area_id", "110000", "tel", "010-65000009", "money", "3000", "interest_rate", "6",
				"deadline", "2", "business_details", "", "bowner", "0", "create_time", time);
	}

	/** Answers 确定 in the confirmation dialog showing the message. */
	private static void confirm(String message) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The message is checked before answering, so a different dialog fails the test instead of
		// being confirmed.
		assertEquals(message, ((TextView) d.findViewById(R.id.loading_text)).getText().toString());
		d.findViewById(R.id.yes_button).performClick();
	}

	/** The tag with this name in group i of 服务订制, as drawn now. */
	private static TextView tag(ListView groups, int i, String name) {
		// getView with a null convertView builds the group from the current tick state.
		ViewGroup tags = groups.getAdapter().getView(i, null, groups).findViewById(R.id.tag);
		for (int j = 0; j < tags.getChildCount(); j++) {
			TextView t = tags.getChildAt(j).findViewById(R.id.tv_tag);
			if (name.contentEquals(t.getText())) {
				return t;
			}
		}
		// A tag missing from the group fails the test with its name.
		throw new AssertionError(name);
	}
}
