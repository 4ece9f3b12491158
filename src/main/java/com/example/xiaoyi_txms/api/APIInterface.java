/*
 * Builds every backend endpoint address once, at class initialization, by appending a fixed path
 * to a single root taken from the txms.baseUrl system property. Each path begins with
 * /index.php/Api/ followed by a module and an action, so callers read a complete address from a
 * public static field without assembling it. The endpoint fields are not final, so reassigning one
 * changes what every later reader sees, while the root is private to this class.
 */
package com.example.xiaoyi_txms.api;

/**
 *			存放所用到的所有接口
 * 
 * 
 */
public class APIInterface {

	
	/**
	 * Read once when the class is first initialized, so setting txms.baseUrl afterwards leaves
	 * every address unchanged; with no property set, the login address is the default root
	 * followed by /index.php/Api/member/login. The root must omit a trailing slash, since a root
	 * ending in a slash yields a double slash before index.php. This declaration must stay above
	 * the endpoint fields, because static initializers run in textual order and Java rejects a
	 * forward reference to baseUrl by simple name.
	 */
	private static String baseUrl = System.getProperty("txms.baseUrl", "http://backend.example");   // 根路径
	 
	/**
	 * 	
	 * 	 用户注册
	 */
	public static String registerUrl = baseUrl + "/index.php/Api/member/regist"; 
	/**
	 * 	发送验证码
	 */
	public static String sendverifycodeUrl = baseUrl + "/index.php/Api/member/sendverifycode";
	/**
	 * 	用户的登录 
	 */
	public static String loginUrl = baseUrl + "/index.php/Api/member/login" ;  
	/**
	 * 	 修改密码
	 */
	public static String modifyPassUrl = baseUrl + "/index.php/Api/member/modifypass" ;   
	/**
	 * 	获取头部的推荐广告
	 */
	public static String advertUrl = baseUrl + "/index.php/Api/advert/getlist"; 
	/**
	 * 		获取商家服务的类型
	 */
	public static String getTypesUrl = baseUrl + "/index.php/Api/business/gettypes" ;  
	/**
	 * 		 发布业务时，获取业务属性
	 */
	public static String getAttributesUrl = baseUrl + "/index.php/Api/business/getattributes" ;  
	/**
	 * 		 发布业务
	 */
	public static String releaseUrl = baseUrl + "/index.php/Api/business/release" ;   
	/**
	 * 			获取服务的列表
	 */
	public static String getBusinessUrl = baseUrl + "/index.php/Api/business/getbusiness" ;   
	/**
	 * 			获取业务信息的详情
	 */
	public static String getBusinessinfoUrl = baseUrl +"/index.php/Api/business/getbusinessinfo" ;   
	/**
	 * 			对一项业务进行收藏
	 */
	public static String collectUrl = baseUrl +"/index.php/Api/business/collect" ;
	/**
	 * 		对一项动态进行收藏 
	 */
	public static String dynamicCollectUrl = baseUrl +"/index.php/Api/dynamic/collect" ;
	/**
	 * 		提交投诉信息
	 */
	public static String complainUrl = baseUrl +"/index.php/Api/business/complain" ;
	/**
	 * 		发表业务的留言
	 */
	public static String messageUrl = baseUrl +"/index.php/Api/business/message" ;   
	/**
	 * 		发表动态留言
	 */
	public static String dynamicMessageUrl = baseUrl +"/index.php/Api/dynamic/message" ; 
	/**
	 * 		“我的-人脉-听众-取消关注” 
	 */
	public static String followingUrl = baseUrl +"/index.php/Api/listener/following" ;   
	/**
	 * 	"我的-人脉-通讯录"取消朋友
	 */
	public static String cancelingFriendUrl = baseUrl +"/index.php/Api/friend/canceling" ; 
	/**
	 * 	取消收藏
	 */
	public static String cancelcollectUrl = baseUrl +"/index.php/Api/member/cancelcollect" ;
	/**
	 * 		 申请成为朋友	
	 */
	public static String applyUrl = baseUrl +"/index.php/Api/friend/apply" ;  
	/**
	 * 			审核（接受好友）的申请
	 */
	public static String auditingUrl = baseUrl +"/index.php/Api/friend/auditing" ;  
	/**
	 * 		业务点赞
	 */
	public static String thumbsupUrl = baseUrl +"/index.php/Api/business/thumbsup" ;  
	/**
	 * 	动态点赞
	 */
	public static String dynamicThumbsupUrl = baseUrl +"/index.php/Api/dynamic/thumbsup" ;  
	/**
	 * 	动态的列表
	 */
	public static String dynamicGetListsUrl = baseUrl +"/index.php/Api/dynamic/getlists" ;  
	/**
	 * 	获取我的动态 : 我发布的和别人发布的哪些我关注的用户的动态。*/
	public static String dynamicGetListForuserUrl = baseUrl +"/index.php/Api/dynamic/getlistsforuser" ;  
	/**
	 * 	动态点开详情
	 */
	public static String dynamicGetinfoUrl = baseUrl +"/index.php/Api/dynamic/getinfo" ;  
	/**
	 * 	点开动态明细（动态中的“朋友圈”）
	 */
	public static String dynamicGetMemberinfoUrl = baseUrl +"/index.php/Api/dynamic/getmemberinfo" ;  
	/**
	 * 	发布一条动态
	 */
	public static String dynamicReleaseUrl = baseUrl +"/index.php/Api/dynamic/release" ;  
	/**
	 * 	获取企业的列表
	 */
	public static String enterpriseGetListsUrl = baseUrl +"/index.php/Api/enterprise/getlists" ;  
	/**
	 * 	获取企业信息
	 * 
	 */
	public static String getenterpriseinfoUrl = baseUrl +"/index.php/Api/enterprise/getenterpriseinfo" ;  
	/**
	 * 	获取课堂内容页数据
	 */
	public static String getClassRoomInfoUrl = baseUrl +"/index.php/Api/class_room/getinfo" ;  
	/**
	 * 	对一个企业进行收藏
	 */
	public static String enterpriseCollectUrl = baseUrl +"/index.php/Api/enterprise/collect" ;  
	/**
	 * 	投资获取列表
	 */
	public static String investmentGetListsUrl = baseUrl +"/index.php/Api/investment/getlists" ;  
	/**
	 * 	投资详情
	 */
	public static String investmentDetailUrl = baseUrl +"/index.php/Api/investment/getinfo" ;  
	/**
	 * 	vip获取列表（对接VIP）
	 */
	public static String vip_channelGetListsUrl = baseUrl +"/index.php/Api/vip_channel/getlists" ;   
	/**
	 * 	获取对接VIP的详情
	 */
	public static String vip_channelDetailUrl = baseUrl +"/index.php/Api/vip_channel/getinfo" ;   
	/**
	 * 	发起对接VIP
	 */
	public static String vip_channelDockingUrl = baseUrl +"/index.php/Api/vip_channel/docking" ;   
	/**
	 * 	第三方获取列表
	 */
	public static String thr_partyGetListsUrl = baseUrl +"/index.php/Api/thr_party/getlists" ;   
	/**
	 * 获取第三方详情
	 */
	public static String getThrPartyDetailUrl = baseUrl +"/index.php/Api/thr_party/getinfo" ;   
	/**
	 * 第三方收藏
	 */
	public static String getThrPartyCollectUrl = baseUrl +"/index.php/Api/thr_party/collect" ;   
	/**
	 * 课堂获取列表
	 */
	public static String classRoomListsUrl = baseUrl +"/index.php/Api/class_room/getlists" ;   
	
