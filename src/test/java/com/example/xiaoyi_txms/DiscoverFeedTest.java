/*
 * Exercises the 投行圈 dynamics feed through its screens: like, collect, comment and reply on a feed
 * row, posting with a picture, a dynamic's own page, a member's page with follow, and what
 * visitors and empty posts get. Fixtures insert dynamics straight into the backend store. Each
 * test then logs in, opens row 0 of 发现 with DiscoverTest.discover and finds the feed by its
 * adapter class. pull and tapLast send raw touch events so the pull-to-refresh and footer code
 * react as they would to a finger. pull is also used by DiscoverTest.
 */
package com.example.xiaoyi_txms;

import static com.example.xiaoyi_txms.DiscoverTest.bg;
import static com.example.xiaoyi_txms.DiscoverTest.collected;
import static com.example.xiaoyi_txms.DiscoverTest.discover;
import static com.example.xiaoyi_txms.DiscoverTest.list;
import static com.example.xiaoyi_txms.DiscoverTest.listens;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.adapter.TouHangQuanAdapter;
import com.example.xiaoyi.adapter.TouHangQuanPersonAdapter;
import com.example.xiaoyi_txms.activity.DiscoverActivity;
import com.example.xiaoyi_txms.activity.DiscoverDetail01Activity;
import com.example.xiaoyi_txms.activity.DiscoverDetail0Activity;
import com.example.xiaoyi_txms.activity.SendContentActivity;
import com.example.xiaoyi_txms.activity.SendContentAndPicActivity;
import com.example.xiaoyi_txms.activity.po.Dynamic;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import backend.Store;

/** 投行圈: the dynamics feed, posting, a dynamic's page and a member's page. */
public class DiscoverFeedTest extends AppTest {

	/** A dynamic by the member, as if posted before. */
	private static Map<String, Object> dynamicBy(Map<String, Object> m, String content, String imagepath) {
		// Returns the inserted row map. The fixed create_time means ordering among these fixture
		// dynamics cannot come from their times.
		return backend.store().insert("dynamic", Store.row("user_id", m.get("id"), "content", content,
				"imagepath", imagepath, "create_time", "2017-06-01 10:00:00"));
	}

	private static Map<String, Object> member(String nickname) {
		Map<String, Object> m = newMember();
		// The nickname is set on the map newMember returns. The tests then expect this name on the
		// member's dynamics and comments.
		m.put("nickname", nickname);
		return m;
	}

