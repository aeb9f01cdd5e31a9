/*
 * Holds shared constants: keys for locally saved values, string identifiers for pages, server
 * addresses, activity request codes and Handler message codes. Every field except CHECK_USER_BIND
 * is static final with a literal value. The Java compiler copies such values into each class that
 * reads them, so changing one means rebuilding those classes. CHECK_USER_BIND is the only field
 * whose value can change while the app runs.
 */
package com.symetor.ecpmobile.ecp.app;

/**
 * @describe：常量参数
 */
public class APPConfig{
	// 本地参数
	public final static String KEY_CHILD_MENU = "KEY_CHILD_MENU"; // 二级菜单
	/**
	 * Most KEY_ constants store their own name as the key text, but KEY_SEARCH_HISTORY uses a
	 * different string. A saved value is found only under the exact string it was stored with.
	 */
	public final static String KEY_ALL_MENU = "KEY_ALL_MENU"; // 一级菜单
	public final static String KEY_LDR_FLAG = "KEY_LDR_FLAG"; // 是否关键高级管理人员
	public final static String KEY_THANKSGIVING = "KEY_THANKSGIVING"; // 是否启用感恩节
	public final static String KEY_LAST_SHOW_TIME = "KEY_LAST_SHOW_TIME";//广告展示时间
	public final static String KEY_USER_COURSE = "KEY_USER_COURSE";//显示新用户教程
	public final static String KEY_SEARCH_CONTENT = "KEY_SEARCH_CONTENT"; // 查找的内容
	public final static String KEY_SEARCH_HISTORY = "search_history"; // 查找的历史记录
	/**
	 * The two search modes are told apart only by these ints, 0 and 1, so the values must stay
	 * distinct.
	 */
	public static final int SEARCH_CONTENT_PERSON = 0;
	public static final int SEARCH_CONTENT_ALL = 1;
	public static final String APP_LEFT_ACTION = "app_left_action";
	/**
	 * Being a compile-time constant, it is compiled into each user as true, and a change takes
	 * effect only after those users are rebuilt.
	 */
	public static final boolean APP_LOCAL_PAGE = true;
	public static final String APP_LOGIN_DATA = "app_loginData";
	public static final String APP_status = "app_status";
    public final static String TOP_WEBVIEW_ID = "pcurrentwebviewTag";//id
    public static final String EMPYT_HTML = "file:///android_asset/empty.html";
    /**
     * These keys name locally saved entries. Editing a key's text leaves any data saved under the
     * old text unread through this constant.
     */
    public final static String UPDATE_INFO_KEY = "sys_mobile_res_version_6";
    public final static String SAVE_guideData_verssion = "__sys_func_guide__";//引导页版本
    public final static String SAVE_YGQDMenuData = "s_ygqdmenu4";//本地数据-仪规权定
    public final static String SAVE_GangweiData = "s_gangwei4";//本地数据-仪规权定
    public final static String SAVE_GangweiData1 = "s_gangwei14";//本地数据-仪规权定
    public final static String SAVE_MENU_APP_ALL = "menuappall3";//内嵌app位置信息
    public final static String SAVE_MENU_APP_type0 = "menuapptype03";//内嵌app类型信息
    public final static String SAVE_MENU_APP_type1 = "menuapptype13";//内嵌app类型信息
    public final static String SAVE_MENU_CHUCAI_ADDRESS = "menuchucai";//出采展示的地址
    public final static String SAVE_COMM_MENU = "commonmenu2";//常用菜单
    public final static String SAVE_changeAccount = "_as_adf";//自动登录
    public final static String SAVE_userLoginInfo = "_adsfa_a234_";//用户登录信息
    public final static String SAVE_lastLoginAcctount = "_a_as2134_";//用户登录信息（用第一次登陆的工号）
    public final static String SAVE_orgCode = "_s_orgCode_sys_pjf_";//orgCode
    public final static String SAVE_positionId = "s_positionId";//positionId
    /**
     * An int limit of 7, read wherever code counts menu entries against it.
     */
    public final static int MENU_MAX_COUNT = 7;
    
