/*
 * Drives the account screens end to end under Robolectric against the in-process backend, checking
 * both what the screens show and the member row in backend.store(). Tests that need an account
 * create one through newMember, so mobiles differ between tests, and log in through the real login
 * screen. Screens are chained with next, which starts whatever activity the previous one launched
 * last, and results go back with returnTo. Most verification codes come from askCode, which reads
 * the code the backend recorded for that account; every wait polls the main looper through
 * waitFor.
 */
package com.example.xiaoyi_txms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.xiaoyi.activity.FindPwdActivity;
import com.example.xiaoyi.activity.LoginActivity;
import com.example.xiaoyi.activity.MainActivity;
import com.example.xiaoyi.activity.RegisterActivity;
import com.example.xiaoyi.dialog.MyProgressDialog;
import com.example.xiaoyi.utils.EncryptionUtils;
import com.example.xiaoyi.utils.MyApplication;
import com.example.xiaoyi_txms.activity.AboutUsActivity;
import com.example.xiaoyi_txms.activity.ChangeCompanyActivity;
import com.example.xiaoyi_txms.activity.ChangeHangyeActivity;
import com.example.xiaoyi_txms.activity.ChangeMyInfoActivity;
import com.example.xiaoyi_txms.activity.ChangePwdActivity;
import com.example.xiaoyi_txms.activity.ChangeZhiwuActivity;
import com.example.xiaoyi_txms.activity.CheckIdActivity;
import com.example.xiaoyi_txms.activity.PersonInfoActivity;
import com.example.xiaoyi_txms.activity.ProtocolActivity;
import com.example.xiaoyi_txms.activity.SelectAreaActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/** The account jobs: register, log in, passwords, log out, profile, contact details, verification. */
public class AccountTest extends AppTest {

