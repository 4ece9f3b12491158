// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 我的: collects, friends, follows, contacts, notices, own posts, customization, complaints, VIP orders and purchases. */
public class MyApi {
	/** The institution kinds of 我的人脉 and the word of a member's industry name that makes one; the rest is "other". */
	private static final String[][] KINDS = {{"bank", "银行"}, {"bonk", "证券"}, {"trust", "信托"}, {"fund", "基金"}, {"thrparty", "理财"}};

	static void register(Backend b) {
		Store s = b.store();

		b.route("member/myfriendsorcollects", "获取成功", r -> {
			String uid = (String) b.member(r).get("id");
			if ("friends".equals(r.p("method"))) {
				// friends either way, and the applications to the caller
				List<Map<String, Object>> rows = new ArrayList<>();
				for (Map<String, Object> f : r.page(s.where("friend", f -> "1".equals(f.get("status"))
						? uid.equals(f.get("user_id")) || uid.equals(f.get("friend_id")) : uid.equals(f.get("friend_id"))))) {
					String fid = (String) (uid.equals(f.get("user_id")) ? f.get("friend_id") : f.get("user_id"));
					Map<String, Object> row = person(s, fid);
					row.put("id", f.get("id"));
					row.put("fid", fid);
					row.put("is_friend", "1".equals(f.get("status")) ? "friend" : "apply");
					rows.add(row);
				}
				return rows;
			}
			List<Map<String, Object>> finds = new ArrayList<>();
			List<Map<String, Object>> businesses = new ArrayList<>();
			for (Map<String, Object> c : r.page(Store.newest(s.where("collect", "user_id", uid)))) {
				String type = (String) c.get("type");
				Map<String, Object> item = s.get("tolly".equals(type) ? "thr_party" : type, (String) c.get("pro_id"));
				if (item == null) {
					continue;
				}
				Map<String, Object> row = Store.row("record_id", c.get("id"), "type", type, "pro_id", c.get("pro_id"),
						"title", item.get("company_name"), "intro", item.get("intro"), "imagepath", item.get("imagepath"));
				if ("business".equals(type)) {
					row.put("intro", item.get("business_summary"));
					row.put("imagepath", "");
					businesses.add(row);
					continue;
				}
				if ("dynamic".equals(type)) {
					// the app opens the author's page with it
					row.put("pro_id", item.get("user_id"));
					row.put("title", s.get("member", (String) item.get("user_id")).get("nickname"));
					row.put("intro", item.get("content"));
				} else if ("tolly".equals(type)) {
					row.put("title", item.get("title"));
				}
				finds.add(row);
			}
			return Store.row("find_collect", finds, "business_collect", businesses);
		});

		b.route("member/cancelcollect", "取消收藏成功", r -> {
			String uid = (String) b.member(r.p("visitor_id")).get("id");
			if (!s.remove("collect", c -> c.get("id").equals(r.p("record_id")) && uid.equals(c.get("user_id")))) {
				throw new Refused("404", "收藏不存在");
			}
			return null;
		});

		// status 1 accepts the application, 2 refuses it
		b.route("friend/auditing", r -> {
			Map<String, Object> m = b.member(r.p("auditor_id"));
			Map<String, Object> f = s.find("friend", x -> x.get("id").equals(r.p("apply_id")) && "0".equals(x.get("status"))
					&& m.get("id").equals(x.get("friend_id")) && x.get("user_id").equals(r.p("applyer_id")));
			if (f == null) {
				throw new Refused("404", "好友申请不存在");
			}
			if ("1".equals(r.p("status"))) {
				f.put("status", "1");
				s.insert("notice", Store.row("user_id", f.get("user_id"), "type", "3",
						"content", Store.name(m) + "已同意您的好友申请", "create_time", Store.now()));
			} else {
				s.remove("friend", x -> x == f);
			}
			return null;
		});

		b.route("friend/canceling", "已删除好友", r -> {
			String self = r.p("self_id");
			String other = r.p("friend_id");
			if (!s.remove("friend", f -> "1".equals(f.get("status")) && (self.equals(f.get("user_id")) && other.equals(f.get("friend_id"))
					|| other.equals(f.get("user_id")) && self.equals(f.get("friend_id"))))) {
				throw new Refused("404", "你们还不是好友");
			}
			return null;
		});

		// mylistener: whom the caller follows; listenerme: who follows the caller, "listened" where followed back
		b.route("member/mylistenerorlistenerme", "获取成功", r -> {
			String uid = (String) b.member(r).get("id");
			boolean mine = "mylistener".equals(r.p("method"));
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> l : r.page(s.where("listen", mine ? "user_id" : "listen_id", uid))) {
				String lid = (String) l.get(mine ? "listen_id" : "user_id");
				Map<String, Object> p = person(s, lid);
				rows.add(Store.row("id", l.get("id"), "lid", lid, "nick_name", p.get("nick_name"), "mavatar", p.get("mavatar"),
						"company_duties", p.get("company_duties"), "idcompany_name", p.get("company_name"),
						"listener", mine || s.find("listen", x -> uid.equals(x.get("user_id")) && lid.equals(x.get("listen_id"))) != null
								? "listened" : "unlisten"));
			}
			return rows;
		});