	/**
	 * 我的定制列表
	 */
	public static String mycustomizedUrl = baseUrl +"/index.php/Api/member/mycustomized" ;   
	
	/**
	 * 我的-商家服务、动态
	 */
	public static String myReleaseUrl = baseUrl +"/index.php/Api/member/myrelease" ;   
	
	/**
	 * 我的-人脉-通讯录 、朋友
	 */
	public static String myfriendsorcollectsUrl = baseUrl +"/index.php/Api/member/myfriendsorcollects" ;  
	
	/**
	 * 我的-人脉-听众、关注
	 */
	public static String mylistenerorlistenermeUrl = baseUrl +"/index.php/Api/member/mylistenerorlistenerme" ;  
	
	/**
	 * 个人信息
	 */
	public static String memberPersonalUrl = baseUrl +"/index.php/Api/member/personal" ;  
	
	/**
	 * 	用户修改头像
	 */
	public static String uploadportraitUrl = baseUrl +"/index.php/Api/member/uploadportrait" ;  
	
	/**
	 * 	线上更换电话
	 */
	public static String updatemobileUrl = baseUrl +"/index.php/Api/member/updatemobile" ;  
	
	/**
	 * 			线上更换邮箱
	 */
	public static String updateemailUrl = baseUrl +"/index.php/Api/member/updateemail" ;  
	