    //音视频录制
	public static final int REQUEST_CODE_VIDEO_RECORD = 2;
	public static final int RESULT_CODE_VIDEO_RECORD = 3;
    
    //网络
    public final static boolean isInnerNet = false;//内外网标识
    /**
     * Addresses come in debug and release pairs, each with an inner and an outer network form,
     * matching the isInnerNet flag above.
     */
    public final static String APP_URL_DEBUG = "http://203.0.113.10:8101";//JCOM应用程序调试URL
    public final static String APP_URL_DEBUG_OUTNET = "https://staging.example:10443";//JCOM应用程序调试URL（外网）
    public final static String APP_URL_REALESE = "http://intranet.example";
    public final static String APP_URL_REALESE_OUTNET = "https://portal.example";
    public final static String APP_LongPay_noteUrl_Debug = "http://203.0.113.11:8101/epay/EpayGateResServlet_CCBLP_1_2";//包年支付notifyUrl
    public final static String APP_LongPay_noteUrl_Relase = "http://203.0.113.11:8101/epay/EpayGateResServlet_CCBLP_1_2";//包年支付notifyUrl
    public final static String IMAGEURL_RELEASE = "http://203.0.113.14:1158/hrui-web/";//图片
    public final static String IMAGEURL_DEBUG = "http://203.0.113.12:1156/hrui-web";//图片
    public final static String SYSTEM_CRASH_UPLOAD_LOG ="http://10.0.160.46/ecpweb/ecpJson.action";//崩溃日志上传地址
    public final static String sys_no_position = "sys_no_position";//设备不绑定岗位临时设置
    
    //app关键字
    public final static String A_WebVC = "ccbmobileecpapp_web";
    public final static String A_GuideVC = "ccbmobileecpapp_guide";
    public final static String A_LoginVC = "ccbmobileecpapp_login";
    public final static String A_MainVC = "ccbmobileecpapp_main";
    public final static String A_InfoDetail = "ccbmobileecpapp_info_detail";
    public final static String A_InfoSelect = "ccbmobileecpapp_info_select";
    public final static String A_InfoEdit= "ccbmobileecpapp_info_edit";
    public final static String A_Info = "ccbmobileecpapp_info";
    public final static String A_Sets = "ccbmobileecpapp_shezhi";
    public final static String A_RNVC = "ccbmobileecpapp_RN";//ReactNative
    public final static String A_contactDetailInfo="ccbmobileecpapp_contactDetailInfo";
    public final static String A_contactInfo="ccbmobileecpapp_contactInfo";
    public final static String A_contactList="ccbmobileecpapp_contactList";
    public final static String A_MessageDetail = "ccbmobileecpapp_message_detail";//消息具体页面
    public final static String A_MessageList = "ccbmobileecpapp_message_list";//消息列表页面
    //显示活动界面
    public final static String A_app_photo_more = "ccbmobileecpapp_photo_more";
    public final static String A_app_photo_detail = "ccbmobileecpapp_photo_detail";
    public final static String A_app_showpdf="ccbmobileecpapp_showpdf";
    public final static String A_searchcondition="ccbmobileecpapp_searchcondition";//搜索条件
    public final static String A_searchresult="ccbmobileecpapp_searchresult";//搜索结果
    public final static String A_home_commenu_eidt="home_commenu_eidt";//菜单栏更换
    public final static String A_menuappSetting="ccbmobileecpapp_menuapp_setting";//菜单栏更换
    public final static String A_menuappMange="ccbmobileecpapp_menuapp_mange";//菜单栏更换
    //便民查询
    public final static String A_business_convenientQuery="business_convenientQuery";
    public final static String A_business_convenientQueryResult="business_convenientQueryResult";
    