		// first degree: the caller's friends; second degree: their friends
		b.route("member/getcontacts", "获取成功", r -> {
			Map<String, Object> m = b.member(r);
			String uid = (String) m.get("id");
			Set<String> first = friends(s, uid);
			Set<String> second = new LinkedHashSet<>();
			first.forEach(f -> second.addAll(friends(s, f)));
			second.remove(uid);
			second.removeAll(first);
			if ("first_stage".equals(r.p("method")) || "second_stage".equals(r.p("method"))) {
				List<Map<String, Object>> rows = new ArrayList<>();
				for (String id : "first_stage".equals(r.p("method")) ? first : second) {
					if (kind(s, id).equals(r.p("type"))) {
						rows.add(person(s, id));
					}
				}
				return r.page(rows);
			}
			// second-degree contacts and members of the caller's industry who are not friends yet, at most ten in random order
			Set<String> ids = new LinkedHashSet<>(second);
			s.where("member", x -> !"".equals(m.get("industrytype_id")) && m.get("industrytype_id").equals(x.get("industrytype_id")))
					.forEach(x -> ids.add((String) x.get("id")));
			ids.remove(uid);
			ids.removeAll(first);
			List<String> shuffled = new ArrayList<>(ids);
			Collections.shuffle(shuffled);
			List<Map<String, Object>> recommend = new ArrayList<>();
			shuffled.stream().limit(10).forEach(id -> recommend.add(person(s, id)));
			return Store.row("fir_stage_count", counts(s, first), "sec_stage_count", counts(s, second), "random_recommend", recommend);
		});

