/*
 * Exercises the lists reached from the 我的 tab against the backend store. Each test seeds rows with
 * Store.insert, logs in a fresh member, opens the screen through open(), and waits for the
 * asynchronous load with waitFor. It then clicks rows or their buttons and checks both the redrawn
 * list and the store. row() and rows() skip the pull-to-refresh header, but performItemClick takes
 * raw adapter positions, so position 1 there is the first data row.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.example.xiaoyi_txms.activity.BusinessDetailActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail2Activity;
import com.example.xiaoyi_txms.activity.DiscoverThirdDetailActivity;
import com.example.xiaoyi_txms.activity.MSGListActivity;
import com.example.xiaoyi_txms.activity.MyCollectActivity;
import com.example.xiaoyi_txms.activity.MyFollowActivity;
import com.example.xiaoyi_txms.activity.MyFriendActivity;
import com.example.xiaoyi_txms.activity.MyMsgActivity;
import com.example.xiaoyi_txms.activity.MyRenMaiActivity;
import com.example.xiaoyi_txms.activity.RenMaiListActivity;
import com.example.xiaoyi_txms.activity.po.Mylistenerorlistenerme;

import org.junit.Test;

import java.util.Map;

import backend.Store;

/** The 我的 tab's lists: collects, friends, follows, contacts, messages. */
public class MyTest extends MyAreaTest {

	@Test
	public void collectsOpenAndCancel() {
		Map<String, Object> me = newMember();
		Store s = backend.store();
		// One collect of each type, all pointing at pro_id 1; the type, not the id, decides which
		// detail screen the row opens.
		for (String[] c : new String[][] {{"business", "1"}, {"dynamic", "1"}, {"enterprise", "1"}, {"tolly", "1"}}) {
			s.insert("collect", Store.row("user_id", me.get("id"), "type", c[0], "pro_id", c[1], "create_time", "2017-06-01 10:00:00"));
		}
		MyCollectActivity a = open(login(me), R.id.relative7, MyCollectActivity.class);
		ListView list = list(a);
		// The list fills asynchronously, so waiting for all 4 rows must come before any row is
		// indexed.
		waitFor(() -> rows(list) == 4);
		// third parties, enterprises and dynamics first, the newest first; then businesses
		assertEquals("立信会计师事务所", text(row(list, 0), R.id.title));
		// next() takes the activity just started and checks its class, so each click must be
		// followed by its own next() before the following click.
		row(list, 0).performClick();
		next(a, DiscoverThirdDetailActivity.class);
		row(list, 1).performClick();
		next(a, DiscoverDetail2Activity.class);
		row(list, 2).performClick();
		// The collect's pro_id "1" reaches the detail screen as its user_id extra.
		assertEquals("1", next(a, DiscoverDetail0Activity.class).getIntent().getStringExtra("user_id"));
		assertEquals("华信资本银承贴现", text(row(list, 3), R.id.title));
		row(list, 3).performClick();
		next(a, BusinessDetailActivity.class);

		// Row 1 is the enterprise collect in the order above; its cancel button takes the list
		// from 4 rows to 3 and deletes the store row checked below.
		row(list, 1).findViewById(R.id.quxiao_iv).performClick();
		waitFor(() -> rows(list) == 3);
		assertNull(s.find("collect", c -> me.get("id").equals(c.get("user_id")) && "enterprise".equals(c.get("type"))));
	}

