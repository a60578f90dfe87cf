/*
 * Declares the Retrofit endpoints the app uses to reach its course backend. They cover login and
 * registration, course, exam and ranking lists, orders and payment, shipping addresses,
 * collections and mistake notes, profile edits and viewing history, plus WeChat profile and OAuth
 * calls and downloads from a caller-supplied URL. Each method only describes a request: the
 * Retrofit instance that implements the interface supplies the base URL and HTTP client, relative
 * paths resolve against that base, and nothing is sent until the returned Call is executed or
 * enqueued. Authenticated calls carry the user token as a form field or query parameter named
 * XNideUserToken, not as a header. Several server paths are reached by more than one method, each
 * sending a different set of fields.
 */
package com.brivitia.onlineclasses.http;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * Every method returns a raw Call<ResponseBody>, so no converter maps the reply and callers read
 * and parse the body text themselves. An overloaded name does not mean a shared endpoint. The two
 * login methods post to different paths. The two getSchoolList methods use different paths and
 * even different HTTP methods (POST with form fields versus GET with a query). The two
 * getPaperList methods also hit different paths, one paged by examination and one listing the
 * user's paper orders.
 */
public interface HttpService {

    /**
     * 短信登录
     */
    @FormUrlEncoded
    @POST("api/appUser/loginOne")
    Call<ResponseBody> login(@Field("phoneNum") String phoneNum, @Field("passStr") String passStr,
                             @Field("machineCode") String machineCode);

    /**
     * 一键登录
     */
    @FormUrlEncoded
    @POST("login")
    Call<ResponseBody> login(@FieldMap Map<String, Object> params);

    /**
     * The absolute URL overrides the base URL, so this call always goes to WeChat's user-info
     * endpoint whatever base the Retrofit instance was built with. The openid and access token it
     * needs are the values an OAuth access-token request such as getAccessToken returns. The lang
     * value is passed through as given.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Call<ResponseBody> getWxUserInfo(@Query("openid") String openid, @Query("access_token") String token, @Query("lang") String lang);

    /**
     * The server reads only the query name, so the value passed must be the union id.
     */
    @GET("api/appUser/weChatLogin")
    Call<ResponseBody> wechatLogin(@Query("unionId") String unionId);

    /**
     * Sends everything as GET query parameters, including the verification code. sex and areaId
     * are primitives, so they are always present, with 0 sent when the caller passes 0. A null
     * String argument, for example a missing photo, drops that parameter from the URL entirely,
     * because Retrofit skips null query values.
     */
    @GET("api/appUser/weChatRegister")
    Call<ResponseBody> bindPhone(@Query("phoneNum") String phoneNum,@Query("unionId") String unionId,@Query("nickname") String nickname,
                          @Query("photo") String photo,@Query("sex") int sex,@Query("code") String code,@Query("bindType") String bindType,@Query("areaId") int areaId);


    /**
     * Identifies the account only by the phone number in the query string. No token field is sent
     * with this request.
     */
    @GET("api/appUser/deleteUser")
    Call<ResponseBody> deleteUser(@Query("phoneNum") String phoneNum);


    /**
     * 密码注册
     */
    @FormUrlEncoded
    @POST("api/appUser/registerOne")
    Call<ResponseBody> registerAccount(@Field("phoneNum") String phoneNum, @Field("password") String password,
                                       @Field("code") String code, @Field("areaId") int areaId);


    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("api/appUser/getCode")
    Call<ResponseBody> getCode(@Field("phoneNum") String phoneNum, @Field("getType") String getType);

    /**
     * 忘记密码
     */
    @FormUrlEncoded
    @POST("api/appUser/forgetOne")
    Call<ResponseBody> forgetPwd(@Field("phoneNum") String phoneNum, @Field("passStr") String passStr,
                                 @Field("code") String code);

    /**
     * 判断用户信息
     */
    @FormUrlEncoded
    @POST("api/appUser/byUser")
    Call<ResponseBody> getUserInfo(@Field("phoneNum") String phoneNum, @Field("XNideUserToken") String token);