	/** Pulls the pull-to-refresh list down far enough to refresh it. */
	static void pull(ListView lv) {
		// The touches go to the ListView's parent, the pull-to-refresh view that tracks the drag.
		View p = (View) lv.getParent();
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A 590-pixel downward move from y 10 passes the refresh threshold. A shorter drag might
		// only bounce back.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	/** Scrolls the list to its end and taps its last row, as a finger does. */
	private static void tapLast(ListView lv) {
		// Scrolls by half a screen at most 20 times and stops once the last position is visible,
		// so a short list is not scrolled at all.
		for (int i = 0; i < 20 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.scrollListBy(lv.getHeight() / 2);
		}
		// Once the end is visible, the last child is the row below the data rows.
		View row = lv.getChildAt(lv.getChildCount() - 1);
		long t = SystemClock.uptimeMillis();
		float y = row.getTop() + row.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y, 0));
		// Idling the main looper for 300 ms lets tap-timeout and delayed click handlers run before
		// the test checks what started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private static Dynamic first(ListView lv) {
		// Position 0 is not a dynamic, so the newest dynamic sits at position 1.
		return (Dynamic) lv.getItemAtPosition(1);
	}

	@Test
	public void feedRowLikesCollectsCommentsAndReplies() {
		Map<String, Object> author = member("王磊");
		Map<String, Object> post = dynamicBy(author, "今天路演顺利结束", "");
		Map<String, Object> m = member("李明");
		DiscoverActivity d = discover(login(m), 0);
		ListView lv = list(d, TouHangQuanAdapter.class);
		Dynamic row = first(lv);
		assertEquals(post.get("id"), row.getId());
		assertEquals("王磊", row.getNickname());

		View v = lv.getAdapter().getView(1, null, lv);
		v.findViewById(R.id.zan_iv).performClick();
		waitFor(() -> "thumbuped".equals(row.getIs_thumbup()));
		// The like count goes from "0" to "1" and back. Unliking also deletes the thumbup row, as
		// checked below.
		assertEquals("1", row.getThumbup_number());
		v.findViewById(R.id.zan_iv).performClick();
		waitFor(() -> "unthumbup".equals(row.getIs_thumbup()));
		assertEquals("0", row.getThumbup_number());
		assertNull(backend.store().find("thumbup", t -> "dynamic".equals(t.get("type")) && post.get("id").equals(t.get("pro_id"))));
		v.findViewById(R.id.shoucang_iv).performClick();
		waitFor(() -> "collected".equals(row.getIs_collect()));
		assertTrue(collected(m, "dynamic", row.getId()));
		// Collecting via shoucang_iv and uncollecting via shoucang both toggle the same state on
		// this row.
		v.findViewById(R.id.shoucang).performClick();
		waitFor(() -> "uncollect".equals(row.getIs_collect()));
		assertFalse(collected(m, "dynamic", row.getId()));

		v.findViewById(R.id.liuyan).performClick();
		SendContentActivity send = next(d, SendContentActivity.class);
		type(send, R.id.text_content, "恭喜！");
		click(send, R.id.text_content_send);
		waitFor(send::isFinishing);
		// The comment only shows in the row after a pull reloads the feed.
		pull(lv);
		waitFor(() -> first(lv).getMessage().size() == 1);
		Dynamic.DynamicMsgInfo comment = first(lv).getMessage().get(0);
		assertEquals("李明", comment.getNick_name());
		assertEquals("恭喜！", comment.getMessage_content());

		ViewGroup messages = lv.getAdapter().getView(1, null, lv).findViewById(R.id.message_layout);
		// Tapping a comment opens the bottom reply bar after the delayed click runs. An empty
		// reply is refused with a toast.
		messages.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, d.findViewById(R.id.bottom_layout).getVisibility());
		click(d, R.id.send_btn);
		waitForToast("请输入评论内容");
		type(d, R.id.send_info, "谢谢");
		click(d, R.id.send_btn);
		waitFor(() -> first(lv).getMessage().size() == 2);
		// A reply's returned_person is 回复 followed by the replied comment's nickname, and its
		// stored message_id is the comment's id.
		assertEquals("回复李明", first(lv).getMessage().get(1).getReturned_person());
		Map<String, Object> reply = backend.store().find("dynamic_message", "message_content", "谢谢");
		assertEquals(comment.getId(), reply.get("message_id"));
		// The author gets two type "1" notices, one for the comment and one for the reply.
		assertEquals(2, backend.store().where("notice", n -> author.get("id").equals(n.get("user_id")) && "1".equals(n.get("type"))).size());
	}

	@Test
	public void postedDynamicWithPictureLeadsTheFeed() throws Exception {
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 0);
		ListView lv = list(d, TouHangQuanAdapter.class);
		click(d, R.id.move_lay);
		SendContentAndPicActivity send = next(d, SendContentAndPicActivity.class);
		type(send, R.id.text_content, "新的一周，新的项目");
		// The picture comes from the first choice of the image dialog, answered with a PNG Uri.
		click(send, R.id.img_send_content_btn);
		((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.linear)).getChildAt(0).performClick();
		shadowOf(send).receiveResult(shadowOf(send).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(png(send)));
		click(send, R.id.text_content_send);
		waitFor(send::isFinishing);
		// The stored image path is the upload address under the backend's /uploads/, and it must
		// match the feed row after the refresh.
		String url = (String) backend.store().find("dynamic", "user_id", m.get("id")).get("imagepath");
		assertTrue(url.startsWith(backend.baseUrl() + "/uploads/"));

		pull(lv);
		waitFor(() -> "新的一周，新的项目".equals(first(lv).getContent()));
		assertEquals(url, first(lv).getImagepath());
	}

	@Test
	public void dynamicPageShowsPictureRepliesAndActs() {
		Map<String, Object> author = member("赵强");
		// Encodes an 8×8 bitmap as PNG and uploads it, so the dynamic points at an image the
		// backend really serves.
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = backend.upload(png.toByteArray(), "p.png");
		Map<String, Object> post = dynamicBy(author, "诚邀合作伙伴", url);
		backend.store().insert("dynamic_message", Store.row("dynamic_id", post.get("id"), "user_id", author.get("id"),
				"message_id", "", "message_content", "欢迎私信", "message_time", "2017-06-01 11:00:00"));
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 0);
		ListView lv = list(d, TouHangQuanAdapter.class);
		lv.performItemClick(null, 1, 0);
		DiscoverDetail01Activity page = next(d, DiscoverDetail01Activity.class);
		waitFor(() -> "诚邀合作伙伴".equals(text(page, R.id.content)));
		ViewGroup messages = page.findViewById(R.id.message_layout);
		assertEquals(1, messages.getChildCount());
		// The picture counts as shown once the image loader's disk cache holds a file for its
		// address.
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());

		click(page, R.id.zan_iv);
		waitFor(() -> "1".equals(text(page, R.id.zan_tv)));
		View star = page.findViewById(R.id.shoucang_iv);
		click(page, R.id.shoucang_iv);
		waitFor(() -> bg(star, R.drawable.thq_sch));
		assertTrue(collected(m, "dynamic", (String) post.get("id")));

		click(page, R.id.liuyan);
		Intent write = shadowOf(page).getNextStartedActivity();
		// The sender is started by hand from the intent the page sent. Its result code 200 is then
		// delivered to the page, which reloads and shows two messages.
		SendContentActivity send = start(SendContentActivity.class, write);
		type(send, R.id.text_content, "已私信");
		click(send, R.id.text_content_send);
		waitFor(send::isFinishing);
		shadowOf(page).receiveResult(write, 200, null);
		waitFor(() -> messages.getChildCount() == 2);
	}

	@Test
	public void memberPageListsTheirDynamicsAndFollows() {
		Map<String, Object> author = member("孙浩");
		dynamicBy(author, "第一条动态", "");
		dynamicBy(author, "第二条动态", "");
		Map<String, Object> m = newMember();
		DiscoverActivity d = discover(login(m), 0);
		ListView lv = list(d, TouHangQuanAdapter.class);
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.my_head_img).performClick();
		DiscoverDetail0Activity page = next(d, DiscoverDetail0Activity.class);
		ListView theirs = list(page, TouHangQuanPersonAdapter.class);
		// Minus one for the non-post row at position 0, which leaves the two dynamics.
		assertEquals(2, theirs.getCount() - 1);
		// The later-inserted dynamic comes first, since both share the same create_time.
		assertEquals("第二条动态", ((Dynamic) theirs.getItemAtPosition(1)).getContent());
		assertEquals("孙浩", text(page, R.id.nickName));

		View follow = page.findViewById(R.id.guanzhu);
		// pt_gz is the unfollowed background and qxgz the followed one. The store's listen rows
		// change with each tap.
		assertTrue(bg(follow, R.drawable.pt_gz));
		click(page, R.id.guanzhu);
		waitFor(() -> bg(follow, R.drawable.qxgz));
		assertTrue(listens(m, (String) author.get("id")));
		click(page, R.id.guanzhu);
		waitFor(() -> bg(follow, R.drawable.pt_gz));
		assertFalse(listens(m, (String) author.get("id")));

		// A dynamic with a list of pictures where one is expected: the page still shows.
		Map<String, Object> odd = dynamicBy(author, "第三条动态", "");
		// The row map returned by insert is changed in place, so the store then serves a list
		// where a string is expected.
		odd.put("imagepath", List.of("a.png", "b.png"));
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.my_head_img).performClick();
		DiscoverDetail0Activity again = next(d, DiscoverDetail0Activity.class);
		waitFor(() -> "孙浩".equals(text(again, R.id.nickName)));
		// Removal by identity takes out exactly this altered row, leaving the other dynamics for
		// later tests.
		backend.store().remove("dynamic", r -> r == odd);
	}

	@Test
	public void visitorsGoToLoginAndAnEmptyPostIsRefused() {
		// A MainActivity started without logging in acts as a visitor.
		MainActivity main = start(MainActivity.class, new Intent());
		DiscoverActivity d = discover(main, 0);
		tapLast(list(d, TouHangQuanAdapter.class)); // the footer under the rows opens nothing
		assertNull(shadowOf(d).getNextStartedActivity());
		// For a visitor, posting shows 请先登录 and opens the login screen. The right menu also opens
		// login.
		click(d, R.id.move_lay);
		waitForToast("请先登录");
		next(d, LoginActivity.class);
		click(d, R.id.right_mune_ib);
		next(d, LoginActivity.class);

		Map<String, Object> m = newMember();
		d = discover(login(m), 0);
		click(d, R.id.move_lay);
		SendContentAndPicActivity send = next(d, SendContentAndPicActivity.class);
		click(send, R.id.text_content_send);
		// An empty dynamic is refused by a toast, and nothing is stored for the member.
		waitForToast("请输入留言内容！");
		assertNull(backend.store().find("dynamic", "user_id", m.get("id")));
	}
}
