/*
 * Binds a list of Invite records to item_invite rows in a RecyclerView, one row per list element.
 * The list is held by reference, not copied, so its owner must call the adapter's notify methods
 * after changing it.
 */
package com.pridatra.article.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pridatra.article.R;
import com.pridatra.article.bean.Invite;
import com.pridatra.article.utils.Utils;

import java.util.List;

/**
 * Invite records: the friend's nickname, the time, and the quota earned.
 */
public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.Holder> {
    private final Context mContext;
    private final List<Invite> mData;

    public InviteListAdapter(Context context, List<Invite> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_invite, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Invite invite = mData.get(position);
        holder.tv_nickname.setText(invite.getNickname());
        // Utils.dateToStr decides the shown date format.
        holder.tv_time.setText(Utils.dateToStr(invite.getTime()));
        // The quota is shown with a plus sign and the 字 unit; for example, 500 gives +500字.
        holder.tv_num.setText(String.format("+%s字", invite.getNum()));
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Caches the three text views once per row, so binding needs no view lookups.
     */
    static class Holder extends RecyclerView.ViewHolder {
        TextView tv_nickname, tv_time, tv_num;

        Holder(View itemView) {
            super(itemView);
            tv_nickname = itemView.findViewById(R.id.tv_nickname);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_num = itemView.findViewById(R.id.tv_num);
        }
    }
}