    /**
     * 获取省份列表
     */
    @FormUrlEncoded
    @POST("api/appUser/provinceList")
    Call<ResponseBody> getProvinceList(@Field("XNideUserToken") String token, @Field("pid") int parentId);

    /**
     * 获取学校列表
     */
    @FormUrlEncoded
    @POST("api/appUser/provinceList")
    Call<ResponseBody> getSchoolList(@Field("XNideUserToken") String token, @Field("pid") int parentId,
                                     @Field("provinceName") String provinceName);

    /**
     * 获取专业列表
     */
    @FormUrlEncoded
    @POST("api/appUser/provinceList")
    Call<ResponseBody> getMajorList(@Field("XNideUserToken") String token, @Field("pid") int parentId,
                                    @Field("provinceName") String provinceName);

    /**
     * 提交学习成绩
     */
    @FormUrlEncoded
    @POST("api/appUser/studentScoresAdd")
    Call<ResponseBody> submitScore(@Field("XNideUserToken") String token, @Field("dataId") int id,
                                   @Field("englishScores") String enScores, @Field("majorScores") String majorScores);

    /**
     * 获取学员学历信息
     */
    @FormUrlEncoded
    @POST("api/appUser/studentFlag")
    Call<ResponseBody> getStudentFlag(@Field("XNideUserToken") String token);

    /**
     * 新课程与考试
     */
    @GET("api/course/interestList")
    Call<ResponseBody> getCategoryList();

    /**
     * 免费课程
     */

    @GET("api/course/scheduleDesc")
    Call<ResponseBody> getKcph(@Query("areaId")String areaId,@Query("pageNum")int pageNum,
                               @Query("pageSize")int pageSize);

    /**
     * 付费课程
     */
    @GET("api/course/hotClassList")
    Call<ResponseBody> getHotClassList(@Query("areaId") String areaId);

    /**
     * 公开课程
     */
    @GET("api/course/goodLessonClassList")
    Call<ResponseBody> getGoodsCourseList(@Query("areaId") String areaId);

    /**
     * 首页考试列表
     */
    @GET("api/examination/hotPaperList")
    Call<ResponseBody> getHotPaperList(@Query("areaId") String areaId);

    /**
     * 首页轮播图
     */
    @POST("api/inform/list")
    Call<ResponseBody> getBanner();
    @FormUrlEncoded
    @POST("api/inform/list")
    Call<ResponseBody> getBannerByArea(@Field("areaId") String areaId);

    /**
     * Annotation order makes no difference to Retrofit. status is the only form field this list
     * request sends, and a null status is left out of the form.
     */
    @POST("api/course/videoHomeList")
    @FormUrlEncoded
    Call<ResponseBody> getHomeVideoList(@Field("status") String status);


    /**
     * Posts an arbitrary field map to the same path as getVideoList and getHomeCategoryCourse, so
     * the caller decides which filters to send. Retrofit turns each entry into a form field using
     * the value's toString. It throws when the request is built if the map, a key or a value is
     * null.
     */
    @POST("api/course/videoList")
    @FormUrlEncoded
    Call<ResponseBody> getParamsVideoList(@FieldMap Map<String, Object> param);

    /**
     * 首页热门课程
     */
    @FormUrlEncoded
    @POST("api/appUser/userRoom")
    Call<ResponseBody> getTkList(@Field("XNideUserToken") String token);
    //首页主题列表
    @GET("api/course/integratedCurriculumList")
    Call<ResponseBody> getZhkc(@Query("areaId") String areaId);


    /**
     * 课程主题和试卷专业列表
     */
    @POST("api/course/list")
    Call<ResponseBody> getCourseCategoryList();

    /**
     * 课程专题
     */
    @GET("api/course/scheduleList")
    Call<ResponseBody> getCategoryCourseList(@Query("courseId") String courseId,@Query("areaId") String areaId,@Query("pageNum") int page,
                                             @Query("pageSize") int pageSize);

