// Working replacement of IndexableRecyclerView's IndexableAdapter (me.yokeyword.indexablerv) for
// this app: holds the rows and creates/binds the title and content views that IndexableLayout
// lists.
package me.yokeyword.indexablerv;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    private List<T> mDatas = new ArrayList<>();
    private Runnable mObserver;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    public void setDatas(List<T> datas) {
        mDatas = datas != null ? datas : new ArrayList<>();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        if (mObserver != null) mObserver.run();
    }

    List<T> getItems() {
        return mDatas;
    }

    void setObserver(Runnable observer) {
        mObserver = observer;
    }
}