    public final static String A_contact_search_result = "ContactSearchResultActivity";//搜索界面

    /**
     * Fixed true at compile time, like the other boolean switches here.
     */
    public final static boolean Use_IM = true;//使用聊天
	/**
	 * Not final, so it starts false, is read at run time rather than inlined, and holds whatever
	 * value code last assigned before it is read.
	 */
	public static boolean CHECK_USER_BIND = false; //记录用户是否绑定
	public static final String CURRENT_FragmentName = "current_fragmentName";
	
	/**
	 * APP.onCreate passes this to EnvironmentHelper.setDebug, so detailed logging follows this
	 * value in every process.
	 */
	public static final boolean RELEASE_DEBUGABLE = false;//是否打印详细日志
    /**
     * Chat host names and REST addresses come as release and debug pairs. The debug host and the
     * debug REST URL point to the same address, one bare and one with scheme and port.
     */
    public static final String OPENFIRE_HOSTNAME_RELEASE = "im.example";
    public static final String OPENFIRE_HOSTNAME_DEBUG = "203.0.113.13";
    public static final String ANYOFFICE_HOSTNAME_RELEASE = "gateway.example";
    public static final String OPENFIRE_RestURL_RELEASE = "https://im.example:9090";
    public static final String OPENFIRE_RestURL_DBEUG = "http://203.0.113.13:9090";
    public static final String ContactDetail2VC = "ContactDetail2VC";
    public static final String ContactDetailInfoVC = "ContactDetailInfoVC";
	public static final boolean AnyofficeHook = true;//anyoffice框架开关
	
	//公用handler
    public static final int H_BACK = 1009;
	public static final int H_Info_BACK = 1011;
	public static final int H_Set_BACK = 1010;
	public static final int H_WODE_showInfo = 1012;
	public static final int H_EXIT = 1013;
	public static final int H_WODE_personPermission_success = 1014;
	public static final int H_WODE_personPermission_fail = 1015;
	public static final int H_WODE_commitBaseInfo_success = 1016;
	public static final int H_WODE_commitBaseInfo_fail = 1017;
    public static final int H_qieHuanGangwei_OK = 1022;//wode页面刷新
    public final static int H_AnyOffice_LOGIN_Fail = 1000;//AnyOffice登录失败
    public final static int H_AnyOffice_LOGIN_OK = 1001;//AnyOffice登录成功
    public static final int H_OPENFIRE_LOGIN_Fail = 1002;//OPENFIRE登录失败
    public static final int H_LOGIN_LOADING_DELAY = 1004;//登录Loading延时
    public static final int H_login_remove_splash = 1003;//移除启动页
    public final static int H_MSG_DISMISS_LOADING = 1005;//隐藏loading
    public final static int H_MSG_SHOW_LOADING = 1006;//显示loading
    public final static int H_LOAD_FRIST_WEB_ERROR = 1007;//网页加载错误
    public final static int H_SHOW_GOUTONG = 1008;// 建立沟通 的Progress
    public static final int H_SHOUYE_adNext = 1020;//主页动画下一条
    public static final int H_MAIN_chekResouceOK = 1075;//主页常规检测更新成功
    public static final int H_LOGIN_OK = 1021;//登录成功
    public static final int H_LOGOUT = 1019;//退出成功
    public static final int H_Main_toolbar_exchange = 1018;//更换首页toolbar
    public static final int H_SHOW_SECOND_MENU = 1024;//2级菜单
    public static final int H_SHOW_THRID_MENU = 1025;//3级菜单
    public static final int H_SHOW_TOAST = 1023;//吐司
    public static final int H_BindDevice_OK = 1074;//设备绑定
    public static final int H_BindDevice_fail0 = 1071;//设备绑定
    public static final int H_BindDevice_fail1 = 1072;//设备绑定
    public static final int H_BindDevice_fail2 = 1073;//设备绑定
    public static final int H_OPEN_WEBVIEW = 1026;//点击左右大滑动打开webview
    public static final int H_copy_resource_fail = 1027;//资源拷贝失败
    public static final int H_check_copyResource = 1028;//检查资源拷贝
    public static final int H_webview_setTitle = 1029;//设置title
    
