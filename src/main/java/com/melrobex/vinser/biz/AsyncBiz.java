/*
 * Static front for the app's server calls. Each method builds a parameter map and passes it, with
 * an endpoint path and the caller's AsyncCallBack, to HttpVBiz; none of them wait for or read the
 * reply. Some methods start their map from HttpVBiz.putToken(), others from an empty HashMap or
 * from the caller's own map. Optional values go through HttpVBiz.putParam overloads, and the -1
 * passed alongside sex and id matches the -1 that User keeps for unknown numbers. Uploads first
 * hash the file with FileMD5 and send the digest with the file.
 */
package com.melrobex.vinser.biz;

import com.melrobex.vinser.base.PageParams;
import com.melrobex.vinser.biz.HttpVBiz.AsyncCallBack;
import com.melrobex.vinser.util.FileMD5;
import com.quavalia.app.AppContext;

import java.io.File;
import java.util.HashMap;

public class AsyncBiz {
	public static final String	TAG	= "AsyncBiz";

	/**
	 * The version is read from the AppContext singleton at call time and sent with type 0.
	 */
	public static void init(AsyncCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", 0);
		params.put("version", AppContext.getInstance().version);
		HttpVBiz.post("init.json", params, callBack);
	}

	/**
	 * Pass-through call: the caller supplies both the endpoint path in Method and the full
	 * parameter map, and nothing is added here.
	 */
	public static void getDadaList(String Method, HashMap<String, Object> params, AsyncCallBack callBack) {
		HttpVBiz.post(Method, params, callBack);
	}

	/**
	 * The single-argument form of putParam returns a new map, which here holds only the tag type.
	 */
	public static void getTags(int type, AsyncCallBack callBack) {
		HttpVBiz.post("tag.json", HttpVBiz.putParam("type", type), callBack);
	}

	public static void upload(File file, AsyncCallBack callBack) {
		// The digest is computed synchronously before HttpVBiz.upload is called, so its cost falls
		// on the calling thread.
		String md5 = FileMD5.getFileMD5String(file);
		HttpVBiz.upload(md5, file, callBack);
	}

	public static void upload(String path, AsyncCallBack callBack) {
		// Wraps the path in a File and delegates to the File overload; no existence check is made
		// here.
		upload(new File(path), callBack);
	}

	public static void exception(String content, AsyncCallBack callBack) {
		// Uses the same type value 0 that init sends, followed by the report text.
		HashMap<String, Object> params = HttpVBiz.putParam("type", 0);
		params.put("content", content);
		HttpVBiz.post("exception.json", params, callBack);
	}

	public static void login(String account, String password, AsyncCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("account", account);
		params.put("password", password);
		// The password is placed in the map exactly as given.
		HttpVBiz.post("user/login.json", params, callBack);
	}

	/**
	 * 自动登录
	 * 
	 * @param callBack
	 */
	public static void login(AsyncCallBack callBack) {

		// Automatic login reuses the userinfo request, so it sends only the putToken map and no
		// account or password.
		userInfo(callBack);
	}

	/**
	 * 第三方登录
	 * 
	 * @param access_id
	 * @param callBack
	 */
	public static void login(String access_id, AsyncCallBack callBack) {

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("access_id", access_id);
		// Shares user/login.json with the password login, sending access_id in place of account
		// and password.
		HttpVBiz.post("user/login.json", params, callBack);
	}

	public static void logout(String token, AsyncCallBack callBack) {
		HttpVBiz.post("user/exit.json", HttpVBiz.putToken(), callBack);
	}

