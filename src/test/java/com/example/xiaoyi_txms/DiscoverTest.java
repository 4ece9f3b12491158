/*
 * Tests the 发现 modules other than the feed: enterprises, investment bankers, VIP channels, third
 * parties, the finance classroom, sharing and search in each module. The static helpers are shared
 * with DiscoverFeedTest. discover opens a row of the 发现 tab, list walks the window's views to find
 * a ListView by adapter class, bg compares a background drawable, and collected and listens query
 * the backend store. backend.failing makes requests fail so the failed-load paths can be checked,
 * and every test sets it back to false.
 */
package com.example.xiaoyi_txms;

import static com.example.xiaoyi_txms.DiscoverFeedTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.activity.VideoPlayActivity;
import com.example.xiaoyi.adapter.DisCoveryDetailListAdapter;
import com.example.xiaoyi.adapter.DiscoverOtherAdapter;
import com.example.xiaoyi.adapter.DiscoverThirdAdapter;
import com.example.xiaoyi.adapter.DiscoverVIPAdapter;
import com.example.xiaoyi.adapter.JinRongKeTangAdapter;
import com.example.xiaoyi.adapter.TaoQiYeAdapter;
import com.example.xiaoyi.adapter.TouHangQuanAdapter;
import com.example.xiaoyi_txms.activity.DiscoverActivity;
import com.example.xiaoyi_txms.activity.DiscoverClassDetailActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail1Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail2Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail3Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail4Activity;
import com.example.xiaoyi_txms.activity.DiscoverThirdDetailActivity;
import com.example.xiaoyi_txms.activity.SearchActivity;
import com.example.xiaoyi_txms.activity.SearchResultActivity;
import com.example.xiaoyi_txms.activity.SendContentActivity;
import com.example.xiaoyi_txms.activity.po.ClassRoom;
import com.example.xiaoyi_txms.activity.po.Enterprise;
import com.example.xiaoyi_txms.activity.po.Investment;
import com.example.xiaoyi_txms.activity.po.Thr_party;
import com.umeng.socialize.ShareAction;

import org.junit.Test;

import java.util.List;
import java.util.Map;

import backend.Store;

/** 发现: enterprises, investment bankers, VIP channels, third parties, classroom, share and search. */
public class DiscoverTest extends AppTest {

	/** Opens the row (0 投行圈 … 5 金融大课堂) of the 发现 tab. */
	static DiscoverActivity discover(MainActivity main, int row) {
		// cd3 selects the 发现 bottom tab. Its list rows, 0 to 5, open the DiscoverActivity pages.
		click(main, R.id.cd3);
		((ListView) main.findViewById(R.id.listview)).performItemClick(null, row, row);
		return next(main, DiscoverActivity.class);
	}

	/** The list on the screen whose rows come from this adapter class, once it has rows. */
	static ListView list(Activity a, Class<?> adapter) {
		// A one-element array lets the lambda passed to waitFor assign the result it finds.
		ListView[] found = {null};
		waitFor(() -> (found[0] = find(a.getWindow().getDecorView(), adapter)) != null);
		return found[0];
	}