	/**
	 * Registers a new mobile, then retries the same mobile and then a wrong code; only the first
	 * attempt may create a member row.
	 */
	@Test
	public void register() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.move_lay);
		RegisterActivity reg = next(main, RegisterActivity.class);
		fillRegister(reg, "13800138000", false);
		waitFor(reg::isFinishing);
		// The activity finishing is the success signal; the row is then found by mobile and its
		// email, MD5 password and level checked.
		Map<String, Object> m = backend.store().find("member", "mobile", "13800138000");
		assertEquals("13800138000@example.com", m.get("email"));
		assertEquals(EncryptionUtils.getMD5Str("abc123"), m.get("password"));
		assertEquals("4", m.get("level"));

		// The same number registered twice must be refused by the backend with the duplicate
		// toast.
		click(main, R.id.move_lay);
		fillRegister(next(main, RegisterActivity.class), "13800138000", false);
		waitForToast("该手机号已注册");
		click(main, R.id.move_lay);
		RegisterActivity wrong = next(main, RegisterActivity.class);
		// wrongCode=true appends a digit to the sent code, so the request fails, the screen stays
		// open and no row exists for 13800138001.
		fillRegister(wrong, "13800138001", true);
		waitForToast("验证码错误");
		assertFalse(wrong.isFinishing());
		assertNull(backend.store().find("member", "mobile", "13800138001"));
	}

	/**
	 * Walks the login checks in order: empty name, empty password, then a wrong password that the
	 * backend rejects.
	 */
	@Test
	public void login() {
		Map<String, Object> m = newMember();
		m.put("nickname", "李雷");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.login);
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.user_name, (String) m.get("mobile"));
		click(login, R.id.login);
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(logsIn(login, (String) m.get("mobile"), "654321"));
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());

		// After a good login the app singleton holds the member's fields, and the txms preferences
		// keep the mobile and the MD5 of 123456 rather than the plain password.
		MainActivity main = login(m);
		MyApplication app = MyApplication.getInstance();
		assertEquals(m.get("id"), app.getUserid());
		assertEquals(m.get("email"), app.getEmail());
		assertEquals("李雷", app.getNickname());
		assertEquals("4", app.getLevel());
		assertEquals(m.get("mobile"), main.getSharedPreferences("txms", 0).getString("userName", null));
		assertEquals(EncryptionUtils.getMD5Str("123456"), main.getSharedPreferences("txms", 0).getString("userPwd", null));
		// The nickname put into the row before login must appear in nick_name after switching with
		// cd4.
		click(main, R.id.cd4);
		assertEquals("李雷", text(main, R.id.nick_name));
	}

	/**
	 * Resets the password through FindPwdActivity: code step via next1, then the new password
	 * twice; afterwards only the new password logs in.
	 */
	@Test
	public void forgotPassword() {
		String mobile = (String) newMember().get("mobile");
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.forget_pwd);
		FindPwdActivity find = next(login, FindPwdActivity.class);
		type(find, R.id.userNameEt, mobile);
		type(find, R.id.yanzhengmaEt, askCode(find, R.id.show_yanzhenma, mobile));
		click(find, R.id.next1);
		type(find, R.id.pwdEt, "654321");
		type(find, R.id.surePwdEt, "654321");
		click(find, R.id.sure_commit);
		waitFor(find::isFinishing);

		// Each attempt needs a fresh LoginActivity, since a successful login finishes the screen.
		assertFalse(logsIn(start(LoginActivity.class, new Intent()), mobile, "123456"));
		assertTrue(logsIn(start(LoginActivity.class, new Intent()), mobile, "654321"));
	}

	/**
	 * Logging out must clear the user id, mark the app as visitor, blank the saved userName and
	 * start LoginActivity.
	 */
	@Test
	public void logout() {
		MainActivity main = login(newMember());
		click(main, R.id.cd4);
		click(main, R.id.exitLogin);
		clickInDialog(R.id.yes_button);
		assertEquals("", MyApplication.getInstance().getUserid());
		assertTrue(MyApplication.getInstance().isVisitors());
		assertEquals("", main.getSharedPreferences("txms", 0).getString("userName", null));
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);

		// Each of the three exit helpers must start MainActivity from the given activity; next
		// asserts the started class name.
		MyApplication.exit(main);
		next(main, MainActivity.class);
		MyApplication.exit_to_updateApp(main);
		next(main, MainActivity.class);
		MyApplication.exitToWelcome(main);
		next(main, MainActivity.class);
	}

	/**
	 * Changes the password and confirms the dialog; MainActivity and then LoginActivity must be
	 * started, and only the new password is used to log in.
	 */
	@Test
	public void changePassword() {
		Map<String, Object> m = newMember();
		PersonInfoActivity info = openProfile(login(m));
		click(info, R.id.change_pwd_lay);
		ChangePwdActivity change = next(info, ChangePwdActivity.class);
		type(change, R.id.old_pwd, "123456");
		type(change, R.id.new_pwd, "abcdef");
		type(change, R.id.confirm_new_pwd, "abcdef");
		click(change, R.id.complete_pwd);
		// The dialog appears after the backend replies, and the latest dialog could be a different
		// one, so the wait also requires a yes_button in it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.yes_button) != null);
		clickInDialog(R.id.yes_button);
		MainActivity main = next(change, MainActivity.class);
		assertTrue(logsIn(next(main, LoginActivity.class), (String) m.get("mobile"), "abcdef"));
	}

	/**
	 * Edits name, sex and area and saves, then uploads an avatar and checks it reaches the backend
	 * and ImageLoader's disk cache.
	 */
	@Test
	public void profile() throws IOException {
		Map<String, Object> m = newMember();
		PersonInfoActivity info = openProfile(login(m));
		type(info, R.id.name_et, "韩梅梅");
		click(info, R.id.man);
		click(info, R.id.city_lay);
		SelectAreaActivity area = next(info, SelectAreaActivity.class);
		click(area, R.id.sure);
		returnTo(info, area);
		assertEquals("安徽省", text(info, R.id.city_tv));
		click(info, R.id.confirm);
		waitFor(() -> "韩梅梅".equals(MyApplication.getInstance().getNickname()));
		// m is the live stored row returned by newMember, so these assertions read what the
		// backend saved, not a copy taken before the change.
		assertEquals("韩梅梅", m.get("nickname"));
		assertEquals("0", m.get("msex"));
		assertEquals("340000", m.get("mcity"));
		assertEquals("安徽省", m.get("mcity_name"));

		click(info, R.id.head_image);
		// Child 0 of the dialog's linear view opens a picker for result, which the test answers
		// with a generated 20x20 PNG.
		clickInDialog(R.id.linear, 0);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(info)));
		// Waits until the row holds a non-empty avatar URL that the app singleton has also taken
		// over.
		waitFor(() -> !"".equals(m.get("mavatar")) && m.get("mavatar").equals(MyApplication.getInstance().getMavatar()));
		String url = (String) m.get("mavatar");
		assertTrue(url.startsWith(backend.baseUrl() + "/uploads/"));
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
	}

	/**
	 * Changes phone, email and WeChat in turn through ChangeMyInfoActivity, checking the stored
	 * column and the profile text each time.
	 */
	@Test
	public void changePhoneEmailWechat() {
		Map<String, Object> m = newMember();
		PersonInfoActivity info = openProfile(login(m));
		int[] lays = {R.id.tel_lay, R.id.email_lay, R.id.weixin_lay};
		int[] shown = {R.id.tel_tv, R.id.email_tv, R.id.weixin_tv};
		String[] columns = {"mobile", "email", "mwechat"};
		String[] values = {"13711110000", "hanmeimei@example.com", "hmm_wx"};
		for (int i = 0; i < 3; i++) {
			// the code goes to the e-mail, or to the phone when the e-mail changes
			String to = (String) m.get(i == 1 ? "mobile" : "email");
			click(info, lays[i]);
			ChangeMyInfoActivity change = next(info, ChangeMyInfoActivity.class);
			type(change, R.id.yanzhengma, askCode(change, R.id.yanzhengma_tv, to));
			type(change, R.id.new_input, values[i]);
			click(change, R.id.confirm);
			waitFor(change::isFinishing);
			// The profile text is checked only after returnTo has delivered the finished screen's
			// result.
			returnTo(info, change);
			assertEquals(values[i], m.get(columns[i]));
			assertEquals(values[i], text(info, shown[i]));
		}
		// an address too long to encrypt: the user is told, the dialog closes
		click(info, R.id.email_lay);
		ChangeMyInfoActivity change = next(info, ChangeMyInfoActivity.class);
		type(change, R.id.yanzhengma, "123456");
		type(change, R.id.new_input, "zhang.wei.business.development.department@huaxin-capital-group.com.cn");
		click(change, R.id.confirm);
		waitForToast("操作失败！");
		// The failure path must dismiss MyProgressDialog as well as show the toast.
		assertFalse(MyProgressDialog.is_showing());
	}

	/**
	 * Fills every field of the verification screen through its sub-screens, submits, then reopens
	 * it to see the saved values.
	 */
	@Test
	public void verification() throws IOException {
		Map<String, Object> m = newMember();
		MainActivity main = login(m);
		click(main, R.id.cd4);
		click(main, R.id.relative4);
		CheckIdActivity check = next(main, CheckIdActivity.class);

		click(check, R.id.company_lay);
		ChangeCompanyActivity company = next(check, ChangeCompanyActivity.class);
		click(company, R.id.add_image);
		Intent pick = shadowOf(company).getNextStartedActivityForResult().intent;
		shadowOf(company).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(png(company)));
		// The image is uploaded as soon as it is picked, so its path is in the row before the
		// company name is confirmed.
		waitFor(() -> !"".equals(m.get("imagepath")));
		type(company, R.id.company_name, "星光科技");
		click(company, R.id.confirm);
		waitFor(company::isFinishing);
		returnTo(check, company);
		waitFor(() -> "星光科技".equals(text(check, R.id.company)));

		click(check, R.id.hangye_lay);
		ChangeHangyeActivity hangye = next(check, ChangeHangyeActivity.class);
		ViewGroup tags = hangye.findViewById(R.id.tag);
		// Tags load from the backend; the wait lasts until there is one tag view per industrytype
		// row.
		waitFor(() -> tags.getChildCount() == backend.store().all("industrytype").size());
		for (int i = 0; i < tags.getChildCount(); i++) {
			TextView tag = tags.getChildAt(i).findViewById(R.id.tv_tag);
			if ("证券".equals(tag.getText().toString())) {
				tag.performClick();
			}
		}
		click(hangye, R.id.confirm);
		waitFor(hangye::isFinishing);
		returnTo(check, hangye);
		waitFor(() -> "证券".equals(text(check, R.id.hangye)));

		click(check, R.id.zhiwu_lay);
		ChangeZhiwuActivity zhiwu = next(check, ChangeZhiwuActivity.class);
		type(zhiwu, R.id.duties_et, "总经理");
		click(zhiwu, R.id.confirm);
		waitFor(zhiwu::isFinishing);
		returnTo(check, zhiwu);
		waitFor(() -> "总经理".equals(text(check, R.id.zhiwu)));

		click(check, R.id.diqu_lay);
		SelectAreaActivity area = next(check, SelectAreaActivity.class);
		click(area, R.id.sure);
		returnTo(check, area);
		// Submitting finishes the screen; industry and area are then checked in the row as ids,
		// not names.
		click(check, R.id.confirm);
		waitFor(check::isFinishing);
		assertEquals("2", m.get("industrytype_id"));
		assertEquals("340000", m.get("area_id"));

		// Reopening from the same MainActivity must show the saved values; the wait on diqu_tv
		// lets the load finish before the other fields are read.
		click(main, R.id.relative4);
		CheckIdActivity again = next(main, CheckIdActivity.class);
		waitFor(() -> "安徽省".equals(text(again, R.id.diqu_tv)));
		assertEquals("星光科技", text(again, R.id.company));
		assertEquals("证券", text(again, R.id.hangye));
		assertEquals("总经理", text(again, R.id.zhiwu));
		// The company image URL stored earlier must also have been downloaded into ImageLoader's
		// disk cache.
		waitFor(() -> ImageLoader.getInstance().getDiskCache().get((String) m.get("imagepath")).exists());
	}

	@Test
	public void agreementAndAboutUs() throws IOException {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.move_lay);
		RegisterActivity reg = next(main, RegisterActivity.class);
		click(reg, R.id.look_proc);
		ProtocolActivity protocol = next(reg, ProtocolActivity.class);
		// Both sides are trimmed so leading or trailing whitespace does not fail the comparison.
		assertEquals(Files.readString(Paths.get("src/main/assets/protocol.txt")).trim(), text(protocol, R.id.content).trim());

		MainActivity home = login(newMember());
		click(home, R.id.cd4);
		click(home, R.id.relative8);
		AboutUsActivity about = next(home, AboutUsActivity.class);
		assertEquals("关于我们", text(about, R.id.top_title));
		ViewGroup page = about.findViewById(R.id.main_layout_aboutus);
		assertEquals("商务人脉", ((TextView) page.getChildAt(0)).getText().toString());
		assertTrue(((TextView) page.getChildAt(1)).getText().toString().startsWith("商务人脉是金融行业的商务社交平台"));
	}

	/** The screens' own checks before anything is sent, and the stand-in's refusal of a wrong old password. */
	@Test
	public void registerAndPasswordChecks() {
		// Register screen checks: a 10-digit mobile, an email without @, a 5-character password
		// and then mismatched passwords, each rejected with its own toast.
		MainActivity main = start(MainActivity.class, new Intent());
		click(main, R.id.move_lay);
		RegisterActivity reg = next(main, RegisterActivity.class);
		type(reg, R.id.userNameEt, "1380013800");
		click(reg, R.id.show_yanzhenma);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.userNameEt, "13800138002");
		type(reg, R.id.yanzhengmaEt, "123456");
		type(reg, R.id.email, "13800138002");
		click(reg, R.id.next1);
		assertEquals("请输入合法邮箱", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.email, "13800138002@example.com");
		click(reg, R.id.next1);
		type(reg, R.id.pwdEt, "abc12");
		type(reg, R.id.surePwdEt, "abc12");
		click(reg, R.id.sure_commit);
		assertEquals("请设置6-16密码", ShadowToast.getTextOfLatestToast());
		// Only pwdEt changes here, so surePwdEt still holds abc12 and the mismatch toast is
		// expected.
		type(reg, R.id.pwdEt, "abc123");
		click(reg, R.id.sure_commit);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		// Change-password checks: empty old password, empty confirmation, then a wrong old
		// password that only the backend can reject; the stored hash stays that of 123456.
		Map<String, Object> m = newMember();
		PersonInfoActivity info = openProfile(login(m));
		click(info, R.id.change_pwd_lay);
		ChangePwdActivity change = next(info, ChangePwdActivity.class);
		click(change, R.id.complete_pwd);
		assertEquals("请输入原始密码！", ShadowToast.getTextOfLatestToast());
		type(change, R.id.old_pwd, "000000");
		type(change, R.id.new_pwd, "abcdef");
		// confirm_new_pwd is still empty here, which the screen reports as a mismatch.
		click(change, R.id.complete_pwd);
		assertEquals("新密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.confirm_new_pwd, "abcdef");
		click(change, R.id.complete_pwd);
		waitForToast("原密码错误");
		assertEquals(EncryptionUtils.getMD5Str("123456"), m.get("password"));
	}

	/**
	 * Fills both registration steps; the second_ly check proves the first step passed before the
	 * passwords are typed.
	 */
	private static void fillRegister(RegisterActivity reg, String mobile, boolean wrongCode) {
		type(reg, R.id.userNameEt, mobile);
		String code = askCode(reg, R.id.show_yanzhenma, mobile);
		type(reg, R.id.yanzhengmaEt, wrongCode ? code + "0" : code);
		type(reg, R.id.email, mobile + "@example.com");
		click(reg, R.id.next1);
		assertEquals(View.VISIBLE, reg.findViewById(R.id.second_ly).getVisibility());
		type(reg, R.id.pwdEt, "abc123");
		type(reg, R.id.surePwdEt, "abc123");
		click(reg, R.id.sure_commit);
	}

	/** Taps 获取验证码, waits for its countdown and returns the code the stand-in sent to the account. */
	private static String askCode(Activity a, int id, String account) {
		// The countdown text on the button shows the request went out, after which the backend has
		// a code recorded for the account.
		click(a, id);
		waitFor(() -> text(a, id).startsWith("获取验证码("));
		return backend.lastCode(account);
	}

	/** Tries a password on the login screen; true when it opened MainActivity. */
	private static boolean logsIn(LoginActivity login, String account, String password) {
		// Clearing toasts first makes the count reflect only this attempt; success and failure
		// both show a toast, so any toast ends the wait.
		ShadowToast.reset();
		type(login, R.id.user_name, account);
		type(login, R.id.user_pwd, password);
		click(login, R.id.login);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		return login.isFinishing();
	}

	private static PersonInfoActivity openProfile(MainActivity main) {
		click(main, R.id.cd4);
		click(main, R.id.relative1);
		return next(main, PersonInfoActivity.class);
	}

	private static void clickInDialog(int id) {
		// A child index of -1 means the view itself is clicked.
		clickInDialog(id, -1);
	}

	/** Clicks the view of the shown dialog, or its child at the index. */
	private static void clickInDialog(int id, int child) {
		// Uses the latest dialog, so the dialog must already be shown when this is called.
		Dialog d = ShadowDialog.getLatestDialog();
		View v = d.findViewById(id);
		assertTrue((child < 0 ? v : ((ViewGroup) v).getChildAt(child)).performClick());
		// An always-true condition makes waitFor idle the main looper once, so the click's posted
		// work runs.
		waitFor(() -> true);
	}
}
