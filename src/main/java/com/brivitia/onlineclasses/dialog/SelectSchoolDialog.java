/*
 * A full-width dialog, 70% of the screen tall, that lists provinces, schools or majors in an
 * indexed list and passes the tapped item's name and ID to the registered ClickListenerInterface
 * before closing. The flag selects the mode: "FLAG_SF" loads provinces once and hides search,
 * "FLAG_SCHOOL" loads schools under pid, and any other value loads majors under pid. In the two
 * search modes, every text change repeats the request with the typed text. Each accepted response
 * rebuilds cityList and goes through setAdapter, which creates the adapter on the first call and
 * only swaps its data after that.
 */
package com.brivitia.onlineclasses.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.bean.CityEntity;
import com.brivitia.onlineclasses.bean.mine.SchoolListRes;
import com.brivitia.onlineclasses.http.Api;
import com.brivitia.onlineclasses.http.HttpService;
import com.brivitia.onlineclasses.utils.CurrencyUtils;
import com.brivitia.onlineclasses.utils.HttpUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.indexablerv.IndexableAdapter;
import me.yokeyword.indexablerv.IndexableLayout;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectSchoolDialog extends Dialog {

    private ClickListenerInterface clickListenerInterface;
    /**
     * Compared with equals in initData and afterTextChanged, so a null flag throws as soon as the
     * dialog is created.
     */
    private final String flag;
    /**
     * Replaced with a new list on each accepted response and read only by setAdapter. It stays
     * null until the first response.
     */
    private List<CityEntity> cityList;
    private IndexableAdapter<CityEntity> adapter;
    private IndexableLayout indexableLayout;
    private RelativeLayout mRlSearch;
    private EditText mEtInput;
    /**
     * Parent ID for school and major lookups. The two-argument constructor leaves it at 0, and
     * then the fill methods show a prompt and send no request.
     */
    private int pid;

    public interface ClickListenerInterface {
        void doCancel();

        void doConfirm(String msg, int id);
    }

    private Context context;

    public SelectSchoolDialog(Context context, String flag) {
        super(context, R.style.my_dialog_share_new);//调用父类Dialog，设置主题
        this.context = context;
        this.flag = flag;
    }

    public SelectSchoolDialog(Context context, String flag, int pid) {
        super(context, R.style.my_dialog_share_new);
        this.context = context;
        this.flag = flag;
        this.pid = pid; // 接收pid参数
    }

    /**
     * Dialog.onCreate runs when the dialog is first shown, so loading starts then, not in the
     * constructor. initView must come before initData and initListener because both use the views
     * it finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_school, null);
        setContentView(view);
        indexableLayout = findViewById(R.id.indexableLayout);
        mEtInput = findViewById(R.id.et_input);
        mRlSearch = findViewById(R.id.rl_search);
    }

    private void initData() {
        // Province mode ignores pid. The other two modes start with an empty search string, so the
        // first request is unfiltered.
        if (flag.equals("FLAG_SF")) {
            fillSfList();
            mRlSearch.setVisibility(View.GONE);
        } else if (flag.equals("FLAG_SCHOOL")) {
            mEtInput.setHint("搜索院校名称");
            mRlSearch.setVisibility(View.VISIBLE);
            fillSchoolData("");
        } else {
            mEtInput.setHint("搜索专业名称");
            mRlSearch.setVisibility(View.VISIBLE);
            fillMajorData("");
        }
        // 对话框大小
        Window dialogWindow = getWindow();
        // The window size is changed after the content view is set. On a screen 2400 px tall the
        // dialog becomes 1680 px tall and as wide as the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
        lp.width = (int) (d.widthPixels * 1.0); // 宽度为屏幕宽度
        lp.height = (int) (d.heightPixels * 0.7); // 高度为屏幕高度的70%
        dialogWindow.setAttributes(lp);
    }

    private void fillSfList() {
        // Sends the token and a literal 0, with no search text, because this mode hides the search
        // bar.
        Api.getRetrofit().create(HttpService.class).getProvinceList(CurrencyUtils.getToken(), 0).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                SchoolListRes schoolListRes = HttpUtils.parseResponse(response, SchoolListRes.class);
                if (schoolListRes == null) return;
                List<SchoolListRes.DataBean> dataBeanList = schoolListRes.getData();
                // A null or empty list returns early and leaves the list empty.
                if (dataBeanList == null || dataBeanList.size() <= 0) return;
                cityList = new ArrayList<>();
                for (SchoolListRes.DataBean dataBean : dataBeanList) {
                    // All three modes use getProvinceName as the shown text and getId as the
                    // second constructor argument.
                    cityList.add(new CityEntity(dataBean.getProvinceName(), dataBean.getId()));
                }
                // 初始化数据
                setAdapter();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                LogUtils.e("NetworkRequest", "请求失败: " + t.getMessage(), t);
            }
        });
    }

    private void fillSchoolData(String input) {
        // In search modes this runs on every edit, so with pid 0 each keystroke shows the toast
        // again and sends nothing.
        if (pid == 0) { // 判断是否已选中省份
            ToastUtils.showShort("请先选择省份");
            return;
        }
        Api.getRetrofit().create(HttpService.class).getSchoolList(CurrencyUtils.getToken(), pid, input).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                SchoolListRes schoolListRes = HttpUtils.parseResponse(response, SchoolListRes.class);
                if (schoolListRes == null) return;
                List<SchoolListRes.DataBean> dataBeanList = schoolListRes.getData();
                // Unlike the province list, an empty result is accepted and passed to setAdapter,
                // so a search with no matches clears the rows shown.
                if (dataBeanList == null) return;
                cityList = new ArrayList<>();
                for (SchoolListRes.DataBean dataBean : dataBeanList) {
                    cityList.add(new CityEntity(dataBean.getProvinceName(), dataBean.getId()));
                }
                // 初始化数据
                setAdapter();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                LogUtils.e("NetworkRequest", "请求失败: " + t.getMessage(), t);
            }
        });
    }

    private void fillMajorData(String input) {
        if (pid == 0) { // 判断是否已选中院校
            ToastUtils.showShort("请先选择院校");
            return;
        }
        Api.getRetrofit().create(HttpService.class).getMajorList(CurrencyUtils.getToken(), pid, input).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                SchoolListRes schoolListRes = HttpUtils.parseResponse(response, SchoolListRes.class);
                if (schoolListRes == null) return;
                List<SchoolListRes.DataBean> dataBeanList = schoolListRes.getData();
                if (dataBeanList == null) return;
                cityList = new ArrayList<>();
                for (SchoolListRes.DataBean dataBean : dataBeanList) {
                    cityList.add(new CityEntity(dataBean.getProvinceName(), dataBean.getId()));
                }
                // 初始化数据
                setAdapter();
            }

            @Override
            public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                LogUtils.e("Request_Error", t.getMessage());
            }
        });
    }

    private void initListener() {
        // Only afterTextChanged does anything. Each edit, deletions included, sends a new request,
        // and clearing the field sends "" and reloads the unfiltered list.
        mEtInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 调用API接口
                if (flag.equals("FLAG_SCHOOL")) {
                    fillSchoolData(editable.toString());
                } else {
                    fillMajorData(editable.toString());
                }
            }
        });
    }

    /**
     * With no listener set, tapping an item neither reports the item nor closes the dialog.
     */
    public void setClickListener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    private class clickListener implements View.OnClickListener {
        public clickListener() {
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
        }
    }

    private void setAdapter() {
        indexableLayout.setOverlayStyle_Center();
        indexableLayout.setCompareMode(0);
        // A null cityList, meaning no accepted response yet, leaves the layout unchanged.
        if (cityList != null) {
            if (adapter == null) {
                // Built once. Later loads reuse it, so the layout manager and adapter are attached
                // only on the first call.
                adapter = new IndexableAdapter<CityEntity>() {
                    @Override
                    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_title, parent, false);
                        return new TitleViewHolder(view);
                    }

                    @Override
                    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
                        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_index_content, parent, false);
                        return new ContentViewHolder(view);
                    }

                    @Override
                    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
                        TitleViewHolder vh = (TitleViewHolder) holder;
                        vh.tvTitle.setText(indexTitle);
                    }

                    @Override
                    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
                        ContentViewHolder vh = (ContentViewHolder) holder;
                        vh.tvName.setText(entity.getFieldIndexBy());
                        vh.tvName.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The listener receives the shown name and the entity's getPid
                                // value. dismiss sits inside the null check, so without a listener
                                // the dialog stays open.
                                if (clickListenerInterface != null) {
                                    clickListenerInterface.doConfirm(entity.getFieldIndexBy(), entity.getPid());
                                    dismiss();
                                }
                            }
                        });
                    }
                };
                indexableLayout.setLayoutManager(new LinearLayoutManager(context));
                indexableLayout.setAdapter(adapter);
                adapter.setDatas(cityList);
            } else {
                // 更新List<CityEntity>数据
                adapter.setDatas(cityList);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Inner class, unlike ContentViewHolder. Each holder keeps one TextView from the item layout
     * inflated in setAdapter.
     */
    public class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;

        public TitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_index);
        }
    }

    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public ContentViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
        }
    }
}