	/**
	 * 			线上更换微信号
	 */
	public static String updatewechatUrl = baseUrl +"/index.php/Api/member/updatewechat" ;  
	
	/**
	 * 	已登录的修改密码
	 */
	public static String loginedmodifypassUrl = baseUrl +"/index.php/Api/member/loginedmodifypass" ;  
	
	/**
	 *投资界面提交投诉
	 */
	public static String memberComplainUrl = baseUrl +"/index.php/Api/member/complain" ;  
	
	/**
	 * 	添加定制信息
	 */
	public static String memberCustomizedUrl = baseUrl +"/index.php/Api/member/customized" ;  
	
	/**
	 * 	用户获取默认标签
	 */
	public static String memberGetattrsUrl = baseUrl +"/index.php/Api/member/getattrs" ; 
	
	/**
	 * 	用户的实名认证
	 */
	public static String memberAuthUrl = baseUrl +"/index.php/Api/member/auth" ;  
	
	/**
	 * 	获取用户通知列表
	 */
	public static String memberGetNoticesUrl = baseUrl +"/index.php/Api/member/getnotices" ;   
	
	/*
	 * 	 推荐联系人列表(“动态-发表动态-推荐联系人”及朋友圈中的“推荐联系人”)
	 */
	public static String memberGetContactsUrl = baseUrl +"/index.php/Api/member/getcontacts" ; 
	
	/*
	 * 	 首页推荐联系人列表
	 */
	public static String memberHomeGetContactsUrl = baseUrl +"/index.php/Api/member/homerecommendcontacts" ; 
	
	/*
	 * 	获取推荐标签列表
	 */
	public static String getHotTagsUrl = baseUrl +"/index.php/Api/hot_tags/getlists" ; 
	
	/*
	 * 	搜索tag 或者 企业名称
	 */
	public static String businessSearchUrl = baseUrl +"/index.php/Api/business/search" ; 
	
	/*
	 * 	删除我发布的业务与动态
	 */
	public static String deleteBusinessOrDynamicUrl = baseUrl +"/index.php/Api/member/deletebusinessordynamic" ; 
	/*
	 * 	获取购买历史明细
	 */
	public static String getpurchasehistoryUrl = baseUrl +"/index.php/Api/member/getpurchasehistory" ; 
	/*
	 * 	获取VIP价格列表（定制套餐列表）
	 */
	public static String getvippriceUrl = baseUrl +"/index.php/Api/recharge/getvipprice" ; 
	/*
	 * 	订单接口
	 */
	public static String rechargeOrderUrl = baseUrl +"/index.php/Api/recharge/order" ; 
	/*
	 * 	充值接口
	 */
	public static String rechargePayUrl = baseUrl +"/index.php/Api/recharge/pay" ; 
}