	private static ListView find(View v, Class<?> adapter) {
		if (v instanceof ListView) {
			ListAdapter rows = ((ListView) v).getAdapter();
			// Lists with headers or footers wrap their adapter, so the real adapter class is only
			// visible after unwrapping.
			if (rows instanceof HeaderViewListAdapter) {
				rows = ((HeaderViewListAdapter) rows).getWrappedAdapter();
			}
			// An empty adapter does not count, so list only returns once rows have loaded.
			if (adapter.isInstance(rows) && rows.getCount() > 0) {
				return (ListView) v;
			}
		}
		// Searches depth first through child views and returns the first match.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			ListView found = find(((ViewGroup) v).getChildAt(i), adapter);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Whether the view's background is this drawable. */
	static boolean bg(View v, int drawable) {
		return v.getBackground() != null
				&& v.getBackground().getConstantState().equals(v.getContext().getDrawable(drawable).getConstantState());
	}

	static boolean collected(Map<String, Object> m, String type, String id) {
		// A collect row matches on type, item id and member. For example, type "enterprise" plus
		// the enterprise id.
		return backend.store().find("collect", c -> type.equals(c.get("type")) && id.equals(c.get("pro_id"))
				&& m.get("id").equals(c.get("user_id"))) != null;
	}

	static boolean listens(Map<String, Object> m, String id) {
		return backend.store().find("listen", l -> m.get("id").equals(l.get("user_id")) && id.equals(l.get("listen_id"))) != null;
	}

	@Test
	public void enterpriseCollectTogglesOnEachTap() throws InterruptedException {
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 1);
		ListView lv = list(d, TaoQiYeAdapter.class);
		assertEquals(3, lv.getCount() - 1);
		Enterprise e = (Enterprise) lv.getItemAtPosition(1);
		lv.performItemClick(null, 1, 0);
		DiscoverDetail2Activity detail = next(d, DiscoverDetail2Activity.class);
		waitFor(() -> e.getCompany_name().equals(text(detail, R.id.title)));
		assertEquals(backend.store().get("enterprise", e.getId()).get("content"), text(detail, R.id.content));

		View star = detail.findViewById(R.id.shoucang);
		click(detail, R.id.shoucang);
		waitFor(() -> bg(star, R.drawable.thq_sch));
		assertTrue(collected(m, "enterprise", e.getId()));
		click(detail, R.id.shoucang);
		waitFor(() -> bg(star, R.drawable.thq_sc));
		assertFalse(collected(m, "enterprise", e.getId()));

		// Tabs switched while 淘企业 reloads: its reply replaces its own rows.
		Object last = lv.getItemAtPosition(3);
		click(d, R.id.title_tv3);
		d.findViewById(R.id.title_tv2).performClick();
		d.findViewById(R.id.title_tv3).performClick();
		// The reload replaces the row objects, so the last item stops being the same object while
		// the count stays at 3.
		waitFor(() -> lv.getItemAtPosition(lv.getCount() - 1) != last);
		assertEquals(3, lv.getCount() - 1);
		// and two reloads of 淘企业, asked one after the other, leave its rows once
		d.findViewById(R.id.title_tv2).performClick();
		d.findViewById(R.id.title_tv3).performClick();
		d.findViewById(R.id.title_tv2).performClick();
		// All pending replies must land before the final count, so a second reply appending its
		// rows would show.
		settle();
		assertEquals(3, lv.getCount() - 1);
	}