	public static void register(String email, String password, AsyncCallBack callBack) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		params.put("password", password);
		// Posts to the same endpoint as the access_id variant below.
		HttpVBiz.post("user/register.json", params, callBack);
	}

	public static void register(String access_id, String nickname, String header_image, int sex, String birthday, String address,
			AsyncCallBack callBack) {
		// 为了使用第三方登录
		HashMap<String, Object> params = new HashMap<String, Object>();
		// access_id is always put directly, while the profile values go through putParam. sex uses
		// the four-argument form with -1, the value User keeps for an unknown sex.
		params.put("access_id", access_id);
		HttpVBiz.putParam(params, "nickname", nickname);
		HttpVBiz.putParam(params, "birthday", birthday);
		HttpVBiz.putParam(params, "header_image", header_image);
		HttpVBiz.putParam(params, "address", address);
		HttpVBiz.putParam(params, "sex", sex, -1);
		HttpVBiz.post("user/register.json", params, callBack);
	}

	private static void userInfo(AsyncCallBack callBack) {
		HttpVBiz.post("user/userinfo.json", HttpVBiz.putToken(), callBack);
	}

	/**
	 * 找回密码
	 * 
	 * @param email
	 *            ,string 邮箱
	 * @param callback
	 */
	public static void passForget(String email, AsyncCallBack callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("email", email);
		HttpVBiz.post("user/password/forget.json", params, callback);
	}

	/**
	 * 验证验证码
	 * 
	 * @param code
	 *            ,string 验证码
	 * @param callback
	 */
	public static void verifyCode(String code, AsyncCallBack callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		// Sends only the code, to the same path that passReset uses; passReset adds a password to
		// the same request path.
		HttpVBiz.post("user/password/reset.json", params, callback);
	}

	/**
	 * 重置密码
	 * 
	 * @param code
	 *            ,string 验证码
	 * @param pass
	 *            ,string 确认密码
	 * @param callback
	 */
	public static void passReset(String code, String pass, AsyncCallBack callback) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("code", code);
		params.put("password", pass);
		HttpVBiz.post("user/password/reset.json", params, callback);
	}

	/**
	 * 修改用户资料
	 * 
	 * @param params
	 *            要修改的资料
	 * @param callback
	 */
	public static void userEdit(HashMap<String, Object> params, AsyncCallBack callback) {
		// No putToken map is used here; the caller's map is all that is passed.
		HttpVBiz.post("user/edit.json", params, callback);
	}

	public static void getAlbum(PageParams pageParams, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// With a null pageParams only the putToken map is sent. Otherwise all four paging fields
		// are added together, never a subset.
		if (pageParams != null) {
			params.put("id", pageParams.id);
			params.put("num", pageParams.num);
			params.put("order", pageParams.order);
			params.put("flag", pageParams.flag);
		}
		HttpVBiz.post("user/albums.json", params, callback);

	};

	public static void addAlbum(AsyncCallBack callback, String url) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// A single url is sent under the plural key "urls".
		params.put("urls", url);
		HttpVBiz.post("user/album/add.json", params, callback);
	}

	public static void delAlbum(AsyncCallBack callback, int id) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// A single id is sent under the plural key "ids".
		params.put("ids", id);
		HttpVBiz.post("user/album/delete.json", params, callback);
	}

	/**
	 * 创作详情接口
	 */
	public static void getCretiveDetail(int type, int id, AsyncCallBack callback) {
		// The map starts empty, so no putToken entries are included in this lookup.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("id", id);
		HttpVBiz.post("creative/detail.json", params, callback);
	}

	public static void getActorInfo(AsyncCallBack callback) {
		HttpVBiz.post("creative/playactor.json", HttpVBiz.putToken(), callback);
	}

	/**
	 * @param id
	 *            非必填
	 * @param advantage
	 *            string 演员特长
	 * @param poster_url
	 *            string 演员海报地址
	 * @param self_introduction
	 *            string 演员介绍
	 * @param likes
	 *            string 个人喜好
	 * @param adept
	 *            string 拿手好戏
	 * @param callback
	 */
	public static void editActorInfo(int id, String advantage, String poster_url, String self_introduction, String likes, String adept,
			AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// id goes through putParam with -1, while the five text fields are put directly, nulls
		// included, because HashMap accepts null values.
		HttpVBiz.putParam(params, "id", id, -1);
		params.put("advantage", advantage);
		params.put("poster_url", poster_url);
		params.put("self_introduction", self_introduction);
		params.put("likes", likes);
		params.put("adept", adept);
		HttpVBiz.post("creative/playactor/edit.json", params, callback);
	}

	/**
	 * @param id
	 *            非必填
	 * @param key
	 *            要修改的字段
	 * @param value
	 *            字段的新值
	 * @param callback
	 */
	public static void editActorInfo(int id, String key, String value, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		HttpVBiz.putParam(params, "id", id, -1);
		// The key comes from the caller without any check. If it is "id" or a key already in the
		// putToken map, the value replaces that entry.
		params.put(key, value);
		HttpVBiz.post("creative/playactor/edit.json", params, callback);
	}

	/**
	 * @param id
	 * @param callback
	 */
	public static void actorSubmit(int id, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		HttpVBiz.post("creative/playactor/submit.json", params, callback);
	}

	public static void getTeamInfo(AsyncCallBack callback) {
		HttpVBiz.post("creative/team.json", HttpVBiz.putToken(), callback);
	}

	/**
	 * @param team_id
	 * @param params
	 *            要修改的团队资料
	 * @param callback
	 */
	public static void teamEdit(int team_id, HashMap<String, Object> params, AsyncCallBack callback) {
		// id is written into the caller's own map, so that map is changed after the call; no
		// putToken entries are added here.
		params.put("id", team_id);
		HttpVBiz.post("creative/team/edit.json", params, callback);
	}

	/**
	 * @param team_id
	 * @param name
	 *            string 姓名
	 * @param head_img
	 *            string 头像
	 * @param job
	 *            string 工作内容
	 * @param callback
	 */
	public static void addTeamUser(int team_id, String name, String head_img, String job, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// team_id is put directly, while name, head_img and job go through putParam.
		params.put("team_id", team_id);
		HttpVBiz.putParam(params, "name", name);
		HttpVBiz.putParam(params, "head_img", head_img);
		HttpVBiz.putParam(params, "job", job);
		HttpVBiz.post("creative/team/user/add.json", params, callback);
	}

	/**
	 * @param id
	 * @param key
	 *            要修改的字段
	 * @param value
	 *            字段的新值
	 * @param callback
	 */
	public static void editTeamUser(int id, String key, String value, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		// id is put first and key after it, so a caller key of "id" would overwrite the record id.
		params.put(key, value);
		HttpVBiz.post("creative/team/user/edit.json", params, callback);
	}

	/**
	 * @param id
	 * @param callback
	 */
	public static void delTeamUser(int id, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		HttpVBiz.post("creative/team/user/delete.json", params, callback);
	}

	/**
	 * @param id
	 * @param callback
	 */
	public static void teamSubmit(int id, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		HttpVBiz.post("creative/team/submit.json", params, callback);
	}

	/**
	 * @param creative_id
	 *            创作者ID
	 * @param type
	 *            类型
	 * @param title
	 *            经历标题
	 * @param content
	 *            经历描述
	 * @param callback
	 */
	public static void addExperience(int creative_id, int type, String title, String content, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		// All four values are put directly, unlike editExperience, which routes title and content
		// through putParam.
		params.put("creative_id", creative_id);
		params.put("type", type);
		params.put("title", title);
		params.put("content", content);
		HttpVBiz.post("creative/experience/add.json", params, callback);
	}

	/**
	 * 编辑创作者经历
	 * 
	 * @param id
	 *            经历ID
	 * @param title
	 *            经历标题
	 * @param content
	 *            经历描述
	 * @param callback
	 */
	public static void editExperience(int id, String title, String content, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		HttpVBiz.putParam(params, "title", title);
		HttpVBiz.putParam(params, "content", content);
		HttpVBiz.post("creative/experience/edit.json", params, callback);
	}

	/**
	 * 删除经历
	 * 
	 * @param id
	 *            经历ID
	 * @param callback
	 */
	public static void delExperience(int id, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putToken();
		params.put("id", id);
		HttpVBiz.post("creative/experience/delete.json", params, callback);
	}

	/**
	 * 获取作品详情
	 * 
	 * @param type
	 *            ，int 类型
	 * @param id
	 *            ，int 作品ID
	 * 
	 * @param callback
	 */
	public static void getOpusDetail(int type, int id, AsyncCallBack callback) {

		// The map starts from the putParam overload that takes id and true, and type is added
		// afterwards; opusPlay and opusPraise build their maps from the same call.
		HashMap<String, Object> params = HttpVBiz.putParam("id", id, true);
		params.put("type", type);
		HttpVBiz.post("opus/detail.json", params, callback);

	}

	/**
	 * 播放作品
	 * 
	 * @param id
	 *            ，int 作品ID
	 * @param callback
	 */
	public static void opusPlay(int id, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putParam("id", id, true);
		HttpVBiz.post("opus/play.json", params, callback);

	}

	public static void opusPraise(int id, int is_praise, AsyncCallBack callback) {
		HashMap<String, Object> params = HttpVBiz.putParam("id", id, true);
		// is_praise is sent as the int given, with no range check here.
		params.put("is_praise", is_praise);
		HttpVBiz.post("opus/praise.json", params, callback);

	}

	/**
	 * 获取剧本详情
	 * 
	 * @param callback
	 */
	public static void getDramaDetail(int type, int id, AsyncCallBack callback) {
		// Same shape as getCretiveDetail, sent to drama/detail.json.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("type", type);
		params.put("id", id);
		HttpVBiz.post("drama/detail.json", params, callback);
	}
}