    /**
     * 获取课程配置
     */
    @GET("api/course/curriculumconfigname")
    Call<ResponseBody> getCurriculumConfigName();

    /**
     * 获取产品标签
     */
    @GET("api/inform/platformEntry")
    Call<ResponseBody> getPtrz();



    /**
     * 获取兴趣爱好列表
     */
    @POST("api/course/interestList")
    Call<ResponseBody> getInterestList();

    /**
     * 获取推荐课程
     */
    @GET("api/course/scheduleRecommend")
    Call<ResponseBody> getRecommendList(@Query("XNideUserToken") String token);

    /**
     * 获取购买课程
     */
    @GET("api/course/scheduleOrder")
    Call<ResponseBody> getOnGoingCourse(@Query("XNideUserToken") String token);

    /**
     * 发现页课程分类
     */
    @GET("api/course/channelList")
    Call<ResponseBody> getPdtj();

    /**
     * 广告配置信息
     */
    @GET("api/inform/SlideshowSetting")
    Call<ResponseBody> getBannerSetting();

    /**
     * 发现页课程分类列表
     */
    @GET("api/course/slideshowList")
    Call<ResponseBody> getBannerList(@Query("courseId") String id);

    /**
     * 付费优惠券列表
     */
    @FormUrlEncoded
    @POST("api/course/discountsList")
    Call<ResponseBody> getNewHb(@Field("XNideUserToken") String token, @Field("classId") int id);

    /**
     * Same endpoint as getNewHb but without the classId field, so the server receives only the
     * token and no class filter. A separate method is needed because an int parameter cannot be
     * omitted by passing null.
     */
    @FormUrlEncoded
    @POST("api/course/discountsList")
    Call<ResponseBody> getNewHbNoId(@Field("XNideUserToken") String token);

    //用户优惠券列表
    @FormUrlEncoded
    @POST("api/appUser/userDiscountsList")
    Call<ResponseBody> getUserDiscount(@Field("XNideUserToken") String token);

    //用户在某课程下可用的优惠券
    @FormUrlEncoded
    @POST("api/appUser/userDiscounts")
    Call<ResponseBody> getUserDiscounts(@Field("XNideUserToken") String token, @Field("classId") int classId);


    /**
     * 个人信息的学习招行卡
     */
    @FormUrlEncoded
    @POST("api/course/studentCourseList")
    Call<ResponseBody> getStudentCourseInfo(@Field("XNideUserToken") String token);

    /**
     * 课程收藏列表
     */
    @GET("api/appUser/collectList")
    Call<ResponseBody> getCollectionCourseList(@Query("XNideUserToken") String token);


    /**
     * 课程搜索
     */
    @FormUrlEncoded
    @POST("api/course/videoLikeList")
    Call<ResponseBody> getSearchList(@Field("courseName") String title, @Field("areaId") String area);

    /**
     * 推荐课程的详情页
     */
    @FormUrlEncoded
    @POST("api/course/videoByClassId")
    Call<ResponseBody> getVideoDetail(@Field("XNideUserToken") String token, @Field("classId") int id);

    /**
     * 购买课程的详情页
     */
    @FormUrlEncoded
    @POST("api/course/videoByClassId")
    Call<ResponseBody> getVideoDetail(@FieldMap Map<String, Object> param);


    /**
     * Identical in path and signature to getParamsVideoList. The map's keys become the form field
     * names, so passing areaId, attribute, pageNum and pageSize here builds the same request that
     * getHomeCategoryCourse sends with explicit parameters.
     */
    @FormUrlEncoded
    @POST("api/course/videoList")
    Call<ResponseBody> getVideoList(@FieldMap Map<String, Object> param);

    /**
     * 首页课程分类列表
     *
     * @param type     课程种类
     * @param page     起始页
     * @param pageSize 每页条目数
     */
    @FormUrlEncoded
    @POST("api/course/videoList")
    Call<ResponseBody> getHomeCategoryCourse(@Field("areaId") String area, @Field("attribute") String type,@Field("pageNum") int page,
                                             @Field("pageSize") int pageSize);

