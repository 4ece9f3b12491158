// Stands in for the app's backend (the PHP server that APIInterface calls) for runs and tests here.
package backend;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

/** Accounts: verify codes, register, login, passwords, profile, avatar, company verification. */
public class AccountApi {
	private static final String[] LOGIN_KEYS = {"mobile", "email", "nickname", "mwechat", "msex", "mavatar", "amount",
			"mcity", "mcity_name", "vip", "overduedate", "is_hot", "regdate", "level"};
	private static final Random RANDOM = new Random();

	static void register(Backend b) {
		Store s = b.store();

		b.route("member/sendverifycode", "验证码已发送", r -> {
			String account = r.param().get("account");
			String code = String.format("%06d", RANDOM.nextInt(1000000));
			b.codes.put(account, code);
			System.out.println("verify code for " + account + ": " + code);
			return Map.of("timer", "60");
		});

		b.route("member/regist", "注册成功", r -> {
			Map<String, String> p = r.param();
			if (s.find("member", "mobile", p.get("mobile")) != null) {
				throw new Refused("400", "该手机号已注册");
			}
			if (s.find("member", "email", p.get("email")) != null) {
				throw new Refused("400", "该邮箱已注册");
			}
			checkCode(b, p.get("mobile"), p.get("verify_code"));
			addMember(s, p.get("mobile"), p.get("email"), p.get("password"));
			return null;
		});

		b.route("member/login", "登录成功", r -> {
			Map<String, String> p = r.param();
			String account = p.get("account");
			Map<String, Object> m = s.find("member", row -> account.equals(row.get("mobile")) || account.equals(row.get("email")));
			if (m == null || !m.get("password").equals(p.get("password"))) {
				throw new Refused("400", "账号或密码错误");
			}
			Map<String, Object> result = Store.row("userid", m.get("id"));
			for (String key : LOGIN_KEYS) {
				result.put(key, m.get(key));
			}
			return result;
		});

		b.route("member/modifypass", "密码修改成功", r -> {
			Map<String, String> p = r.param();
			Map<String, Object> m = account(s, "email".equals(p.get("modify_type")) ? "email" : "mobile", p.get("account"));
			checkCode(b, p.get("account"), p.get("verify_code"));
			m.put("password", p.get("password"));
			return null;
		});

		b.route("member/loginedmodifypass", "密码修改成功", r -> {
			Map<String, String> p = r.param();
			Map<String, Object> m = b.member(p.get("user_id"));
			if (!m.get("password").equals(p.get("old_password"))) {
				throw new Refused("400", "原密码错误");
			}
			m.put("password", p.get("password"));
			return null;
		});

		// the app sends no user_id here: the user is the one with the unchanged email or mobile,
		// to which the code was sent
		b.route("member/updatemobile", "修改成功", r -> {
			Map<String, String> p = r.param();
			Map<String, Object> m = account(s, "email", p.get("email"));
			if (s.find("member", "mobile", p.get("mobile")) != null) {
				throw new Refused("400", "该手机号已注册");
			}
			checkCode(b, p.get("email"), p.get("verify_code"));
			m.put("mobile", p.get("mobile"));
			return null;
		});

		b.route("member/updateemail", "修改成功", r -> {
			Map<String, String> p = r.param();
			Map<String, Object> m = account(s, "mobile", p.get("mobile"));
			if (s.find("member", "email", p.get("email")) != null) {
				throw new Refused("400", "该邮箱已注册");
			}
			checkCode(b, p.get("mobile"), p.get("verify_code"));
			m.put("email", p.get("email"));
			return null;
		});

		b.route("member/updatewechat", "修改成功", r -> {
			Map<String, String> p = r.param();
			Map<String, Object> m = account(s, "email", p.get("email"));
			checkCode(b, p.get("email"), p.get("verify_code"));
			m.put("mwechat", p.get("wechat"));
			return null;
		});

		b.route("member/personal", "修改成功", r -> {
			Map<String, Object> m = b.member(r);
			if (r.p("nick_name") != null) {
				m.put("nickname", r.p("nick_name"));
			}
			if (r.p("sex") != null) {
				m.put("msex", r.p("sex"));
			}
			if (r.p("city") != null) {
				m.put("mcity", r.p("city"));
				m.put("mcity_name", name(s, "area", r.p("city"), "area_name"));
			}
			return null;
		});

		b.route("member/uploadportrait", "头像修改成功", r -> {
			Map<String, Object> m = b.member(r);
			if (r.file("mavatar") == null) {
				throw new Refused("400", "请选择图片");
			}
			m.put("mavatar", b.upload(r.file("mavatar"), r.fileName("mavatar")));
			return Map.of("mavatar", m.get("mavatar"));
		});

		b.route("member/auth", r -> {
			Map<String, Object> m = b.member(r);
			switch (String.valueOf(r.p("method"))) {
			case "get_info":
				return Store.row("id", m.get("id"), "user_id", m.get("id"), "imagepath", m.get("imagepath"),
						"company_name", m.get("company_name"), "industrytype_id", m.get("industrytype_id"),
						"industrytype_name", name(s, "industrytype", m.get("industrytype_id"), "industrytype_name"),
						"company_duties", m.get("company_duties"), "area_id", m.get("area_id"),
						"area_name", name(s, "area", m.get("area_id"), "area_name"));
			case "get_type":
				return s.all("industrytype");
			case "image_path":
				if (r.file("image_path") == null) {
					throw new Refused("400", "请选择图片");
				}
				m.put("imagepath", b.upload(r.file("image_path"), r.fileName("image_path")));
				return null;
			case "update_type":
				m.put("industrytype_id", r.p("industrytype_id"));
				return null;
			case "company_name":
			case "company_duties":
			case "area_id":
				m.put(r.p("method"), r.p(r.p("method")));
				return null;
			default:
				throw new Refused("400", "未知操作");
			}
		});

		b.route("dynamic/getmemberinfo", "获取成功", r -> {
			Map<String, Object> m = b.member(r);
			return Store.row("user_id", m.get("id"), "mavatar", m.get("mavatar"), "nickname", m.get("nickname"),
					"sex", m.get("msex"), "company_name", m.get("company_name"), "company_duties", m.get("company_duties"),
					"industrytype_name", name(s, "industrytype", m.get("industrytype_id"), "industrytype_name"),
					"city", m.get("mcity_name"), "mobile", m.get("mobile"), "wechat", m.get("mwechat"));
		});
	}