	@Test
	public void friendsAcceptRefuseRemove() {
		Map<String, Object> me = newMember();
		Map<String, Object> asker = newMember();
		Map<String, Object> friend = newMember();
		Map<String, Object> other = newMember();
		Store s = backend.store();
		// The returned map is kept because the accept wait below reads its status, which must turn
		// from "0" to "1".
		Map<String, Object> ask = s.insert("friend", Store.row("user_id", asker.get("id"), "friend_id", me.get("id"), "status", "0"));
		s.insert("friend", Store.row("user_id", me.get("id"), "friend_id", friend.get("id"), "status", "1"));
		s.insert("friend", Store.row("user_id", other.get("id"), "friend_id", me.get("id"), "status", "0"));
		MyFriendActivity a = open(login(me), R.id.four_friend, MyFriendActivity.class);
		ListView list = list(a);
		// Three rows: the two pending requests (status "0"), made by other members to me, and the
		// accepted friend (status "1").
		waitFor(() -> rows(list) == 3);
		// A pending request shows the refuse button; an accepted friend hides the agree button.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.refuse).getVisibility());
		assertEquals(View.GONE, row(list, 1).findViewById(R.id.agree_iv).getVisibility());

		row(list, 0).findViewById(R.id.agree_iv).performClick();
		waitFor(() -> "1".equals(ask.get("status")));
		waitFor(() -> row(list, 0).findViewById(R.id.agree_iv).getVisibility() == View.GONE);
		// Refusing the second pending request, drawn at row 2, drops the list from 3 rows to 2.
		row(list, 2).findViewById(R.id.refuse).performClick();
		waitFor(() -> rows(list) == 2);
		// With that row gone the accepted friend sits at row 1; its right_iv removes the
		// friendship, leaving 1 row.
		row(list, 1).findViewById(R.id.right_iv).performClick();
		waitFor(() -> rows(list) == 1);
		// Only the accepted link with asker still involves me, in either column.
		assertEquals(1, s.where("friend", f -> me.get("id").equals(f.get("user_id")) || me.get("id").equals(f.get("friend_id"))).size());

		row(list, 0).performClick();
		assertEquals(asker.get("id"), next(a, DiscoverDetail0Activity.class).getIntent().getStringExtra("user_id"));
		// Position 1 skips the header at position 0; it must open the same profile as the row
		// click.
		list.performItemClick(null, 1, 1);
		assertEquals(asker.get("id"), next(a, DiscoverDetail0Activity.class).getIntent().getStringExtra("user_id"));
	}

	@Test
	public void followsUnfollowAndFollowBack() {
		Map<String, Object> me = newMember();
		Map<String, Object> idol = newMember();
		Map<String, Object> fan = newMember();
		Store s = backend.store();
		// One follow in each direction: me follows idol, and fan follows me.
		s.insert("listen", Store.row("user_id", me.get("id"), "listen_id", idol.get("id")));
		s.insert("listen", Store.row("user_id", fan.get("id"), "listen_id", me.get("id")));
		MyFollowActivity a = open(login(me), R.id.four_guanzhu, MyFollowActivity.class);
		ViewPager pager = a.findViewById(R.id.viewpager);
		ListView mine = page(pager, 0);
		waitFor(() -> rows(mine) == 1);
		mine.performItemClick(null, 1, 1);
		assertEquals(idol.get("id"), next(a, DiscoverDetail0Activity.class).getIntent().getStringExtra("user_id"));
		// Unfollowing from page 0 empties the list and deletes my only listen row.
		row(mine, 0).findViewById(R.id.right_iv).performClick();
		waitFor(() -> rows(mine) == 0);
		assertNull(s.find("listen", "user_id", me.get("id")));

		click(a, R.id.layout2);
		ListView fans = page(pager, 1);
		waitFor(() -> rows(fans) == 1);
		fans.performItemClick(null, 1, 1);
		assertEquals(fan.get("id"), next(a, DiscoverDetail0Activity.class).getIntent().getStringExtra("user_id"));
		// getItem(1) is the first data row after the header; the item object is kept so its
		// listener field can be watched after the click.
		Mylistenerorlistenerme row = (Mylistenerorlistenerme) fans.getAdapter().getItem(1);
		assertEquals("unlisten", row.getListener());
		// Following back flips that same item to "listened" and stores a listen row from me to
		// fan.
		row(fans, 0).findViewById(R.id.right_iv).performClick();
		waitFor(() -> "listened".equals(row.getListener()));
		assertEquals(fan.get("id"), s.find("listen", "user_id", me.get("id")).get("listen_id"));
	}

