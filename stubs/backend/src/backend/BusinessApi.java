// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/** Home (adverts, customized posts, contacts), business posts with likes, collects, messages and complaints, search. */
public class BusinessApi {
	static void register(Backend b) {
		Store s = b.store();

		b.route("advert/getlist", r -> {
			List<Map<String, Object>> ads = new ArrayList<>();
			for (Map<String, Object> a : s.all("advert")) {
				ads.add(Store.row("imagepath", b.baseUrl() + a.get("imagepath"), "link", a.get("link")));
			}
			return ads;
		});

		// the newest posts that carry any attribute the member has ticked in 定制
		b.route("member/mycustomized", r -> {
			String uid = (String) vip(b.member(r)).get("id");
			List<String> attrs = new ArrayList<>();
			s.where("customized", "user_id", uid).forEach(c -> attrs.add((String) c.get("attr_id")));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : r.page(posts(s, p -> attrIds(p).stream().anyMatch(attrs::contains)))) {
				rows.add(Store.row("id", p.get("id"), "company_name", p.get("company_name"),
						"businessattribute", attrNames(s, p), "thumbup_number", thumbups(s, p),
						"create_time", p.get("create_time"), "is_thumbup", isThumbup(s, p, uid)));
			}
			return rows;
		});

		// other members who are not yet the caller's friends, hot ones first, at most four
		b.route("member/homerecommendcontacts", r -> {
			String uid = (String) b.member(r).get("id");
			List<Map<String, Object>> rows = new ArrayList<>();
			s.where("member", m -> !uid.equals(m.get("id")) && friendship(s, uid, (String) m.get("id")) == null).stream()
					.sorted(Comparator.comparing(m -> !"1".equals(m.get("is_hot")))).limit(4)
					.forEach(m -> rows.add(Store.row("user_id", m.get("id"), "nick_name", m.get("nickname"),
							"mavatar", m.get("mavatar"), "company_name", m.get("company_name"),
							"company_duties", m.get("company_duties"))));
			return rows;
		});

		b.route("business/getbusiness", r -> listRows(s, r.page(posts(s, p -> p.get("type_id").equals(r.p("type_id")))), r.p("user_id")));

		b.route("business/search", r -> {
			String key = r.p("keywords");
			String type = r.p("type_id");
			return listRows(s, r.page(posts(s, p -> (type == null || type.isEmpty() || type.equals(p.get("type_id")))
					&& (String.valueOf(p.get("company_name")).contains(key) || String.valueOf(p.get("business_summary")).contains(key)
					|| String.valueOf(p.get("business_details")).contains(key) || attrNames(s, p).stream().anyMatch(a -> a.contains(key))))),
					r.p("visitor_id"));
		});

		b.route("business/thumbsup", r -> {
			String uid = (String) b.member(r).get("id");
			String id = (String) post(s, r.p("business_id")).get("id");
			toggle(s, "thumbup", Store.row("user_id", uid, "type", "business", "pro_id", id));
			return null;
		});

		b.route("business/getbusinessinfo", r -> {
			Map<String, Object> p = post(s, r.p("business_id"));
			String uid = String.valueOf(r.p("user_id"));
			Map<String, Object> owner = b.member((String) p.get("user_id"));
			Map<String, Object> friend = friendship(s, uid, (String) owner.get("id"));
			List<Map<String, Object>> messages = new ArrayList<>();
			s.where("business_message", "business_id", p.get("id")).forEach(m -> messages.add(Store.row(
					"content", m.get("content"), "user_id", m.get("user_id"), "create_time", m.get("create_time"))));
			return Store.row("id", p.get("id"), "company_name", p.get("company_name"), "business_summary", p.get("business_summary"),
					"type_name", typeName(s, p), "area_name", areaName(s, p), "businessattribute", attrNames(s, p),
					"money", p.get("money"), "interest_rate", p.get("interest_rate"), "deadline", p.get("deadline"),
					"business_details", p.get("business_details"), "publisher_id", owner.get("id"), "nickname", owner.get("nickname"),
					"sex", "0".equals(owner.get("msex")) ? "男" : "1".equals(owner.get("msex")) ? "女" : "",
					"mobile", owner.get("mobile"), "tel", p.get("tel"),
					"user_company_name", owner.get("company_name"),
					"friend_status", friend != null && "1".equals(friend.get("status")) ? "is_friend" : "not_friend",
					"listen_status", s.find("listen", l -> uid.equals(l.get("user_id")) && owner.get("id").equals(l.get("listen_id"))) == null
							? "unlisten" : "listened",
					"collect_status", s.find("collect", collectOf(uid, p)) == null ? "uncollect" : "collected",
					"leave_message", messages, "create_time", p.get("create_time"));
		});

