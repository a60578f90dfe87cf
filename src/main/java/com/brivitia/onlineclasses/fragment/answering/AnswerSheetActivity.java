/*
 * Shows an answer sheet as a six-column grid of numbered cells, one per question row of the
 * QuestionDetailRes passed in the launching Intent under "QUESTION_DETAIL_RES". A cell is
 * highlighted when its row has at least one option selected. The adapter is attached only when
 * that object is present and its row list is non-null and non-empty; otherwise the grid stays
 * empty. The toolbar click handler takes no action for any view.
 */
package com.brivitia.onlineclasses.fragment.answering;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitia.onlineclasses.R;
import com.brivitia.onlineclasses.base.BaseActivity;
import com.brivitia.onlineclasses.bean.question.QuestionDetailRes;

public class AnswerSheetActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.rv_answer_sheet);
    }

    @Override
    public void initData() {
        configBaseToolBar("答题卡",this);
        Intent intent = getIntent();
        QuestionDetailRes detailRes = (QuestionDetailRes) intent.getSerializableExtra("QUESTION_DETAIL_RES");
        // Only the object and its row list are checked here; getData() is expected to return
        // non-null.
        if (detailRes != null && detailRes.getData().getRows() != null && detailRes.getData().getRows().size()>0) {
            // Six cells per line, so 13 questions fill two full lines and one cell on a third.
            GridLayoutManager layoutManager = new GridLayoutManager(this, 6, RecyclerView.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);
            MyAdapter mAdapter = new MyAdapter(this, detailRes);
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public int setLayoutResource() {
        return R.layout.activity_answer_sheet;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * Binds each position to the row at that index. setRowSelect changes the deserialized
     * detailRes object in place rather than a copy held by the adapter.
     */
    class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        private final Context context;
        private final QuestionDetailRes questionDetailRes;

        public MyAdapter(Context context, QuestionDetailRes questionDetailRes) {
            this.context = context;
            this.questionDetailRes = questionDetailRes;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_rv_answer_sheet, viewGroup, false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, final int position) {
            // Cells are labelled from 1, so position 0 shows "1"; concatenating with "" turns the
            // int into text.
            holder.mTvSheet.setText((position+1)+"");
            //遍历是否存在答案，存在则标记该题为已选
            for (int j = 0; j < questionDetailRes.getData().getRows().size(); j++) {
                // Every bind rescans all rows, and any row with a selected option gets rowSelect
                // set to true. The flag is only ever set here, never cleared, so a row that has
                // been marked stays highlighted.
                for (int k = 0; k < questionDetailRes.getData().getRows().get(j).getOptionList().size(); k++) {
                    if(questionDetailRes.getData().getRows().get(j).getOptionList().get(k).getSelect()){
                        questionDetailRes.getData().getRows().get(j).setRowSelect(true);
                    }
                }
            }

            //设置显示样式
            if (questionDetailRes.getData().getRows().get(position).isRowSelect()) {
                // Both branches set the background and the text colour because recycled holders
                // keep the previous cell's styling; selected cells get the focus background with
                // white text.
                holder.mTvSheet.setBackground(getResources().getDrawable(R.drawable.bg_answer_sheet_focus));
                holder.mTvSheet.setTextColor(getResources().getColor(R.color.white));
            } else {
                holder.mTvSheet.setBackground(getResources().getDrawable(R.drawable.bg_answer_sheet_default));
                holder.mTvSheet.setTextColor(getResources().getColor(R.color.black));
            }
        }

        @Override
        public int getItemCount() {
            // Item positions map one-to-one to rows, so onBindViewHolder indexes rows with position.
            return questionDetailRes.getData().getRows().size();
        }

        public class MyViewHolder extends RecyclerView.ViewHolder {
            private final TextView mTvSheet;

            public MyViewHolder(View view) {
                super(view);
                mTvSheet = view.findViewById(R.id.tv_sheet_note);
            }
        }
    }
}