    /**
     * 购买课程
     */
    @POST("api/course/createOrder")
    @FormUrlEncoded
    Call<ResponseBody> buyCourse(@Field("XNideUserToken") String token, @Field("paySum") String money,
                                 @Field("receiverId") int addressId, @Field("specificationId") int classId, @Field("payType") String ways,
                                 @Field("discountsId") int hbId, @Field("flagDiscounts") int flag);

    /**
     * 阿里支付
     */
    @POST("api/course/createOrder")
    @FormUrlEncoded
    Call<ResponseBody> getAliPayInfo(@Field("payType") int ways, @Field("XNideUserToken") String token,
                                     @Field("classId") int id, @Field("paySum") double money, @Field("specificationId") int classId, @Field("receiverId") int addressId);

    /**
     * 课程模拟题列表
     */
    @FormUrlEncoded
    @POST("api/appUser/doExerciseList")
    Call<ResponseBody> getExerciseList(@FieldMap Map<String, Object> param);

    /**
     * 考试列表
     */
    @FormUrlEncoded
    @POST("api/examination/paperList")
    Call<ResponseBody> getPaperList(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,
                                    @Field("XNideUserToken") String token,
                                    @Field("examinationId") int examinationId);

    /**
     * 题目列表
     */
    @FormUrlEncoded
    @POST("api/examination/questionList")
    Call<ResponseBody> getQuestionDetail(@Field("XNideUserToken") String token, @Field("paperId") int paperId,
                                         @Field("examFlag") String flag);

    /**
     * 继续练习
     */
    @FormUrlEncoded
    @POST("api/examination/questionList")
    Call<ResponseBody> getQuestionLxDetail(@Field("XNideUserToken") String token, @Field("paperId") int paperId,
                                           @Field("examFlag") String flag,@Field("continueFlag") String continueFlag );

    /**
     * 解析列表
     */
    @FormUrlEncoded
    @POST("api/examination/questionJxList")
    Call<ResponseBody> getQuestionReport(@Field("XNideUserToken") String token, @Field("paperId") int paperId,
                                         @Field("testId") int testId);

    /**
     * 判断token
     */
    @FormUrlEncoded
    @POST("api/appUser/data")
    Call<ResponseBody> getAppUserData(@Field("XNideUserToken") String token, @Field("estimatingId") int subjectId);

    /**
     * main页面资讯列表
     */
    @POST("api/inform/informationList")
    Call<ResponseBody> getInformationList();

    /**
     * Paged list in which the int paging fields are always sent and a null areaId is left out of
     * the form. For example, pageNum 1, pageSize 10 and areaId null post the body
     * pageNum=1&pageSize=10.
     */
    @FormUrlEncoded
    @POST("api/inform/informationPopularityList")
    Call<ResponseBody> getMoreInformationList(@Field("pageNum")int pageNum,@Field("pageSize")int pageSize,@Field("areaId") String areaId);

    /**
     * The query parameter is named information, yet it carries the numeric id of the item to
     * fetch. For example, id 42 produces the query ?information=42.
     */
    @GET("api/inform/infoById")
    Call<ResponseBody> getInformationDetail(@Query("information") int id);

    //常见问题列表
    @POST("api/inform/problemList")
    Call<ResponseBody> getProblemList();


    /**
     * Takes no parameters and uses GET on an api/ path. This differs from LoadFileApi.getVersion,
     * which posts a versionType form field to a different path.
     */
    @GET("api/inform/versionNumber")
    Call<ResponseBody> getVersion();

    /**
     * 购买试卷接口
     */
    @FormUrlEncoded
    @POST("api/examination/paperPurchase")
    Call<ResponseBody> buyPaper(@Field("XNideUserToken") String token, @Field("payType") String payType,
                                @Field("paySum") String money, @Field("examinationId") int periodId,@Field("receiverId") int receiverId);