		b.route("member/getnotices", "获取成功", r -> {
			String uid = (String) b.member(r).get("id");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> n : r.page(Store.newest(s.where("notice", x -> uid.equals(x.get("user_id")) && x.get("type").equals(r.p("type")))))) {
				rows.add(Store.row("id", n.get("id"), "type", n.get("type"), "content", n.get("content"), "create_time", n.get("create_time")));
			}
			return rows;
		});

		b.route("member/myrelease", "获取成功", r -> {
			Map<String, Object> m = b.member(r);
			boolean business = "business".equals(r.p("method"));
			String type = business ? "business" : "dynamic";
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : r.page(Store.newest(s.where(type, "user_id", m.get("id"))))) {
				rows.add(Store.row("id", p.get("id"), "company_name", business ? p.get("company_name") : m.get("company_name"),
						"summary", p.get(business ? "business_summary" : "content"), "imagepath", business ? "" : p.get("imagepath"),
						"thumbup_number", count(s, "thumbup", type, p), "collect_number", count(s, "collect", type, p),
						"create_time", p.get("create_time")));
			}
			return rows;
		});

		b.route("member/deletebusinessordynamic", "删除成功", r -> {
			String type = "business".equals(r.p("method")) ? "business" : "dynamic";
			if (!s.remove(type, p -> p.get("id").equals(r.p("id")))) {
				throw new Refused("404", "内容不存在");
			}
			return null;
		});

		// the business types, each with its attributes, "checked" where the caller has ticked them
		b.route("member/getattrs", "获取成功", r -> {
			String uid = (String) b.member(r).get("id");
			List<Map<String, Object>> groups = new ArrayList<>();
			for (Map<String, Object> t : s.all("businesstype")) {
				List<Map<String, Object>> attrs = new ArrayList<>();
				for (Map<String, Object> a : s.where("attribute", "type_id", t.get("id"))) {
					attrs.add(Store.row("attr_id", a.get("id"), "attr_name", a.get("attributename"), "is_checked",
							s.find("customized", c -> uid.equals(c.get("user_id")) && a.get("id").equals(c.get("attr_id"))) == null
									? "unchecked" : "checked"));
				}
				groups.add(Store.row("type_id", t.get("id"), "type_name", t.get("typename"), "attr", attrs));
			}
			return groups;
		});

		b.route("member/customized", "订制成功", r -> {
			Map<String, Object> m = b.member(r);
			if (!"2".equals(m.get("level")) && !"3".equals(m.get("level"))) {
				throw new Refused("400", "您没有权限，请先升级成VIP");
			}
			if (r.p("businessattribute_id") == null || r.p("businessattribute_id").isEmpty()) {
				throw new Refused("400", "请选择属性标签");
			}
			s.remove("customized", c -> m.get("id").equals(c.get("user_id")));
			for (String id : r.p("businessattribute_id").split(",")) {
				s.insert("customized", Store.row("user_id", m.get("id"), "attr_id", id));
			}
			return null;
		});

		// complaintype 0 a suggestion, 1 a complaint with an optional picture
		b.route("member/complain", "提交成功", r -> {
			Map<String, Object> m = b.member(r);
			if (r.p("content") == null || r.p("content").trim().isEmpty()) {
				throw new Refused("400", "请输入内容");
			}
			s.insert("member_complain", Store.row("user_id", m.get("id"), "complaintype", r.p("complaintype"), "content", r.p("content"),
					"imagepath", r.file("imagepath") == null ? "" : b.upload(r.file("imagepath"), r.fileName("imagepath")),
					"create_time", Store.now()));
			return null;
		});

		b.route("member/getpurchasehistory", "获取成功", r -> {
			String uid = (String) b.member(r).get("id");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> p : r.page(Store.newest(s.where("purchase", "user_id", uid)))) {
				rows.add(Store.row("goods_name", p.get("goods_name"), "goods_price", p.get("goods_price"), "create_time", p.get("create_time")));
			}
			return rows;
		});

		b.route("recharge/getvipprice", "获取成功", r -> s.all("vipprice"));

		// goods 普通VIP takes two business types, 高级VIP all six
		b.route("recharge/order", "下单成功", r -> {
			Map<String, Object> m = b.member(r);
			Map<String, Object> g = s.get("vipprice", r.p("goods_id"));
			if (g == null) {
				throw new Refused("404", "商品不存在");
			}
			if ("普通VIP".equals(g.get("goods_name")) && r.p("businesstypes_id").split(",").length != 2) {
				throw new Refused("400", "请选择两个业务板块");
			}
			Map<String, Object> o = s.insert("recharge_order", Store.row("user_id", m.get("id"), "goods_id", g.get("id"),
					"businesstypes_id", r.p("businesstypes_id"), "payment", r.p("payment"), "status", "0", "create_time", Store.now()));
			o.put("order_no", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")) + o.get("id"));
			return Store.row("order_id", o.get("id"), "order_no", o.get("order_no"));
		});

		// the order string the payment SDK is given
		b.route("recharge/pay", r -> {
			Map<String, Object> o = s.get("recharge_order", r.p("order_id"));
			if (o == null || !"0".equals(o.get("status"))) {
				throw new Refused("404", "订单不存在或已支付");
			}
			Map<String, Object> g = s.get("vipprice", (String) o.get("goods_id"));
			return List.of("out_trade_no=" + o.get("order_no") + "&subject=" + g.get("goods_name") + "&total_amount=" + g.get("goods_money"));
		});
	}

	/**
	 * Test hook: the payment service's notice that the order is paid. The buyer becomes a VIP
	 * (普通VIP "2", 高级VIP "3") for a year, and gets a purchase record and a notice of type 2.
	 */
	public static void markPaid(Store s, String orderId) {
		Map<String, Object> o = s.get("recharge_order", orderId);
		Map<String, Object> g = s.get("vipprice", (String) o.get("goods_id"));
		Map<String, Object> m = s.get("member", (String) o.get("user_id"));
		o.put("status", "1");
		m.put("level", "普通VIP".equals(g.get("goods_name")) ? "2" : "3");
		m.put("overduedate", LocalDate.now().plusYears(1).toString());
		s.insert("purchase", Store.row("user_id", m.get("id"), "goods_name", g.get("goods_name"), "goods_price", g.get("goods_money"),
				"create_time", Store.now()));
		s.insert("notice", Store.row("user_id", m.get("id"), "type", "2",
				"content", "您已成功购买" + g.get("goods_name") + "，有效期至" + m.get("overduedate"), "create_time", Store.now()));
	}

	/** A member as the contact lists show one. */
	private static Map<String, Object> person(Store s, String id) {
		Map<String, Object> m = s.get("member", id);
		return Store.row("user_id", id, "nick_name", m.get("nickname"), "mavatar", m.get("mavatar"),
				"company_name", m.get("company_name"), "company_duties", m.get("company_duties"));
	}

	private static Set<String> friends(Store s, String uid) {
		Set<String> ids = new LinkedHashSet<>();
		for (Map<String, Object> f : s.where("friend", "status", "1")) {
			if (uid.equals(f.get("user_id"))) {
				ids.add((String) f.get("friend_id"));
			} else if (uid.equals(f.get("friend_id"))) {
				ids.add((String) f.get("user_id"));
			}
		}
		return ids;
	}

	/** The institution kind of a member, from the name of their industry. */
	private static String kind(Store s, String id) {
		Map<String, Object> t = s.get("industrytype", (String) s.get("member", id).get("industrytype_id"));
		for (String[] k : KINDS) {
			if (t != null && String.valueOf(t.get("industrytype_name")).contains(k[1])) {
				return k[0];
			}
		}
		return "other";
	}

	private static Map<String, Object> counts(Store s, Set<String> ids) {
		Map<String, Object> counts = new LinkedHashMap<>();
		Arrays.asList("bank", "bonk", "trust", "fund", "thrparty", "other").forEach(k -> counts.put(k, 0));
		ids.forEach(id -> counts.merge(kind(s, id), 1, (a, c) -> (Integer) a + 1));
		return counts;
	}

	private static String count(Store s, String table, String type, Map<String, Object> p) {
		return String.valueOf(s.where(table, x -> type.equals(x.get("type")) && p.get("id").equals(x.get("pro_id"))).size());
	}
}