		b.route("business/collect", r -> {
			String uid = (String) b.member(r).get("id");
			String id = (String) post(s, r.p("business_id")).get("id");
			if (!s.remove("collect", collectOf(uid, Store.row("id", id)))) {
				s.insert("collect", Store.row("user_id", uid, "type", "business", "pro_id", id, "create_time", Store.now()));
			}
			return null;
		});

		b.route("friend/apply", "好友申请已发送", r -> {
			Map<String, Object> m = b.member(r.p("applyer_id"));
			Map<String, Object> target = b.member(r.p("friend_id"));
			if (!"3".equals(m.get("level"))) {
				throw new Refused("400", "请先升级为高级VIP会员.");
			}
			if (m == target) {
				throw new Refused("400", "自己不能添加自己为好友");
			}
			Map<String, Object> f = friendship(s, (String) m.get("id"), (String) target.get("id"));
			if (f != null) {
				throw new Refused("400", "1".equals(f.get("status")) ? "你们已经是好友" : "好友申请已发送，请等待对方同意");
			}
			s.insert("friend", Store.row("user_id", m.get("id"), "friend_id", target.get("id"), "status", "0"));
			s.insert("notice", Store.row("user_id", target.get("id"), "type", "3",
					"content", Store.name(m) + "申请加您为好友", "create_time", Store.now()));
			return null;
		});

		b.route("listener/following", r -> {
			String uid = (String) b.member(r.p("visitor_id")).get("id");
			String id = (String) b.member(r.p("following_id")).get("id");
			if (uid.equals(id)) {
				throw new Refused("400", "自己不能关注自己");
			}
			toggle(s, "listen", Store.row("user_id", uid, "listen_id", id));
			return null;
		});

		b.route("business/gettypes", r -> s.all("businesstype"));

		b.route("business/getattributes", r -> {
			List<Map<String, Object>> rows = new ArrayList<>();
			s.where("attribute", "type_id", r.p("type_id")).forEach(a -> rows.add(Store.row("id", a.get("id"), "attributename", a.get("attributename"))));
			return rows;
		});

		b.route("business/release", "发布成功", r -> {
			Map<String, Object> m = b.member(r);
			if (s.get("businesstype", r.p("businesstype_id")) == null) {
				throw new Refused("400", "请选择业务类型");
			}
			s.insert("business", Store.row("user_id", m.get("id"), "type_id", r.p("businesstype_id"),
					"attr_ids", r.p("businessattribute_id").replaceAll(",$", ""), "business_summary", r.p("business_summary"),
					"company_name", r.p("company_name"), "area_id", r.p("area_id"), "tel", r.p("tel"), "money", r.p("money"),
					"interest_rate", r.p("interest_rate"), "deadline", r.p("deadline"), "business_details", r.p("business_details"),
					"bowner", r.p("bowner"), "create_time", Store.now()));
			return null;
		});

		b.route("business/message", "留言成功", r -> {
			Map<String, Object> m = b.member(r);
			Map<String, Object> p = post(s, r.p("business_id"));
			s.insert("business_message", Store.row("business_id", p.get("id"), "user_id", m.get("id"),
					"content", r.p("content"), "create_time", Store.now()));
			s.insert("notice", Store.row("user_id", p.get("user_id"), "type", "1",
					"content", Store.name(m) + "给您的业务“" + p.get("company_name") + "”留言：" + r.p("content"), "create_time", Store.now()));
			return null;
		});