	/** A new registered member (level "4"); password is the MD5 hex the app sends. */
	public static Map<String, Object> addMember(Store s, String mobile, String email, String password) {
		return s.insert("member", Store.row("mobile", mobile, "email", email, "password", password, "nickname", "",
				"mwechat", "", "msex", "", "mavatar", "", "amount", "0", "mcity", "", "mcity_name", "", "vip", "0",
				"overduedate", "", "is_hot", "0", "regdate", LocalDate.now().toString(), "level", "4",
				"company_name", "", "imagepath", "", "industrytype_id", "", "company_duties", "", "area_id", ""));
	}

	private static Map<String, Object> account(Store s, String key, String value) throws Refused {
		Map<String, Object> m = s.find("member", key, value);
		if (m == null) {
			throw new Refused("404", "该账号未注册");
		}
		return m;
	}

	/** Accepts the last code sent to the account once. */
	private static void checkCode(Backend b, String account, String code) throws Refused {
		if (code == null || !b.codes.remove(account, code)) {
			throw new Refused("400", "验证码错误");
		}
	}

	/** The named column of a seed row, "" when there is none. */
	private static Object name(Store s, String table, Object id, String column) {
		Map<String, Object> row = s.get(table, (String) id);
		return row == null ? "" : row.get(column);
	}
}