    /**
     * 获取排行榜
     */
    @POST("api/appUser/contextList")
    Call<ResponseBody> getEstimatingData();


    /**
     * 获取英语排行榜
     */

    @FormUrlEncoded
    @POST("api/appUser/englishRanking")
    Call<ResponseBody> getEnglishRankingNoId(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("XNideUserToken") String token);
    /**
     * Same path as getEnglishRankingNoId plus a dataId form field. For example, page 1, size 20
     * and id 3 post pageNum=1&pageSize=20&XNideUserToken=...&dataId=3, while the NoId variant
     * stops after the token. The two methods exist because the int field cannot be dropped by
     * passing null.
     */
    @FormUrlEncoded
    @POST("api/appUser/englishRanking")
    Call<ResponseBody> getEnglishRanking(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("XNideUserToken") String token, @Field("dataId") int id);

    /**
     * 获取国学排行榜
     */

    @FormUrlEncoded
    @POST("api/appUser/majorRanking")
    Call<ResponseBody> getMajorRankingNoId(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("XNideUserToken") String token);
    /**
     * Mirrors the English-ranking pair: this variant adds dataId, while getMajorRankingNoId sends
     * only the paging fields and the token to the same path.
     */
    @FormUrlEncoded
    @POST("api/appUser/majorRanking")
    Call<ResponseBody> getMajorRanking(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("XNideUserToken") String token, @Field("dataId") int id);

    /**
     * 我的排名（新）
     */
    @FormUrlEncoded
    @POST("api/appUser/myRanking")
    Call<ResponseBody> getMyRanking(@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("XNideUserToken") String token, @Field("dataId") int id);

    /**
     * 获取排名(新)
     */
    @FormUrlEncoded
    @POST("api/appUser/myScores")
    Call<ResponseBody> getMyScores(@Field("XNideUserToken") String token);

    /**
     * 判断学员成绩
     */
    @FormUrlEncoded
    @POST("api/appUser/scoresFlag")
    Call<ResponseBody> getScoresFlag(@Field("XNideUserToken") String token);

    /**
     * 用户留言
     */
    @FormUrlEncoded
    @POST("api/appUser/feedbackAdd")
    Call<ResponseBody> submitFeedback(@Field("XNideUserToken") String token, @Field("feedbackContext") String content);

    /**
     * 考试详情
     */

    @FormUrlEncoded
    @POST("api/examination/roomList")
    Call<ResponseBody> getRoomList(@Field("XNideUserToken") String token, @Field("courseId") int id,@Field("areaId") String area);

    /**
     * 提交答题
     */
    @FormUrlEncoded
    @POST("api/examination/testReport")
    Call<ResponseBody> submitQuestion(@Field("XNideUserToken") String token, @Field("data") String json,
                                      @Field("duration") int useTime, @Field("paperId") int id);

    /**
     * 试卷订单列表
     */
    @FormUrlEncoded
    @POST("api/examination/orderPaperList")
    Call<ResponseBody> getPaperList(@Field("XNideUserToken") String token);

    /**
     * 订单接口
     */
    @FormUrlEncoded
    @POST("api/appUser/orderList")
    Call<ResponseBody> getOrderList(@Field("XNideUserToken") String token);

    /**
     * 按地区获取院校列表
     */
    @GET("api/appUser/universitiesList")
    Call<ResponseBody> getSchoolList(@Query("areaId") String areaId);

    /**
     * 计算成绩
     */
    @FormUrlEncoded
    @POST("api/appUser/selectNoteCalculate")
    Call<ResponseBody> getNoteCalculate(@Field("XNideUserToken") String token, @Field("courseId") int courseId,
                                        @Field("areaId") String areaId);

    /**
     * 课程管家
     */
    @FormUrlEncoded
    @POST("api/course/additionalcourseByClassId")
    Call<ResponseBody> getAdditionalCourse(@Field("XNideUserToken") String token, @Field("classId") int classId);


