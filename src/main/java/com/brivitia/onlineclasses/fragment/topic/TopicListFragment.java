/*
 * Builds one course's question-bank page, made of a practice report header with the number of
 * questions and the accuracy, favourite and wrong-question tallies, and a list of question banks.
 * The constructor stores position, course id and category in the arguments, and onCreate reads
 * them back so a recreated fragment keeps them. initData depends on the views bound in initView,
 * so initView must run first. It then fills the header and starts up to three asynchronous
 * Retrofit requests whose callbacks write straight into those views. Taps on the three tiles and
 * on list rows open other screens, each passing along the course id or the row's fields.
 */
package com.brivitia.onlineclasses.fragment.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.activity.collection.CollectionListActivity;
import com.brivitia.onlineclasses.activity.examination.ExaminationPaperActivity;
import com.brivitia.onlineclasses.activity.topic.PromoteActivity;
import com.brivitia.onlineclasses.activity.wrong.WrongTopicListActivity;
import com.brivitia.onlineclasses.base.BaseFragment;
import com.brivitia.onlineclasses.bean.exercise.ExerciseReportRes;
import com.brivitia.onlineclasses.bean.room.RoomListRes;
import com.brivitia.onlineclasses.bean.study.GetCountRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.GlideUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.brivitia.onlineclasses.utils.UIUtil;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicListFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TopicListFragment";
    private TextView mTvAbbreviation;
    private TextView mTvTopicCount;
    private TextView mTvAccuracy;
    private RelativeLayout mLlWrongTopic;
    private RelativeLayout mLlCollection;
    private LinearLayout mLlPromote;
    private RecyclerView mRecyclerView;
    private int position;
    private int courseId;
    private String category;
    private TextView mTvScbsl;
    private TextView mTvCtbsl;
    private TextView mTvName;

    // 圆角
    RequestOptions roundOptions = new RequestOptions().transform(
            new CenterCrop(),
            new RoundedCorners(15)
    );

    /**
     * The system recreates the fragment through this constructor; onCreate reads the arguments.
     */
    public TopicListFragment() {
    }

    /**
     * Values go into the argument bundle rather than only into fields because Android keeps a
     * fragment's arguments when it recreates the fragment. The keys must match the ones read in
     * onCreate.
     */
    public TopicListFragment(int position, int courseId, String category) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        bundle.putInt("COURSE_ID", courseId);
        bundle.putString("CATEGORY", category);
        setArguments(bundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no bundle was set, for example when
        // the no-argument constructor is used without a later setArguments call.
        position = requireArguments().getInt("POSITION");
        courseId = requireArguments().getInt("COURSE_ID");
        category = requireArguments().getString("CATEGORY");
    }

    @Override
    public void initView() {
        mTvAbbreviation = view.findViewById(R.id.tv_abbreviation);
        mTvTopicCount = view.findViewById(R.id.tv_topic_count);
        mTvAccuracy = view.findViewById(R.id.tv_accuracy);
        mLlWrongTopic = view.findViewById(R.id.ll_wrong_topic);
        mLlCollection = view.findViewById(R.id.ll_collection_topic);
        mLlPromote = view.findViewById(R.id.ll_promote);
        mRecyclerView = view.findViewById(R.id.rv_topic);
        mTvScbsl = view.findViewById(R.id.tv_scbsl);
        mTvCtbsl = view.findViewById(R.id.tv_ctbsl);
        mTvName = view.findViewById(R.id.tv_name);
    }

    @Override
    public void initData() {
        // TextUtils.isEmpty already rejects null and "", so the length test adds nothing. The
        // badge shows the first character, for example "Math" gives "M". For a null or empty
        // category the badge keeps the text from the layout.
        if (!TextUtils.isEmpty(category) && category.length() > 0) {
            String s = category.substring(0, 1);
            if (!TextUtils.isEmpty(s)) {
                mTvAbbreviation.setText(s);
            }
        }

        // Java string concatenation turns a null category into the literal "null", giving
        // "null刷题报告".
        mTvName.setText(category + "刷题报告");

        // 获取收藏和错题数量
        getCount();

        // 获取数据
        getDataFromServer();

    }

    /**
     * Asks for the favourite and wrong-question counts for courseId and the stored ADDRESS_ID.
     * Unlike getDataFromServer, it sends the request even when the token is empty. If parsing
     * fails or the data is null, the two labels keep their earlier text.
     */
    private void getCount() {

        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");

        Api.getRetrofit().create(HttpService.class)
                .getNoteCalculate(
                        token,
                        courseId,
                        CurrencyUtils.getSpUtils().getString("ADDRESS_ID")
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The null checks cover a response that HttpUtils could not turn into a
                        // GetCountRes. With counts of 3 and 5, the labels read "收藏本 3道" and "错题本
                        // 5道".
                        GetCountRes res = HttpUtils.parseResponse(response, GetCountRes.class);
                        if (res != null && res.getData() != null) {
                            mTvScbsl.setText("收藏本 " + res.getData().getCollectnotenum() + "道");
                            mTvCtbsl.setText("错题本 " + res.getData().getMistakenotenum() + "道");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A failed request only prints its stack trace, so the labels keep their
                        // layout text.
                        t.printStackTrace();
                    }
                });
    }

    /**
     * The token comes from the "SP_ONLINE_CLASS" preferences. When it is empty, a login toast is
     * shown and neither the report nor the list is requested.
     */
    private void getDataFromServer() {

        SPUtils spUtils = SPUtils.getInstance("SP_ONLINE_CLASS", Context.MODE_PRIVATE);
        String token = spUtils.getString("SP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            ToastUtils.showShort("请登录");
            return;
        }

        // 获取刷题报告
        getExerciseReportData(token);

        // 获取题库
        getRoomListData(token);
    }

    /**
     * A response that fails to parse, or has no data or rows, leaves the list without an adapter.
     * A failed request is ignored.
     */
    private void getRoomListData(String token) {
        Api.getRetrofit().create(HttpService.class)
                .getRoomList(
                        token,
                        courseId,
                        CurrencyUtils.getSpUtils().getString("ADDRESS_ID")
                )
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        RoomListRes roomListRes = HttpUtils.parseResponse(response, RoomListRes.class);
                        if (roomListRes != null && roomListRes.getData() != null && roomListRes.getData().getRows() != null) {
                            // fillData is reached only when rows is non-null. MyAdapter relies on
                            // this, because getItemCount and onBindViewHolder read the rows
                            // without checking.
                            fillData(roomListRes);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {

                    }
                });
    }

    private void fillData(RoomListRes roomListRes) {
        // Each call installs a new vertical layout manager and a new adapter, replacing any list
        // shown before.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerView.setAdapter(new MyAdapter(getActivity(), roomListRes));
    }

    /**
     * Fetches the practice report for courseId. Unlike the other two requests, it sends no
     * ADDRESS_ID.
     */
    private void getExerciseReportData(String token) {
        Api.getRetrofit().create(HttpService.class)
                .getExerciseReportList(
                        token,
                        courseId
                ).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ExerciseReportRes res = HttpUtils.parseResponse(response, ExerciseReportRes.class);
                if (res != null && res.getData() != null) {
                    // The count is written even when the report's other fields are absent. The
                    // accuracy label is set separately and only when a value exists.
                    mTvTopicCount.setText(res.getData().getReportNum() + "道");
                    if (res.getData().getAccuracy() != null) {
                        // The value is printed as it is, with two decimals and "%" appended and no
                        // scaling. For example, 87.5 becomes "87.50%". String.format uses the
                        // default locale, so some locales show a comma as the decimal separator.
                        String formatAccuracy = String.format("%.2f", res.getData().getAccuracy());
                        mTvAccuracy.setText(formatAccuracy + "%");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void initListener() {
        mLlPromote.setOnClickListener(this);
        mLlWrongTopic.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its own screen and passes the same COURSE_ID extra. Clicks from other
        // views match no case and do nothing.
        switch (v.getId()) {
            case R.id.ll_promote:
                Intent promoteIntent = new Intent(getActivity(), PromoteActivity.class);
                promoteIntent.putExtra("COURSE_ID", courseId);
                startActivity(promoteIntent);
                break;
            case R.id.ll_wrong_topic:
                Intent wrongTopicIntent = new Intent(getActivity(), WrongTopicListActivity.class);
                wrongTopicIntent.putExtra("COURSE_ID", courseId);
                startActivity(wrongTopicIntent);
                break;
            case R.id.ll_collection_topic:
                Intent collectionIntent = new Intent(getActivity(), CollectionListActivity.class);
                collectionIntent.putExtra("COURSE_ID", courseId);
                startActivity(collectionIntent);
                break;
        }
    }

    @Override
    public int setLayoutResource() {
        return R.layout.fragment_topic_list;
    }

    /**
     * Holds the whole RoomListRes and reads each row from it by position. Its size comes from
     * getRows().size(), so an empty list shows no items.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final RoomListRes roomListRes;

        public MyAdapter(Context context, RoomListRes roomListRes) {
            this.context = context;
            this.roomListRes = roomListRes;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_topic, parent, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            // The layout params from UIUtil are applied to the cover on every bind, not once per
            // holder.
            holder.mIvCover.setLayoutParams(UIUtil.getPractisePartWidthLayoutParams(context));
            // The image URL is a fixed static base with the row's image path appended. An empty
            // path skips loading entirely.
            if (!TextUtils.isEmpty(roomListRes.getData().getRows().get(position).getImgPath())) {
                GlideUtils.load(
                        context,
                        "https://static.example/startWk/"
                                + roomListRes.getData().getRows().get(position).getImgPath(),
                        holder.mIvCover
                );
            }
            if (!TextUtils.isEmpty(roomListRes.getData().getRows().get(position).getExaminationName())) {
                holder.mTvTitle.setText(roomListRes.getData().getRows().get(position).getExaminationName());
            }
            // A null price leaves the price label as it is.
            if (roomListRes.getData().getRows().get(position).getMoney() != null) {
                // The BigDecimal-like value is compared through doubleValue, so 0, 0.0 and 0.00
                // all show "免费". For a value of 19.9 the label reads "¥ 19.9", using the value's
                // own string form.
                if (roomListRes.getData().getRows().get(position).getMoney().doubleValue() == 0.00) {
                    holder.mTvCreateTime.setText("免费");
                } else {
                    holder.mTvCreateTime.setText("¥ " + roomListRes.getData().getRows().get(position).getMoney());
                }
            }
            // For a paperCount of 4 the label reads "共4套题库内容".
            holder.mTvDes.setText("共" + roomListRes.getData().getRows().get(position).getPaperCount() + "套题库内容");
            // The listener captures the position passed to this bind. That position stays valid
            // because a fresh listener replaces the old one each time the holder is rebound.
            holder.mLlRootTopic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ExaminationPaperActivity.class);
                    intent.putExtra("EXAMINATION_IMG", roomListRes.getData().getRows().get(position).getImgPath());
                    intent.putExtra("EXAMINATION_ID", roomListRes.getData().getRows().get(position).getExaminationId());
                    intent.putExtra("EXAMINATION_TITLE", roomListRes.getData().getRows().get(position).getExaminationName());
                    // The description handed to the paper screen uses the wording "套考卷", which
                    // differs from the list row's "套题库内容".
                    intent.putExtra("EXAMINATION_DES", "共" + roomListRes.getData().getRows().get(position).getPaperCount() + "套考卷");
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return roomListRes.getData().getRows().size();
        }

        /**
         * Looks up the five row views once per inflated item, so later binds reuse them without
         * calling findViewById again.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {

            private final LinearLayout mLlRootTopic;
            private final ImageView mIvCover;
            private final TextView mTvTitle;
            private final TextView mTvCreateTime;
            private final TextView mTvDes;

            public MyViewHolder(View view) {
                super(view);
                mLlRootTopic = view.findViewById(R.id.ll_root_topic);
                mIvCover = view.findViewById(R.id.iv_cover_room);
                mTvTitle = view.findViewById(R.id.tv_title_room);
                mTvCreateTime = view.findViewById(R.id.tv_create_time_room);
                mTvDes = view.findViewById(R.id.tv_des);
            }
        }
    }
}