	@Test
	public void contactsByDegreeAndKind() {
		Store s = backend.store();
		// Industry ids are looked up by name from the seeded industrytype table.
		String bank = (String) s.find("industrytype", "industrytype_name", "银行").get("id");
		String securities = (String) s.find("industrytype", "industrytype_name", "证券").get("id");
		Map<String, Object> me = newMember();
		Map<String, Object> banker = newMember();
		banker.put("industrytype_id", bank);
		Map<String, Object> friend = newMember();
		Map<String, Object> broker = newMember();
		broker.put("industrytype_id", securities);
		// banker and friend are first-degree contacts, friend through a row pointing at me, so
		// either column counts; broker is reachable only through banker, so second degree.
		s.insert("friend", Store.row("user_id", me.get("id"), "friend_id", banker.get("id"), "status", "1"));
		s.insert("friend", Store.row("user_id", friend.get("id"), "friend_id", me.get("id"), "status", "1"));
		s.insert("friend", Store.row("user_id", banker.get("id"), "friend_id", broker.get("id"), "status", "1"));
		MyRenMaiActivity a = open(login(me), R.id.relative5, MyRenMaiActivity.class);
		// First degree totals 2: banker counts under bank1tv, and friend, with no industry set,
		// under other1tv.
		waitFor(() -> "(2)".equals(text(a, R.id.first_total)));
		assertEquals("(1)", text(a, R.id.bank1tv));
		assertEquals("(1)", text(a, R.id.other1tv));
		assertEquals("(1)", text(a, R.id.second_total));
		assertEquals("(1)", text(a, R.id.zhengjuan2tv));
		LinearLayout recommended = a.findViewById(R.id.tuijian);
		assertEquals(1, recommended.getChildCount());
		// The single recommendation is the second-degree broker, identified by the view's tag.
		assertEquals(broker.get("id"), recommended.getChildAt(0).getTag());

		click(a, R.id.zhengjuan2);
		RenMaiListActivity list = next(a, RenMaiListActivity.class);
		ListView contacts = list.findViewById(R.id.listview);
		// This list has no pull header, so the raw adapter count and position 0 are used.
		waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 1);
		contacts.getAdapter().getView(0, null, contacts).findViewById(R.id.right_iv).performClick();
		waitFor(() -> s.find("listen", l -> me.get("id").equals(l.get("user_id")) && broker.get("id").equals(l.get("listen_id"))) != null);
	}

	@Test
	public void noticesNewestPerTypeAndList() {
		Map<String, Object> me = newMember();
		Store s = backend.store();
		// Two type-1 notices at different times, plus one each of types 2 and 3.
		s.insert("notice", Store.row("user_id", me.get("id"), "type", "1", "content", "您的业务有新留言", "create_time", "2017-06-01 09:00:00"));
		s.insert("notice", Store.row("user_id", me.get("id"), "type", "1", "content", "您的动态有新评论", "create_time", "2017-06-02 09:00:00"));
		s.insert("notice", Store.row("user_id", me.get("id"), "type", "2", "content", "您已成功购买高级VIP", "create_time", "2017-06-03 09:00:00"));
		s.insert("notice", Store.row("user_id", me.get("id"), "type", "3", "content", "林晓申请加您为好友", "create_time", "2017-06-04 09:00:00"));
		MyMsgActivity a = open(login(me), R.id.relative3, MyMsgActivity.class);
		// Each summary slot shows the newest notice of its type, so slot 1 shows the later type-1
		// notice rather than the earlier one.
		waitFor(() -> "您的动态有新评论".equals(text(a, R.id.content1)) && "您已成功购买高级VIP".equals(text(a, R.id.content2))
				&& "林晓申请加您为好友".equals(text(a, R.id.content3)));
		assertEquals("2017-06-02 09:00:00", text(a, R.id.right_time1));

		click(a, R.id.touxinmishu);
		MSGListActivity list = next(a, MSGListActivity.class);
		ListView notices = list.findViewById(R.id.listview);
		// The list holds only the two type-1 notices, newest first, so position 1 is the older
		// one.
		waitFor(() -> notices.getAdapter() != null && notices.getAdapter().getCount() == 2);
		assertEquals("您的业务有新留言", text(notices.getAdapter().getView(1, null, notices), R.id.content));
	}
}