    public static final int H_webview_shot = 1030;//截屏
    public static final int H_webview_showHeader = 1031;//显示header
    public static final int H_webview_hideHeader = 1032;//隐藏header
    public static final int H_webview_setHeaderLeftBtn = 1033;//左按钮
    public static final int H_webview_setHeaderRightBtn = 1034;//右按钮
    public static final int H_webview_remove = 1035;
    public static final int H_webview_show = 1036;//显示webview
    public static final int H_webview_createNew = 1037;// 新建网页
    /**
     * A request code of 1 placed among the Handler codes. It lies outside the 1000 range, so it
     * cannot collide with them.
     */
    public static final int WEBVIEW_CHOOSE_PIC = 1;
    public final static int H_CHECK_anyOffice_fail = 1038;//anyoffice检查失败
    public static final int H_Hide_toolBar = 1039;//隐藏主页toolbar
    public static final int H_SHow_toolBar = 1040;//显示主页toolbar

	//登录显示handler
	public static final int Login_NULL_VC = 1045; //跳转的vc为空则进行提示
	public static final int Res_Update_Done = 1046;//资源更新完毕
	public static final int Login_Hide_Loading = 1041;//隐藏loading
	public static final int Login_Show_Loading = 1042;//显示loading
    public static final int Login_Check_Update = 1044;//检查更新
    public static final int Login_Open_Browser = 1043;//浏览器
    public static final int H_OPEN_WEBVIEW_YGXY = 1047; // 处理仪规协议
    public static final int H_uploadLog_result = 1048;//日志上传的结果
    
    /**
     * Four consecutive codes, 1049 to 1052, belong to voice recording.
     */
    public static final int H_recordVoice_dealFile = 1049;
    public static final int H_recordVoice_updateTime0 = 1050;
    public static final int H_recordVoice_updateTime1 = 1051;
    public static final int H_SHOW_recordView = 1052;//显示录音框
    
    
	//our home page
	public static final int H_login_guest_ok = 1053;
	public static final int H_updateMsgNum = 1054;//更新数量
	public static final int H_showPushMessageDetail = 1055;//显示消息详情 
	public static final int H_zhuxiaoUser = 1056;//注销用户
	public static final int H_chat_session_update = 1057;//开始聊天 转到我们页面 
	public static final int H_chat_session_update2 = 1058;//开始聊天 转到我们页面 
	public static final int H_chat_update_list = 1059;//开始聊天 转到我们页面 
	public static final int H_chat_showNote = 1060;//开始聊天 转到我们页面 
	public static final int H_chat_contact_updatelist = 1061;//开始聊天 常用联系人删除按钮显示
	public static final int H_chat_web_gochat = 1062;//开始聊天 网页开始聊天
	public static final int H_chat_web_gochat2 = 1063;//开始聊天 网页开始聊天
	public static final int H_chat_friend_status = 1064;//好友状态
	public static final int H_goto_main = 1065;//跳转到首页 
	public static final int H_guide_auto = 1066;//启动页自动跳转到首页 
	public static final int H_WODE_showBaseInfo_sucess = 1067;//我的-显示基本信息
	public static final int H_updateConvenientQuery = 1068;//更新业务办理数量
	public static final int H_refreshTreeView = 1069;
	//PDF
    public static final int H_loadPDF_fail = 1070;//PDF加载失败
    //新用户教学
    public static final int H_GO_NEW_USER_COURSE = 1077;//新用户教学
    public static final int H_popu_light_change = 1076;
    public static final int MSG_WHAT_UPDATE_TIME = 1078;
    public static final int MSG_WHAT_GO_NEXT = 1079;

}