    /**
     * 试卷是否已购买
     */
    @GET("api/examination/flagPaper")
    Call<ResponseBody> paperIsBuy(@Query("XNideUserToken") String token, @Query("examinationId") int examinationId);

    /**
     * 收藏接口
     */
    @GET("api/appUser/userRoomAdd")
    Call<ResponseBody> collectionPaper(@Query("XNideUserToken") String token, @Query("examinationId") int examinationId);

    /**
     * 取消收藏接口
     */
    @GET("api/appUser/userRoomDelete")
    Call<ResponseBody> cancelCollectionPaper(@Query("XNideUserToken") String token, @Query("examinationId") int id);

    /**
     * 收藏接口
     */
    @GET("api/appUser/courseCollect")
    Call<ResponseBody> courseCollection(@Query("XNideUserToken") String token, @Query("classId") int id,
                                        @Query("type") String type);

    //课程查重接口

    @FormUrlEncoded
    @POST("api/course/add")
    Call<ResponseBody> courseAdd(@Field("XNideUserToken") String token, @Field("phoneNum") String phoneNum,
                                 @Field("courseId") String courseId);

    /**
     * Unlike the other endpoints, this path starts with app/ instead of api/. All ids travel as
     * one query value, so any list of ids must already be joined into that single string by the
     * caller.
     */
    @GET("app/delCustomerExportInfoByIds")
    Call<ResponseBody> deleteAllMergeList(@Query("ids") String ids);

    //获取收获列表
    @FormUrlEncoded
    @POST("api/appUser/receiverList")
    Call<ResponseBody> getAddressList(@Field("XNideUserToken")String token);


    //删除收货地址
    @FormUrlEncoded
    @POST("api/appUser/receiverRemove")
    Call<ResponseBody> removeAddress(@Field("XNideUserToken")String token,@Field("receiverId")int id);

    //收货地址编辑
    @POST("api/appUser/receiverEdit")
    @FormUrlEncoded
    Call<ResponseBody> editAddress(@FieldMap Map<String, Object> params);

    //收货地址添加
    @POST("api/appUser/receiverAdd")
    @FormUrlEncoded
    Call<ResponseBody> addNewAddress(@FieldMap Map<String, Object> params);

    //选择地区
    @GET("api/appUser/areaList")
    Call<ResponseBody> getAreaList();

    //地区修改
    @FormUrlEncoded
    @POST("api/appUser/userAreaAdd")
    Call<ResponseBody> editArea(@Field("areaId")String areaId,@Field("XNideUserToken") String token);

    //我的收藏
    @FormUrlEncoded
    @POST("api/appUser/collectNoteList")
    Call<ResponseBody> getCollectionList(@Field("XNideUserToken")String token,@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("courseId") int courseId);

    //我的错题
    @FormUrlEncoded
    @POST("api/appUser/mistakeNoteList")
    Call<ResponseBody> getMistakeList(@Field("XNideUserToken")String token,@Field("pageNum") int pageNum,@Field("pageSize") int pageSize,@Field("courseId") int courseId);


    //收藏详情
    @FormUrlEncoded
    @POST("api/appUser/collectNoteById")
    Call<ResponseBody> getCollectionDetail(@Field("XNideUserToken") String token,@Field("collectId") int collectId,@Field("questionId") int questionId);


    //错题详情
    @FormUrlEncoded
    @POST("api/appUser/mistakeNoteById")
    Call<ResponseBody> getMistakeDetail(@Field("XNideUserToken") String token,@Field("questionId") int questionId);

    //移除收藏
    @FormUrlEncoded
    @POST("api/appUser/collectNoteRemove")
    Call<ResponseBody> removeCollection(@Field("XNideUserToken") String token,@Field("questionId") int questionId);

    //移除错题
    @FormUrlEncoded
    @POST("api/appUser/mistakeNoteRemove")
    Call<ResponseBody> removeMistake(@Field("XNideUserToken") String token,@Field("questionId") int questionId);

