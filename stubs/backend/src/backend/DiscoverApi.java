// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Discover: members' dynamics (likes, collects, comments, posts), and the staff-made enterprises,
 * investment bankers, VIP channels, third parties and classroom items of seed.json.
 */
public class DiscoverApi {
	static void register(Backend b) {
		Store s = b.store();

		b.route("dynamic/getlists", "获取成功", r -> {
			List<Map<String, Object>> rows = s.where("dynamic", d -> hits(r, d.get("content"), member(s, d).get("nickname")));
			Collections.reverse(rows);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> d : r.page(rows)) {
				list.add(dynamic(s, d, r.p("visitor_id")));
			}
			return list;
		});

		b.route("dynamic/getinfo", "获取成功", r -> dynamic(s, item(s, "dynamic", r.p("dynamic_id")), r.p("visitor_id")));

		b.route("dynamic/getlistsforuser", "获取成功", r -> {
			Map<String, Object> m = b.member(r);
			List<Map<String, Object>> rows = s.where("dynamic", "user_id", m.get("id"));
			Collections.reverse(rows);
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> d : r.page(rows)) {
				list.add(dynamic(s, d, r.p("visitor_id")));
			}
			return Store.row("user_id", m.get("id"), "mavatar", m.get("mavatar"), "nickname", m.get("nickname"),
					"sex", m.get("msex"), "company_duties", m.get("company_duties"),
					"listen_status", listened(s, r.p("visitor_id"), m.get("id")), "list", list);
		});

		b.route("dynamic/thumbsup", r -> {
			toggle(s, "thumbup", "dynamic", b.member(r.p("visitor_id")), item(s, "dynamic", r.p("dynamic_id")));
			return null;
		});

		b.route("dynamic/collect", r -> {
			toggle(s, "collect", "dynamic", b.member(r.p("visitor_id")), item(s, "dynamic", r.p("dynamic_id")));
			return null;
		});

		// a comment, or with message_id a reply to one; the dynamic's owner gets a notice
		b.route("dynamic/message", "评论成功", r -> {
			Map<String, Object> m = b.member(r.p("visitor_id"));
			Map<String, Object> d = item(s, "dynamic", r.p("dynamic_id"));
			if (blank(r.p("message_content"))) {
				throw new Refused("400", "请输入评论内容");
			}
			String to = blank(r.p("message_id")) ? "" : r.p("message_id");
			if (!to.isEmpty()) {
				item(s, "dynamic_message", to);
			}
			s.insert("dynamic_message", Store.row("dynamic_id", d.get("id"), "user_id", m.get("id"), "message_id", to,
					"message_content", r.p("message_content"), "message_time", Store.now()));
			s.insert("notice", Store.row("user_id", d.get("user_id"), "type", "1",
					"content", m.get("nickname") + "评论了你的动态：" + r.p("message_content"), "create_time", Store.now()));
			return null;
		});

		b.route("dynamic/release", "发布成功", r -> {
			Map<String, Object> m = b.member(r);
			if (blank(r.p("content"))) {
				throw new Refused("400", "请输入内容");
			}
			String image = r.file("imagepath") == null ? "" : b.upload(r.file("imagepath"), r.fileName("imagepath"));
			s.insert("dynamic", Store.row("user_id", m.get("id"), "content", r.p("content"), "imagepath", image,
					"create_time", Store.now()));
			return null;
		});

		b.route("enterprise/getlists", "获取成功", r -> r.page(s.where("enterprise", e -> hits(r, e.get("company_name"), e.get("intro")))));
		b.route("enterprise/getenterpriseinfo", "获取成功", r -> {
			Map<String, Object> e = new LinkedHashMap<>(item(s, "enterprise", r.p("enterprise_id")));
			e.put("is_collect", collected(s, "enterprise", e.get("id"), r.p("visitor_id")));
			return e;
		});
		b.route("enterprise/collect", r -> {
			toggle(s, "collect", "enterprise", b.member(r.p("visitor_id")), item(s, "enterprise", r.p("enterprise_id")));
			return null;
		});

		b.route("investment/getlists", "获取成功", r -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> i : r.page(s.where("investment", i -> hits(r, i.get("nick_name"), i.get("intro"))))) {
				Map<String, Object> row = new LinkedHashMap<>(i);
				row.put("is_listener", listened(s, r.p("visitor_id"), i.get("user_id")));
				list.add(row);
			}
			return list;
		});
		b.route("investment/getinfo", "获取成功", r -> item(s, "investment", r.p("investment_id")));

		b.route("vip_channel/getlists", "获取成功", r -> r.page(s.where("vip_channel", v -> hits(r, v.get("title"), v.get("intro")))));
		b.route("vip_channel/getinfo", "获取成功", r -> item(s, "vip_channel", r.p("channel_id")));
		b.route("vip_channel/docking", "提交成功，我们会尽快与您联系", r -> {
			Map<String, Object> m = b.member(r.p("visitor_id"));
			Map<String, Object> v = item(s, "vip_channel", r.p("channel_id"));
			if (blank(r.p("docking_content"))) {
				throw new Refused("400", "请输入内容");
			}
			s.insert("docking", Store.row("user_id", m.get("id"), "channel_id", v.get("id"),
					"content", r.p("docking_content"), "create_time", Store.now()));
			return null;
		});

		b.route("thr_party/getlists", "获取成功", r -> r.page(s.where("thr_party", t -> hits(r, t.get("title"), t.get("intro")))));
		b.route("thr_party/getinfo", "获取成功", r -> {
			Map<String, Object> t = new LinkedHashMap<>(item(s, "thr_party", r.p("party_id")));
			t.put("is_collect", collected(s, "tolly", t.get("id"), r.p("visitor_id")));
			return t;
		});
		b.route("thr_party/collect", r -> {
			toggle(s, "collect", "tolly", b.member(r.p("visitor_id")), item(s, "thr_party", r.p("party_id")));
			return null;
		});

		// type "classroom" or "encyclopedia"
		b.route("class_room/getlists", "获取成功", r -> r.page(s.where("class_room",
				c -> c.get("type").equals(r.p("type")) && hits(r, c.get("title"), c.get("intro")))));
		b.route("class_room/getinfo", "获取成功", r -> item(s, "class_room", r.p("record_id")));
	}

	/** A dynamic as the lists and the detail show it: its author, likes, the caller's states, comments. */
	private static Map<String, Object> dynamic(Store s, Map<String, Object> d, String visitorId) {
		Map<String, Object> m = member(s, d);
		Map<String, Object> row = new LinkedHashMap<>(d);
		row.put("mavatar", m.get("mavatar"));
		row.put("nickname", m.get("nickname"));
		row.put("company_name", m.get("company_name"));
		row.put("company_duties", m.get("company_duties"));
		row.put("thumbup_number", String.valueOf(s.where("thumbup", of("dynamic", d.get("id"))).size()));
		row.put("is_thumbup", s.find("thumbup", of("dynamic", d.get("id")).and(by(visitorId))) != null ? "thumbuped" : "unthumbup");
		row.put("is_collect", collected(s, "dynamic", d.get("id"), visitorId));
		List<Map<String, Object>> messages = new ArrayList<>();
		for (Map<String, Object> msg : s.where("dynamic_message", "dynamic_id", d.get("id"))) {
			Map<String, Object> to = s.get("dynamic_message", (String) msg.get("message_id"));
			messages.add(Store.row("id", msg.get("id"), "dynamic_id", d.get("id"),
					"nick_name", s.get("member", (String) msg.get("user_id")).get("nickname"),
					"returned_person", to == null ? "" : "回复" + s.get("member", (String) to.get("user_id")).get("nickname"),
					"message_content", msg.get("message_content"), "message_time", msg.get("message_time")));
		}
		row.put("message", messages);
		return row;
	}

	private static Map<String, Object> member(Store s, Map<String, Object> d) {
		return s.get("member", (String) d.get("user_id"));
	}

	/** Adds the member's like or collect of the item, or takes it back if there is one. */
	private static void toggle(Store s, String table, String type, Map<String, Object> m, Map<String, Object> item) {
		Predicate<Map<String, Object>> mine = of(type, item.get("id")).and(by((String) m.get("id")));
		if (!s.remove(table, mine)) {
			s.insert(table, Store.row("user_id", m.get("id"), "type", type, "pro_id", item.get("id"), "create_time", Store.now()));
		}
	}

	private static String collected(Store s, String type, Object id, String visitorId) {
		return s.find("collect", of(type, id).and(by(visitorId))) != null ? "collected" : "uncollect";
	}

	private static String listened(Store s, String visitorId, Object memberId) {
		return s.find("listen", by(visitorId).and(l -> memberId.equals(l.get("listen_id")))) != null ? "listened" : "unlisten";
	}

	private static Predicate<Map<String, Object>> of(String type, Object id) {
		return row -> type.equals(row.get("type")) && id.equals(row.get("pro_id"));
	}

	private static Predicate<Map<String, Object>> by(String userId) {
		return row -> row.get("user_id").equals(userId);
	}

	private static Map<String, Object> item(Store s, String table, String id) throws Refused {
		Map<String, Object> row = s.get(table, id);
		if (row == null) {
			throw new Refused("404", "内容不存在");
		}
		return row;
	}

	/** True when the request has no keywords or one of the texts contains them. */
	private static boolean hits(Req r, Object... texts) {
		String k = r.p("keywords");
		if (blank(k)) {
			return true;
		}
		for (Object text : texts) {
			if (text != null && text.toString().contains(k)) {
				return true;
			}
		}
		return false;
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