		b.route("business/complain", "投诉成功", r -> {
			Map<String, Object> m = b.member(r);
			Map<String, Object> p = post(s, r.p("business_id"));
			s.insert("business_complain", Store.row("business_id", p.get("id"), "user_id", m.get("id"), "content", r.p("content"),
					"imagepath", r.file("imagepath") == null ? "" : b.upload(r.file("imagepath"), r.fileName("imagepath")),
					"create_time", Store.now()));
			return null;
		});

		b.route("hot_tags/getlists", r -> {
			List<Object> names = new ArrayList<>();
			s.where("hot_tag", "scene", r.p("scene")).forEach(t -> names.add(t.get("name")));
			return names;
		});
	}

	/** The caller, refused unless a VIP ("2") or senior VIP ("3"). */
	private static Map<String, Object> vip(Map<String, Object> m) throws Refused {
		if (!"2".equals(m.get("level")) && !"3".equals(m.get("level"))) {
			throw new Refused("400", "您没有权限，请先升级成VIP");
		}
		return m;
	}

	private static Map<String, Object> post(Store s, String id) throws Refused {
		Map<String, Object> p = s.get("business", id);
		if (p == null) {
			throw new Refused("404", "该业务不存在");
		}
		return p;
	}

	/** Matching posts, newest first. */
	private static List<Map<String, Object>> posts(Store s, Predicate<Map<String, Object>> p) {
		return Store.newest(s.where("business", p));
	}

	/** Rows as the business lists read them. */
	private static List<Map<String, Object>> listRows(Store s, List<Map<String, Object>> posts, String uid) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> p : posts) {
			rows.add(Store.row("id", p.get("id"), "company_name", p.get("company_name"), "type_name", typeName(s, p),
					"area_name", areaName(s, p), "collect_count", String.valueOf(s.where("collect", collectOf(null, p)).size()),
					"create_time", p.get("create_time"), "thumbup_number", thumbups(s, p), "is_thumbup", isThumbup(s, p, uid),
					"businessattribute", attrNames(s, p)));
		}
		return rows;
	}

	private static List<String> attrIds(Map<String, Object> p) {
		return Arrays.asList(((String) p.get("attr_ids")).split(","));
	}

	private static List<String> attrNames(Store s, Map<String, Object> p) {
		List<String> names = new ArrayList<>();
		for (String id : attrIds(p)) {
			Map<String, Object> a = s.get("attribute", id);
			if (a != null) {
				names.add((String) a.get("attributename"));
			}
		}
		return names;
	}

	private static Object typeName(Store s, Map<String, Object> p) {
		Map<String, Object> t = s.get("businesstype", (String) p.get("type_id"));
		return t == null ? "" : t.get("typename");
	}

	private static Object areaName(Store s, Map<String, Object> p) {
		Map<String, Object> a = s.get("area", (String) p.get("area_id"));
		return a == null ? "" : a.get("area_name");
	}

	private static String thumbups(Store s, Map<String, Object> p) {
		return String.valueOf(s.where("thumbup", t -> "business".equals(t.get("type")) && p.get("id").equals(t.get("pro_id"))).size());
	}

	private static String isThumbup(Store s, Map<String, Object> p, String uid) {
		return s.find("thumbup", t -> "business".equals(t.get("type")) && p.get("id").equals(t.get("pro_id"))
				&& t.get("user_id").equals(uid)) == null ? "unthumbup" : "thumbuped";
	}

	/** Collects of the post, by the member uid (or by anyone when uid is null). */
	private static Predicate<Map<String, Object>> collectOf(String uid, Map<String, Object> p) {
		return c -> "business".equals(c.get("type")) && p.get("id").equals(c.get("pro_id")) && (uid == null || uid.equals(c.get("user_id")));
	}

	/** The friend row between two members, in either direction, or null. */
	private static Map<String, Object> friendship(Store s, String a, String b) {
		return s.find("friend", f -> a.equals(f.get("user_id")) && b.equals(f.get("friend_id"))
				|| b.equals(f.get("user_id")) && a.equals(f.get("friend_id")));
	}

	/** Removes the row with these values if there is one, adds it otherwise. */
	private static void toggle(Store s, String table, Map<String, Object> row) {
		if (!s.remove(table, t -> t.entrySet().containsAll(row.entrySet()))) {
			s.insert(table, row);
		}
	}
}