	@Test
	public void bankerFollowedInRowAndUnfollowedInDetail() {
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 2);
		ListView lv = list(d, DiscoverOtherAdapter.class);
		Investment banker = (Investment) lv.getItemAtPosition(1);
		assertEquals("unlisten", banker.getIs_listener());
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.guanzhu).performClick();
		waitFor(() -> "listened".equals(banker.getIs_listener()));
		assertTrue(listens(m, banker.getUser_id()));

		lv.performItemClick(null, 1, 0);
		DiscoverDetail3Activity detail = next(d, DiscoverDetail3Activity.class);
		View follow = detail.findViewById(R.id.guanzhu);
		waitFor(() -> banker.getNick_name().equals(text(detail, R.id.title_tv)));
		assertTrue(bg(follow, R.drawable.wdgz_qx));
		click(detail, R.id.guanzhu);
		waitFor(() -> bg(follow, R.drawable.pt_gz));
		assertFalse(listens(m, banker.getUser_id()));
	}

	@Test
	public void vipChannelDockingIsStoredAndCallDials() {
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 3);
		ListView lv = list(d, DiscoverVIPAdapter.class);
		lv.performItemClick(null, 1, 0);
		DiscoverDetail1Activity detail = next(d, DiscoverDetail1Activity.class);
		Map<String, Object> channel = backend.store().get("vip_channel", "1");
		waitFor(() -> channel.get("title").equals(text(detail, R.id.title_tv)));

		click(detail, R.id.weituo);
		SendContentActivity send = next(detail, SendContentActivity.class);
		type(send, R.id.text_content, "希望对接有并购意向的上市公司");
		click(send, R.id.text_content_send);
		waitFor(send::isFinishing);
		Map<String, Object> docking = backend.store().find("docking", "user_id", m.get("id"));
		assertEquals("1", docking.get("channel_id"));
		assertEquals("希望对接有并购意向的上市公司", docking.get("content"));

		click(detail, R.id.to_call);
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + channel.get("tel"), dial.getDataString());

		// Details that failed to load: 分享 and 拨打 do nothing, 委托 still opens.
		backend.failing = true;
		lv.performItemClick(null, 1, 0);
		DiscoverDetail1Activity failed = next(d, DiscoverDetail1Activity.class);
		waitForToast("服务器繁忙");
		// Failing is turned off as soon as the error toast shows, so only the detail load fails.
		backend.failing = false;
		click(failed, R.id.right_mune_ib);
		click(failed, R.id.to_call);
		click(failed, R.id.weituo);
		// 委托 still passes the channel id "1" as idStr, taken from the starting intent rather than
		// from the loaded details.
		assertEquals("1", next(failed, SendContentActivity.class).getIntent().getStringExtra("idStr"));
	}

	@Test
	public void thirdPartyCollectToggles() {
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 4);
		ListView lv = list(d, DiscoverThirdAdapter.class);
		Thr_party party = (Thr_party) lv.getItemAtPosition(1);
		lv.performItemClick(null, 1, 0);
		DiscoverThirdDetailActivity detail = next(d, DiscoverThirdDetailActivity.class);
		waitFor(() -> party.getTitle().equals(text(detail, R.id.title)));

		View star = detail.findViewById(R.id.shoucang);
		click(detail, R.id.shoucang);
		waitFor(() -> bg(star, R.drawable.thq_sch));
		assertTrue(collected(m, "tolly", party.getId()));
		click(detail, R.id.shoucang);
		waitFor(() -> bg(star, R.drawable.thq_sc));
		assertFalse(collected(m, "tolly", party.getId()));
	}

	@Test
	public void classroomGroupsOpenListsDetailsAndVideo() {
		DiscoverActivity d = discover(login(newMember()), 5);
		ExpandableListView groups = d.findViewById(R.id.mExpandableListView);
		waitFor(() -> groups.getExpandableListAdapter() != null);
		ExpandableListAdapter rooms = groups.getExpandableListAdapter();
		assertEquals(2, rooms.getGroupCount());
		assertEquals(2, rooms.getChildrenCount(0));
		assertEquals(2, rooms.getChildrenCount(1));

		rooms.getGroupView(1, true, null, groups).performClick();
		DiscoverDetail4Activity all = next(d, DiscoverDetail4Activity.class);
		ListView lv = list(all, DisCoveryDetailListAdapter.class);
		// This list has no row before the articles, so position 0 is the first article and the
		// count is exactly 2.
		assertEquals(2, lv.getCount());
		ClassRoom article = (ClassRoom) lv.getItemAtPosition(0);
		lv.performItemClick(null, 0, 0);
		DiscoverClassDetailActivity page = next(all, DiscoverClassDetailActivity.class);
		waitFor(() -> backend.store().get("class_room", article.getId()).get("content").equals(text(page, R.id.content)));
		// An article without a video hides the play button.
		assertEquals(View.GONE, page.findViewById(R.id.paly_btn).getVisibility());

		// In the expandable list, flat position 0 is group 0's header, so position 1 is the first
		// lesson of group 0, which has a video.
		groups.performItemClick(null, 1, 0);
		DiscoverClassDetailActivity lesson = next(d, DiscoverClassDetailActivity.class);
		waitFor(() -> lesson.findViewById(R.id.paly_btn).getVisibility() == View.VISIBLE);
		click(lesson, R.id.paly_btn);
		VideoPlayActivity play = next(lesson, VideoPlayActivity.class);
		assertEquals(backend.store().get("class_room", "1").get("videopath"), play.getIntent().getStringExtra("url"));

		// A lesson added between two visits of the tab shows on the second one.
		click(d, R.id.title_tv2);
		list(d, TaoQiYeAdapter.class);
		backend.store().insert("class_room", Store.row("type", "classroom", "title", "企业估值实务", "intro", "可比公司法与现金流折现法",
				"content", "本课讲解企业估值的常用方法。", "imagepath", "", "videopath", "", "share_url", ""));
		click(d, R.id.title_tv6);
		waitFor(() -> rooms.getChildrenCount(0) == 3);

		// With no lessons the classroom group is empty and 投融百科 keeps its place.
		click(d, R.id.title_tv2);
		List<Map<String, Object>> lessons = backend.store().where("class_room", "type", "classroom");
		backend.store().remove("class_room", c -> "classroom".equals(c.get("type")));
		click(d, R.id.title_tv6);
		// With no lessons, the flat count of 4 is two group headers plus the two children of group
		// 1.
		waitFor(() -> groups.getCount() == 4);
		assertEquals(0, rooms.getChildrenCount(0));
		assertEquals(2, rooms.getChildrenCount(1));
		// Puts back the removed lessons so other tests see the usual fixture rows.
		lessons.forEach(l -> backend.store().insert("class_room", l));
	}

	@Test
	public void shareSendsTheDetailsLink() {
		DiscoverActivity d = discover(login(newMember()), 1);
		ListView lv = list(d, TaoQiYeAdapter.class);
		Map<String, Object> e = backend.store().get("enterprise", ((Enterprise) lv.getItemAtPosition(1)).getId());
		lv.performItemClick(null, 1, 0);
		DiscoverDetail2Activity detail = next(d, DiscoverDetail2Activity.class);
		waitFor(() -> e.get("company_name").equals(text(detail, R.id.title)));

		click(detail, R.id.right_mune_ib);
		assertEquals(e.get("share_url"), ShareAction.lastShare.getUrl());
		assertEquals(e.get("company_name"), ShareAction.lastShare.getDescription());
		assertFalse(ShareAction.lastShare.getTitle().isEmpty());
		waitForToast("分享成功");

		// Details that failed to load: 收藏 and 分享 do nothing.
		backend.failing = true;
		lv.performItemClick(null, 1, 0);
		DiscoverDetail2Activity failed = next(d, DiscoverDetail2Activity.class);
		waitForToast("服务器繁忙");
		backend.failing = false;
		// After a failed load, collect and share leave the last share object as it was.
		Object shared = ShareAction.lastShare;
		click(failed, R.id.shoucang);
		click(failed, R.id.right_mune_ib);
		assertEquals(shared, ShareAction.lastShare);
	}

	@Test
	public void searchInEachModuleListsAndOpensHits() {
		MainActivity main = login(newMember());
		Object[][] modules = {
				{"新能源", 1, TouHangQuanAdapter.class, DiscoverDetail0Activity.class},
				{"供应链", 1, TaoQiYeAdapter.class, DiscoverDetail2Activity.class},
				{"债券", 1, DiscoverOtherAdapter.class, DiscoverDetail3Activity.class},
				{"并购", 1, DiscoverVIPAdapter.class, DiscoverDetail1Activity.class},
				{"律师", 1, DiscoverThirdAdapter.class, DiscoverThirdDetailActivity.class},
				{"融资", 2, JinRongKeTangAdapter.class, DiscoverClassDetailActivity.class}};
		for (int i = 0; i < modules.length; i++) {
			Object[] module = modules[i];
			DiscoverActivity d = discover(main, i);
			click(d, R.id.right_mune_ib);
			SearchActivity search = next(d, SearchActivity.class);
			ViewGroup hotTags = search.findViewById(R.id.search_hot_tag);
			waitFor(() -> hotTags.getChildCount() > 0);
			type(search, R.id.searchCondition, (String) module[0]);
			click(search, R.id.search);
			SearchResultActivity result = next(search, SearchResultActivity.class);
			ListView lv = list(result, (Class<?>) module[2]);
			assertEquals(module[1], lv.getCount() - 1);
			// A failed pull refresh on the enterprise results must return the header text to 下拉刷新.
			if (i == 1) { // a refresh that fails ends
				backend.failing = true;
				pull(lv);
				waitFor(() -> "下拉刷新".equals(((TextView) lv.getAdapter().getView(0, null, lv)).getText().toString()));
				backend.failing = false;
			}
			lv.performItemClick(null, 1, 0);
			@SuppressWarnings("unchecked")
			Activity hit = next(result, (Class<Activity>) module[3]);
			// A hit in the feed opens the member page, passing the author of dynamic 1 as user_id.
			if (i == 0) {
				assertEquals(backend.store().get("dynamic", "1").get("user_id"), hit.getIntent().getStringExtra("user_id"));
			}
		}
	}
}