    //添加收藏
    @FormUrlEncoded
    @POST("api/appUser/collectNoteAdd")
    Call<ResponseBody> addCollection(@Field("XNideUserToken") String token,@Field("paperId") int paperId,@Field("questionId") int questionId,
                                     @Field("selectOption") String selectOption);
    //添加练习记录
    @FormUrlEncoded
    @POST("api/appUser/appPracticeRecordAdd")
    Call<ResponseBody> addPracticeRecord(@Field("XNideUserToken") String token,@Field("questionId") int questionId,@Field("paperId") int paperId,
                                         @Field("selectOption") String selectOption,@Field("selectState") String selectState);
    //模拟练习


    @FormUrlEncoded
    @POST("api/appUser/doExerciseAdd")
    Call<ResponseBody> addExercise(@Field("XNideUserToken") String token, @Field("courseId") String courseId);



    //添加历史记录
    @FormUrlEncoded
    @POST("api//appUser/historyAdd")
    Call<ResponseBody> historyAdd(@Field("XNideUserToken") String token,@Field("classId") int classId,@Field("videoId") int videoId,@Field("videoThis") long videoThis,
                                  @Field("indexNum") int indexNum);

    //边看边者
    @FormUrlEncoded
    @POST("api/course/scheduleBeLearningAdd")
    Call<ResponseBody> rdtj(@Field("classId") int classId);

    @Multipart
    @POST("api/appUser/userEdit")
    Call<ResponseBody> editUserInfo(@Query("XNideUserToken") String userToken,@Query("nickname") String nickname, @Query("sex") Integer sex,
                                    @Query("signature") String signature,
                                    @Part MultipartBody.Part avatarImg);

    /**
     * Same path and query parameters as editUserInfo but without a multipart body, so every value
     * travels in the query string. sex is an Integer here as well, so passing null leaves it out
     * rather than sending 0.
     */
    @POST("api/appUser/userEdit")
    Call<ResponseBody> editUserInfoNoAvatar(@Query("XNideUserToken") String userToken,@Query("nickname") String nickname, @Query("sex") Integer sex,
                                    @Query("signature") String signature);


    //新增视频播放进度接口
    @FormUrlEncoded
    @POST("api/course/classVideoUpdate")
    Call<ResponseBody> changeZj(@Field("XNideUserToken") String userToken,@Field("classId") int classId,
                                   @Field("videoId") int videoId);

    //最近观看记录
    @GET("api/appUser/recentlyList")
    Call<ResponseBody> getRecentWatchList(@Query("XNideUserToken") String userToken);

    //添加浏览记录
    @GET("api/appUser/recentlyAdd")
    Call<ResponseBody> addRecentWatch(@Query("XNideUserToken") String userToken,@Query("classId") int classId);


    //删除浏览记录
    @GET("api/appUser/recentlyDelete")
    Call<ResponseBody> delRecentWatch(@Query("XNideUserToken") String userToken,@Query("ids") String ids);

    //微信登录三步曲

    @GET("sns/oauth2/access_token")
    Call<ResponseBody> getAccessToken(@Query("appid") String appid, @Query("secret") String secret, @Query("code") String code, @Query("grant_type") String type);

    /**
     * 通过refresh_token获取access_token
     * @param appid  APPID
     * @param rToken 刷新令牌
     */
    @GET("sns/oauth2/refresh_token")
    Call<ResponseBody> refreshToken(@Query("appid") String appid, @Query("grant_type") String grantType, @Query("refresh_token") String rToken);



    /**
     * Form-encoded report list for one course. courseId is an int here, whereas addExercise sends
     * courseId as a String, so callers must convert between the two forms.
     */
    @FormUrlEncoded
    @POST("api/appUser/doExerciseReportList")
    Call<ResponseBody> getExerciseReportList(@Field("XNideUserToken") String userToken,@Field("courseId") int courseId);

    @GET
    Call<ResponseBody> downloadImage(@Url String url);


    /**
     * 同步下载文件接口
     *
     * @param url 全路径
     */
    @Streaming
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrlSync(@Url String url);



}
